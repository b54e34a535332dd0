// Stand-in for brigadier's ArgumentCommandNode (not served by any registry).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.function.Predicate;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;

    /**
     * The customSuggestions argument is dropped here, unlike brigadier, which keeps it to offer
     * suggestions for this argument.
     */
    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement,
            CommandNode<S> redirect, SuggestionProvider<S> customSuggestions) {
        super(command, requirement, redirect);
        this.name = name;
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException {
        int start = reader.getCursor();
        T result = type.parse(reader);
        contextBuilder.withArgument(name, new ParsedArgument<>(start, reader.getCursor(), result));
        contextBuilder.withNode(this);
    }
}
