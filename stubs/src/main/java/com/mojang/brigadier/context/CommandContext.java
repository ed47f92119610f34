// Stand-in for Brigadier (not served by any registry here): a small working replacement, written from the mod's calls.
package com.mojang.brigadier.context;

import java.util.HashMap;
import java.util.Map;

/** Who runs a command, and the arguments parsed from its line. */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments = new HashMap<>();

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }

    public void withArgument(String name, Object value) {
        arguments.put(name, value);
    }

    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        return type.cast(value);
    }
}
