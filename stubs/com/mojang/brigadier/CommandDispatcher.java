// Stand-in for brigadier's CommandDispatcher (not served by any registry).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            }
            if (parse.getContext().getNodes().isEmpty()) {
                throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(reader);
            }
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument().createWithContext(reader);
        }
        // Runs only the command of the deepest chained context, with the original source;
        // brigadier's dispatcher also applies redirect modifiers, forks to several sources,
        // reports each result to a consumer and returns the count of successful forks.
        CommandContext<S> context = parse.getContext().build(reader.getString());
        while (context.getChild() != null && !context.getChild().getNodes().isEmpty()) {
            context = context.getChild();
        }
        if (context.getCommand() == null) {
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(reader);
        }
        // Exceptions from the command pass straight out here, with no result consumer told of the
        // failure as in brigadier.
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), new CommandContextBuilder<>(source));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader originalReader, CommandContextBuilder<S> contextSoFar) {
        S source = contextSoFar.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : node.getRelevantNodes(originalReader)) {
            if (!child.canUse(source)) {
                continue;
            }
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(originalReader);
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherExpectedArgumentSeparator().createWithContext(reader);
                }
            } catch (CommandSyntaxException ex) {
                errors.put(child, ex);
                continue;
            }
            context.withCommand(child.getCommand());
            if (reader.canRead(child.getRedirect() == null ? 2 : 1)) {
                reader.skip();
                if (child.getRedirect() != null) {
                    ParseResults<S> parse = parseNodes(child.getRedirect(), reader, new CommandContextBuilder<>(source));
                    context.withChild(parse.getContext());
                    return new ParseResults<>(context, parse.getReader(), parse.getExceptions());
                }
                potentials.add(parseNodes(child, reader, context));
            } else {
                potentials.add(new ParseResults<>(context, reader, Collections.emptyMap()));
            }
        }
        if (!potentials.isEmpty()) {
            potentials.sort((a, b) -> {
                if (!a.getReader().canRead() && b.getReader().canRead()) {
                    return -1;
                }
                if (a.getReader().canRead() && !b.getReader().canRead()) {
                    return 1;
                }
                if (a.getExceptions().isEmpty() && !b.getExceptions().isEmpty()) {
                    return -1;
                }
                if (!a.getExceptions().isEmpty() && b.getExceptions().isEmpty()) {
                    return 1;
                }
                return 0;
            });
            return potentials.get(0);
        }
        return new ParseResults<>(contextSoFar, originalReader, errors);
    }
}
