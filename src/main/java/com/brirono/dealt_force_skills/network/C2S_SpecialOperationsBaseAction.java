/*
 * Carries every special operations base request from client to server as one record: an action, a
 * target string, index, count, amount and page, with unused fields zeroed. handle lets the request
 * through if the sender has trading hall base access or BASE service permission, then routes the
 * action to SpecialOperationsBaseManager. Every accepted request gets a base snapshot for the
 * requested page in reply. OPEN and PAGE fall to the switch's empty default, so they only produce
 * that reply.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.shop.DealtShopAccessManager;
import com.brirono.dealt_force_skills.shop.GtiTradingHallManager;
import com.brirono.dealt_force_skills.shop.SpecialOperationsBaseManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record C2S_SpecialOperationsBaseAction(
        Action action,
        String target,
        int index,
        int count,
        long amount,
        int page
) {
    public enum Action {
        OPEN,
        PAGE,
        UPGRADE,
        SELL,
        REDEEM,
        DEPOSIT,
        WITHDRAW,
        EXCHANGE
    }

    public static C2S_SpecialOperationsBaseAction open() {
        // Requests page 0; the empty target and zero counts are never read, because OPEN hits the
        // switch's default branch.
        return new C2S_SpecialOperationsBaseAction(Action.OPEN, "", 0, 0, 0L, 0);
    }

    public static C2S_SpecialOperationsBaseAction page(int page) {
        return new C2S_SpecialOperationsBaseAction(Action.PAGE, "", 0, 0, 0L, page);
    }

    public static void encode(C2S_SpecialOperationsBaseAction msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.action);
        // A null target is sent as an empty string, so decode never yields a null target.
        buf.m_130070_(msg.target == null ? "" : msg.target);
        buf.m_130130_(msg.index);
        buf.m_130130_(msg.count);
        buf.writeLong(msg.amount);
        buf.m_130130_(msg.page);
    }

    /**
     * Fields are read in exactly encode's order, and the target read is given a limit of 256.
     */
    public static C2S_SpecialOperationsBaseAction decode(FriendlyByteBuf buf) {
        return new C2S_SpecialOperationsBaseAction(
                buf.m_130066_(Action.class),
                buf.m_130136_(256),
                buf.m_130242_(),
                buf.m_130242_(),
                buf.readLong(),
                buf.m_130242_()
        );
    }

    public static void handle(C2S_SpecialOperationsBaseAction msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) {
                return;
            }
            // Kept in a variable because REDEEM passes it on to redeem as well as using it for the
            // access check.
            boolean gtiAccess = GtiTradingHallManager.hasBaseAccess(player);
            if (!gtiAccess && !DealtShopAccessManager.isAllowed(DealtShopAccessManager.Service.BASE, player)) {
                return;
            }
            switch (msg.action) {
                case UPGRADE -> {
                    SpecialOperationsBaseManager.Facility facility =
                            SpecialOperationsBaseManager.Facility.byId(msg.target);
                    // An unknown facility id, for which byId returns null, skips the upgrade, but
                    // the snapshot below is still sent.
                    if (facility != null) {
                        SpecialOperationsBaseManager.upgrade(player, facility);
                    }
                }
                case SELL -> {
                    try {
                        // valueOf throws IllegalArgumentException when the target names no
                        // ItemSource, for example an empty string. The catch turns that into a
                        // no-op.
                        SpecialOperationsBaseManager.sell(
                                player,
                                SpecialOperationsBaseManager.ItemSource.valueOf(msg.target),
                                msg.index,
                                msg.count
                        );
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                case REDEEM -> SpecialOperationsBaseManager.redeem(player, msg.index, msg.count, gtiAccess);
                case DEPOSIT -> SpecialOperationsBaseManager.depositInventory(player, msg.index, msg.count);
                case WITHDRAW -> SpecialOperationsBaseManager.withdrawToInventory(player, msg.index, msg.count);
                case EXCHANGE -> SpecialOperationsBaseManager.exchange(player, msg.target, msg.amount);
                default -> {
                }
            }
            // Sent even when the action did nothing, and built for msg.page so the client stays on
            // the page it was viewing.
            NetworkHandler.sendToPlayer(S2C_SpecialOperationsBaseSnapshot.capture(player, msg.page), player);
        });
        ctx.get().setPacketHandled(true);
    }
}
