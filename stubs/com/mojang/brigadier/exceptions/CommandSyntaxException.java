// Stand-in for brigadier's CommandSyntaxException (not served by any registry).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    public static final int CONTEXT_AMOUNT = 10;
    public static final BuiltInExceptions BUILT_IN_EXCEPTIONS = new BuiltInExceptions();

    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        // Always passes false for writableStackTrace, so no stack trace is recorded, unlike
        // brigadier's default; the type argument is also dropped, so there is no getType.
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String text = message.getString();
        String context = getContext();
        return context == null ? text : text + " at position " + cursor + ": " + context;
    }

    public Message getRawMessage() {
        return message;
    }

    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int at = Math.min(input.length(), cursor);
        StringBuilder builder = new StringBuilder();
        if (at > CONTEXT_AMOUNT) {
            builder.append("...");
        }
        builder.append(input, Math.max(0, at - CONTEXT_AMOUNT), at);
        builder.append("<--[HERE]");
        return builder.toString();
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }
}
