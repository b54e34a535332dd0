// Stand-in for brigadier's CommandContextBuilder (not served by any registry).
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
    private final List<CommandNode<S>> nodes = new ArrayList<>();
    private final S source;
    private Command<S> command;
    private CommandContextBuilder<S> child;

    public CommandContextBuilder(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }

    public CommandContextBuilder<S> withArgument(String name, ParsedArgument<S, ?> argument) {
        arguments.put(name, argument);
        return this;
    }

    /**
     * Only the node is recorded here; brigadier's withNode also takes the node's string range,
     * widens the builder's range and picks up the node's redirect modifier and fork flag.
     */
    public CommandContextBuilder<S> withNode(CommandNode<S> node) {
        nodes.add(node);
        return this;
    }

    public CommandContextBuilder<S> withCommand(Command<S> command) {
        this.command = command;
        return this;
    }

    public CommandContextBuilder<S> withChild(CommandContextBuilder<S> child) {
        this.child = child;
        return this;
    }

    public List<CommandNode<S>> getNodes() {
        return nodes;
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source);
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        copy.command = command;
        copy.child = child;
        return copy;
    }

    public CommandContext<S> build(String input) {
        return new CommandContext<>(source, input, new LinkedHashMap<>(arguments), command, new ArrayList<>(nodes),
                child == null ? null : child.build(input));
    }
}
