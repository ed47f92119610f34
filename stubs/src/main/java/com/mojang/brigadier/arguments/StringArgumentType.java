// Stand-in for Brigadier (not served by any registry here): a small working replacement, written from the mod's calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A word, or a "quoted phrase". */
public class StringArgumentType implements ArgumentType<String> {
    public static StringArgumentType string() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String value = reader.readString();
        // Empty text fails here; Brigadier accepts "".
        if (value.isEmpty()) {
            throw new CommandSyntaxException("Expected string");
        }
        return value;
    }
}
