// Stand-in for Brigadier (not served by any registry here): a small working replacement, written from the mod's calls.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** A node of the command tree: its children, what it runs, and who may use it. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    protected abstract T getThis();

    /** Reads this node's part of the line; false when the line does not name this node. */
    public abstract boolean parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException;

    public T then(ArgumentBuilder<S, ?> argument) {
        // Same-named children both stay here; Brigadier merges them.
        arguments.add(argument);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public List<ArgumentBuilder<S, ?>> getArguments() { return arguments; }
    public Command<S> getCommand() { return command; }
    public Predicate<S> getRequirement() { return requirement; }
}
