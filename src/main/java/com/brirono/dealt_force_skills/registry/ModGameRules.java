package com.brirono.dealt_force_skills.registry;

import com.brirono.dealt_force_skills.config.DealtItemsHavocConfig;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_SyncModGameRules;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

/**
 * The game rules of dealt_force_skills. Vanilla keeps game rules on the server only, so the rules
 * travel in S2C_SyncModGameRules, together with the Havoc price tables, when the callers resync
 * (config reload, /dealtvalue). The rules are added to GameRules while this class initializes,
 * which register() forces from the mod's constructor, before any level exists.
 */
public final class ModGameRules {
    /** Off: a dead player's drops fall as usual instead of going into a death crate. */
    public static final GameRules.Key<GameRules.BooleanValue> DEALT_CHEST_DROPABLE = GameRules.m_46189_(
            "dealtChestDropable", GameRules.Category.DROPS, GameRules.BooleanValue.m_46250_(true));
    public static final GameRules.Key<GameRules.BooleanValue> ARMOR_SPECIALS_ENABLED = GameRules.m_46189_(
            "dealtArmorSpecials", GameRules.Category.PLAYER, GameRules.BooleanValue.m_46250_(true));
    public static final GameRules.Key<GameRules.BooleanValue> REBUY_ENABLED = GameRules.m_46189_(
            "dealtRebuy", GameRules.Category.MISC, GameRules.BooleanValue.m_46250_(true));
    public static final GameRules.Key<GameRules.BooleanValue> HAVOC_VALUE_VISIBLE = GameRules.m_46189_(
            "dealtHavocValueVisible", GameRules.Category.MISC, GameRules.BooleanValue.m_46250_(true));

    /** Client copy of the rebuy rule; the default holds until the first sync arrives. */
    private static volatile boolean clientRebuyEnabled = true;

    private ModGameRules() {
    }

    /**
     * Does nothing itself: calling it loads the class, whose fields add the rules.
     */
    public static void register() {
    }

    /**
     * A client level (or none, as on the title screen) answers from the last sync; a server level
     * from its own rules.
     */
    public static boolean isRebuyEnabled(Level level) {
        if (level == null || level.f_46443_) {
            return clientRebuyEnabled;
        }
        return level.m_46469_().m_46207_(REBUY_ENABLED);
    }

    public static void syncToClient(ServerPlayer player) {
        GameRules rules = player.m_9236_().m_46469_();
        NetworkHandler.sendToPlayer(new S2C_SyncModGameRules(
                rules.m_46207_(ARMOR_SPECIALS_ENABLED),
                rules.m_46207_(REBUY_ENABLED),
                rules.m_46207_(HAVOC_VALUE_VISIBLE),
                DealtItemsHavocConfig.priceTable(),
                DealtItemsHavocConfig.variantPrices()), player);
    }

    public static void syncToAll(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            syncToClient(player);
        }
    }

    /** Client side: keeps what the server sent. */
    public static void acceptClientSync(boolean armorSpecialsEnabled, boolean rebuyEnabled, boolean havocValueVisible) {
        clientRebuyEnabled = rebuyEnabled;
    }
}
