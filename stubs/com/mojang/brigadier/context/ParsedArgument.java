// Stand-in for brigadier's ParsedArgument (not served by any registry).
package com.mojang.brigadier.context;

public class ParsedArgument<S, T> {
    private final T result;

    public ParsedArgument(int start, int end, T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
