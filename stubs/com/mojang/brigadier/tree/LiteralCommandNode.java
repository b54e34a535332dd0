// Stand-in for brigadier's LiteralCommandNode (not served by any registry).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement, CommandNode<S> redirect) {
        super(command, requirement, redirect);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException {
        int start = reader.getCursor();
        String rest = reader.getRemaining();
        if (rest.startsWith(literal) && (rest.length() == literal.length() || rest.charAt(literal.length()) == ' ')) {
            reader.setCursor(start + literal.length());
            contextBuilder.withNode(this);
            return;
        }
        throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.literalIncorrect().createWithContext(reader, literal);
    }
}
