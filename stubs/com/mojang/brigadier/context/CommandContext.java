// Stand-in for brigadier's CommandContext (not served by any registry).
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.List;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, ParsedArgument<S, ?>> arguments;
    private final Command<S> command;
    private final List<CommandNode<S>> nodes;
    private final CommandContext<S> child;

    /**
     * The input argument is accepted but never stored, whereas brigadier's CommandContext keeps it
     * and returns it from getInput.
     */
    public CommandContext(S source, String input, Map<String, ParsedArgument<S, ?>> arguments, Command<S> command,
            List<CommandNode<S>> nodes, CommandContext<S> child) {
        this.source = source;
        this.arguments = arguments;
        this.command = command;
        this.nodes = nodes;
        this.child = child;
    }

    public S getSource() {
        return source;
    }

    public Command<S> getCommand() {
        return command;
    }

    public List<CommandNode<S>> getNodes() {
        return nodes;
    }

    public CommandContext<S> getChild() {
        return child;
    }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        ParsedArgument<S, ?> argument = arguments.get(name);
        if (argument == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object result = argument.getResult();
        if (wrap(clazz).isInstance(result)) {
            return (V) result;
        }
        throw new IllegalArgumentException("Argument '" + name + "' is defined as " + result.getClass().getSimpleName()
                + ", not " + clazz);
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        return switch (type.getName()) {
            case "int" -> Integer.class;
            case "long" -> Long.class;
            case "double" -> Double.class;
            case "float" -> Float.class;
            case "boolean" -> Boolean.class;
            case "short" -> Short.class;
            case "byte" -> Byte.class;
            case "char" -> Character.class;
            default -> Void.class;
        };
    }
}
