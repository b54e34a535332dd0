// Stand-in for Minecraft's ExperienceCommand (not served by any registry).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** /experience add &lt;player&gt; &lt;amount&gt; [levels|points]; the player is a name or a selector (@s, @p, @a). */
public class ExperienceCommand {
    private static final SimpleCommandExceptionType ERROR_NO_PLAYER = new SimpleCommandExceptionType(
            new LiteralMessage("No player was found"));

    /**
     * Reads raw text up to the next space; names are matched exactly and no selector options in
     * brackets are parsed.
     */
    private static final ArgumentType<String> TARGETS = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        return reader.getString().substring(start, reader.getCursor());
    };

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("experience").requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("add").then(Commands.m_82129_("targets", TARGETS)
                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(Integer.MIN_VALUE))
                                .executes(c -> add(c, false))
                                .then(Commands.m_82127_("points").executes(c -> add(c, false)))
                                .then(Commands.m_82127_("levels").executes(c -> add(c, true)))))));
    }

    private static int add(CommandContext<CommandSourceStack> context, boolean levels) throws CommandSyntaxException {
        String target = context.getArgument("targets", String.class);
        int amount = IntegerArgumentType.getInteger(context, "amount");
        // Any target starting with @ selects every online player, so @s and @p act like @a;
        // Minecraft resolves each selector, so @s picks only the source.
        List<ServerPlayer> players = context.getSource().m_81377_().m_6846_().m_11314_().stream()
                .filter(p -> target.startsWith("@") || p.m_36316_().getName().equals(target)).toList();
        if (players.isEmpty()) {
            throw ERROR_NO_PLAYER.create();
        }
        for (ServerPlayer player : players) {
            if (levels) {
                player.m_6749_(amount);
            } else {
                player.m_6756_(amount);
            }
        }
        String what = amount + " experience " + (levels ? "levels" : "points") + " to ";
        String who = players.size() == 1 ? players.get(0).m_36316_().getName() : players.size() + " players";
        context.getSource().m_288197_(() -> Component.m_237113_("Gave " + what + who), true);
        return players.size();
    }
}
