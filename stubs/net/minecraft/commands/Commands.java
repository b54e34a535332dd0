// Stand-in for Minecraft's Commands (not served by any registry).
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.commands.ExperienceCommand;
import net.minecraft.server.commands.GameModeCommand;
import net.minecraft.server.commands.SummonCommand;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** The vanilla commands that the jobs need an op player to type (the host holds /reload). */
    public Commands() {
        // Only three commands are registered; Minecraft's constructor registers all vanilla
        // commands.
        SummonCommand.register(dispatcher);
        GameModeCommand.register(dispatcher);
        ExperienceCommand.register(dispatcher);
    }

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }

    public int m_230957_(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(e.getRawMessage() instanceof Component c ? c : Component.m_237113_(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int at = Math.min(e.getInput().length(), e.getCursor());
                String context = (at > 10 ? "..." : "") + e.getInput().substring(Math.max(0, at - 10), at)
                        + e.getInput().substring(at) + "<--[HERE]";
                source.m_81352_(Component.m_237113_(context));
            }
            return 0;
        } catch (RuntimeException e) {
            // Plain English text here; Minecraft sends a translatable message.
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
            return 0;
        }
    }
}
