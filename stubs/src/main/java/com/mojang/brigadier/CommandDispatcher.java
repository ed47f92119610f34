// Stand-in for Brigadier (not served by any registry here): a small working replacement, written from the mod's calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Holds the registered commands and runs a typed line through them. */
public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> commands = new LinkedHashMap<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        // Same-named literals replace each other here; Brigadier merges them.
        commands.put(command.getLiteral(), command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = parse(commands.values(), new StringReader(input), context);
        if (node.getCommand() == null) {
            throw unknown(input);
        }
        return node.getCommand().run(context);
    }

    /** Finds the node at which the line ends, trying each child that the source may use. */
    private ArgumentBuilder<S, ?> parse(Collection<? extends ArgumentBuilder<S, ?>> children, StringReader reader,
                                        CommandContext<S> context) throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException error = unknown(reader.getString());
        for (ArgumentBuilder<S, ?> child : children) {
            if (!child.getRequirement().test(context.getSource())) {
                continue;
            }
            try {
                if (!child.parse(reader, context)) {
                    continue;
                }
                if (!reader.canRead()) {
                    return child;
                }
                reader.expect(' ');
                // Takes the first child that parses; Brigadier weighs all of them.
                return parse(child.getArguments(), reader, context);
            } catch (CommandSyntaxException e) {
                error = e;
                reader.setCursor(start);
            }
        }
        throw error;
    }

    private static CommandSyntaxException unknown(String input) {
        return new CommandSyntaxException("Unknown or incomplete command: " + input + "<--[HERE]");
    }
}
