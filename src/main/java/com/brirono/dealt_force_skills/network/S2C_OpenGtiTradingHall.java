/*
 * Carries a player's coin balance and the trading-hall listings from server to client, then shows
 * them. encode writes the balance, an entry count, then each entry's stack, price and category.
 * decode reads them back in that order and rejects a count out of range. handle then shows the
 * result in the main GUI if it is open, or in the standalone trading hall screen.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.client.screen.GtiTradingHallScreen;
import com.brirono.dealt_force_skills.shop.GtiTradingHallManager;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import ralrator.DeltaForce.java.client.screen.DFGUI_MAIN;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * The player's Havoc Coins and the trading-hall listings, in the server's order, which BUY
 * indexes refer to.
 */
public record S2C_OpenGtiTradingHall(long coins, List<GtiTradingHallManager.Entry> entries) {
    /**
     * Upper bound on the entry count decode accepts. A count above it, say 5000, or below zero
     * throws before any list is allocated.
     */
    private static final int MAX_ENTRIES = 4096;

    public static void encode(S2C_OpenGtiTradingHall msg, FriendlyByteBuf buf) {
        buf.writeLong(msg.coins);
        buf.m_130130_(msg.entries.size());
        for (GtiTradingHallManager.Entry entry : msg.entries) {
            buf.m_130055_(entry.stack());
            buf.writeLong(entry.price());
            buf.m_130068_(entry.category());
        }
    }

    public static S2C_OpenGtiTradingHall decode(FriendlyByteBuf buf) {
        long coins = buf.readLong();
        // The count is read right after the balance, matching where encode wrote it, before any
        // entry bytes.
        int size = buf.m_130242_();
        if (size < 0 || size > MAX_ENTRIES) {
            throw new DecoderException("Invalid trading hall entry count: " + size);
        }
        List<GtiTradingHallManager.Entry> entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            entries.add(new GtiTradingHallManager.Entry(buf.m_130267_(), buf.readLong(),
                    buf.m_130066_(GtiTradingHallManager.Category.class)));
        }
        // List.copyOf gives the record an unmodifiable list, so the screens receive entries that
        // cannot be altered after decoding.
        return new S2C_OpenGtiTradingHall(coins, List.copyOf(entries));
    }

    public static void handle(S2C_OpenGtiTradingHall msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // An open main GUI shows the market in its exchange tab; otherwise the standalone
            // trading hall opens or is refreshed.
            if (Minecraft.m_91087_().f_91080_ instanceof DFGUI_MAIN main) {
                main.showGtiMarket(msg.coins, msg.entries);
            } else {
                GtiTradingHallScreen.open(msg.coins, msg.entries);
            }
        }));
        // The packet is marked handled at once; the screen work queued above runs later on the
        // main thread.
        ctx.get().setPacketHandled(true);
    }
}
