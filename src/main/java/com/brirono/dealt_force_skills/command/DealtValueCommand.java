/*
 * Registers the /dealtvalue command tree and sends each subcommand to a handler. Every handler
 * except reload acts on the executing player's main-hand stack. Handlers report through
 * translatable messages and return 1 on success or 0 on failure, which becomes the command's
 * result count. The havoc price is stored through DealtItemsHavocConfig and followed by
 * ModGameRules.syncToAll, while the haff and mall subcommands hand storage to the shop classes.
 */
package com.brirono.dealt_force_skills.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.brirono.dealt_force_skills.config.ConfigHotReload;
import com.brirono.dealt_force_skills.config.DealtItemsHavocConfig;
import com.brirono.dealt_force_skills.registry.ModGameRules;
import com.brirono.dealt_force_skills.shop.DfsShopCatalog;
import com.brirono.dealt_force_skills.shop.GtiTradingHallManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class DealtValueCommand {
    private DealtValueCommand() {}

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // The level-2 requirement on the root applies to every child. Brigadier enforces the
        // numeric bounds before any handler runs: sethavoc accepts -1 and up, sethaff 0 and up,
        // and setmallhavoc 1 and up.
        event.getDispatcher().register(Commands.m_82127_("dealtvalue")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("sethavoc")
                        .then(Commands.m_82129_("value", LongArgumentType.longArg(-1L))
                                .executes(context -> setHavoc(context.getSource(), LongArgumentType.getLong(context, "value")))))
                .then(Commands.m_82127_("sethaff")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(0))
                                .executes(context -> setHaff(context.getSource(), IntegerArgumentType.getInteger(context, "value")))))
                .then(Commands.m_82127_("setmallhavoc")
                        .then(Commands.m_82129_("value", LongArgumentType.longArg(1L))
                                .executes(context -> setMallHavoc(
                                        context.getSource(),
                                        LongArgumentType.getLong(context, "value"),
                                        GtiTradingHallManager.Category.MISC.id()))
                        .then(Commands.m_82129_("category", StringArgumentType.word())
                                .suggests((context, builder) -> {
                                    // Offers every category id as a completion.
                                    for (GtiTradingHallManager.Category category : GtiTradingHallManager.Category.values()) {
                                        builder.suggest(category.id());
                                    }
                                    return builder.buildFuture();
                                })
                                .executes(context -> setMallHavoc(
                                        context.getSource(),
                                        LongArgumentType.getLong(context, "value"),
                                        StringArgumentType.getString(context, "category"))))))
                .then(Commands.m_82127_("reload")
                        .executes(context -> reload(context.getSource())))
                .then(Commands.m_82127_("remove")
                        .executes(context -> removeMallListing(context.getSource()))));
    }

    /**
     * An empty hand fails with empty_hand, and a false result from DealtItemsHavocConfig.setPrice
     * fails with unregistered. The player lookup can throw CommandSyntaxException, which Brigadier
     * reports as the command error, so a non-player source stops before any check.
     */
    private static int setHavoc(CommandSourceStack source, long value) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ItemStack stack = player.m_21205_();
        if (stack.m_41619_()) {
            source.m_81352_(Component.m_237115_("commands.dealt_force_skills.dealtvalue.empty_hand"));
            return 0;
        }
        if (!DealtItemsHavocConfig.setPrice(player, stack, value)) {
            source.m_81352_(Component.m_237115_("commands.dealt_force_skills.dealtvalue.unregistered"));
            return 0;
        }
        // This runs only after setPrice succeeded. The true flag on the success message also
        // broadcasts it to other operators.
        ModGameRules.syncToAll(source.m_81377_());
        source.m_288197_(() -> Component.m_237110_(
                "commands.dealt_force_skills.dealtvalue.sethavoc.success", stack.m_41786_(), value), true);
        return 1;
    }

    private static int setHaff(CommandSourceStack source, int value) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ItemStack stack = player.m_21205_();
        if (stack.m_41619_()) {
            source.m_81352_(Component.m_237115_("commands.dealt_force_skills.dealtvalue.empty_hand"));
            return 0;
        }
        // setHaffPrice yields an update carrying the matched entry id and price, and the success
        // message shows both. An empty result means the stack matched no shop entry.
        return DfsShopCatalog.setHaffPrice(stack, value)
                .map(update -> {
                    source.m_288197_(() -> Component.m_237110_(
                            "commands.dealt_force_skills.dealtvalue.sethaff.success",
                            stack.m_41786_(), update.entryId(), update.price()), true);
                    return 1;
                })
                .orElseGet(() -> {
                    source.m_81352_(Component.m_237115_("commands.dealt_force_skills.dealtvalue.not_in_shop"));
                    return 0;
                });
    }

    /**
     * No player is needed, so this works from any permitted source. A result that is not fully
     * successful reports reload.partial and returns 0.
     */
    private static int reload(CommandSourceStack source) {
        ConfigHotReload.Result result = ConfigHotReload.reloadAll();
        if (result.success()) {
            source.m_288197_(() -> Component.m_237115_(
                    "commands.dealt_force_skills.dealtvalue.reload.success"), true);
            return 1;
        }
        source.m_81352_(Component.m_237115_(
                "commands.dealt_force_skills.dealtvalue.reload.partial"));
        return 0;
    }

    /**
     * An empty hand and a failed removal share the unregistered message. The short-circuit keeps
     * removeListing from being called with an empty stack.
     */
    private static int removeMallListing(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ItemStack stack = player.m_21205_();
        if (stack.m_41619_() || !GtiTradingHallManager.removeListing(stack)) {
            source.m_81352_(Component.m_237115_("commands.dealt_force_skills.dealtvalue.unregistered"));
            return 0;
        }
        source.m_288197_(() -> Component.m_237110_(
                "commands.dealt_force_skills.dealtvalue.remove.success", stack.m_41786_()), true);
        return 1;
    }

    /**
     * The category is checked before the player lookup, so a bad category is reported even from a
     * non-player source. For example, /dealtvalue setmallhavoc 500 with no category arrives here
     * carrying MISC's id.
     */
    private static int setMallHavoc(CommandSourceStack source, long value, String categoryId)
            throws CommandSyntaxException {
        GtiTradingHallManager.Category category = GtiTradingHallManager.Category.byId(categoryId).orElse(null);
        if (category == null) {
            source.m_81352_(Component.m_237110_(
                    "commands.dealt_force_skills.dealtvalue.invalid_category", categoryId));
            return 0;
        }
        ServerPlayer player = source.m_81375_();
        ItemStack stack = player.m_21205_();
        if (stack.m_41619_() || !GtiTradingHallManager.setListing(stack, value, category)) {
            source.m_81352_(Component.m_237115_("commands.dealt_force_skills.dealtvalue.unregistered"));
            return 0;
        }
        source.m_288197_(() -> Component.m_237110_(
                "commands.dealt_force_skills.dealtvalue.setmallhavoc.success_category",
                stack.m_41786_(), value, Component.m_237115_(category.translationKey())), true);
        return 1;
    }
}
