package com.brirono.dealt_force_skills.shop;

import net.minecraft.server.level.ServerPlayer;

/**
 * A currency that the base's exchange and the Hook Author Blessing can pay out.
 */
public interface DealtCurrencyProvider {
    /** The id the exchange sends, e.g. "havoc_coin". */
    String id();

    /** Adds amount to the player's balance; a sum past Long.MAX_VALUE stays at Long.MAX_VALUE. */
    void grant(ServerPlayer player, long amount);
}
