// Stand-in for Minecraft's GameModeCommand (not served by any registry).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import java.util.Locale;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

/** /gamemode &lt;mode&gt;: sets the game mode of the player who types it. */
public class GameModeCommand {
    private static final DynamicCommandExceptionType ERROR_INVALID = new DynamicCommandExceptionType(
            mode -> new LiteralMessage("Invalid game mode '" + mode + "'"));

    private static final ArgumentType<GameType> MODE = reader -> {
        int start = reader.getCursor();
        String name = reader.readUnquotedString();
        for (GameType type : GameType.values()) {
            if (type.name().toLowerCase(Locale.ROOT).equals(name)) {
                return type;
            }
        }
        reader.setCursor(start);
        throw ERROR_INVALID.createWithContext(reader, name);
    };

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only the source's own player is set; Minecraft's command also takes an optional target
        // argument.
        dispatcher.register(Commands.m_82127_("gamemode").requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("gamemode", MODE).executes(c -> {
                    ServerPlayer player = c.getSource().m_81375_();
                    GameType mode = c.getArgument("gamemode", GameType.class);
                    if (!player.m_143403_(mode)) {
                        return 0;
                    }
                    String name = mode.name().charAt(0) + mode.name().substring(1).toLowerCase(Locale.ROOT);
                    c.getSource().m_288197_(() -> Component.m_237113_("Set own game mode to " + name + " Mode"), true);
                    return 1;
                })));
    }
}
