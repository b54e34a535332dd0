/*
 * Implements a single-use-per-cooldown item that opens a timed window on the player and then puts
 * the stack on cooldown. The window end is kept in the player's persistent data and the cooldown
 * end in the stack's tag, both as absolute game-time ticks. isActive and displayActiveStatus read
 * that window; the latter calls m_21219_ on every call while the window lasts and shows the
 * remaining seconds every twentieth player tick. A separate allowance lets callers grant hits with
 * allowNextTaczHit and spend them with consumeTaczHitAllowance, limited to one attacker within one
 * game tick.
 */
package com.brirono.dealt_force_skills.item;

import com.brirono.dealt_force_skills.config.DealtBossesConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class PortableAdsDeviceItem extends QualityTooltipItem {
    private static final String ACTIVE_UNTIL = "DealtForcePortableAdsUntil";
    private static final String COOLDOWN_UNTIL = "DealtForcePortableAdsCooldownUntil";
    private static final String TACZ_ALLOW_TICK = "DealtForcePortableAdsTaczAllowTick";
    private static final String TACZ_ALLOW_COUNT = "DealtForcePortableAdsTaczAllowCount";
    private static final String TACZ_ALLOW_ATTACKER = "DealtForcePortableAdsTaczAllowAttacker";

    public PortableAdsDeviceItem(Item.Properties properties) {
        super(properties.m_41487_(1), DfsItemQuality.RED, "tooltip.dealt_force_skills.portable_ads_device");
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            long now = serverPlayer.m_284548_().m_46467_();
            long cooldownUntil = stack.m_41784_().m_128454_(COOLDOWN_UNTIL);
            // The cooldown is read from this stack's own tag, so it blocks only this stack, not
            // other copies of the item.
            if (cooldownUntil > now) {
                serverPlayer.m_5661_(Component.m_237110_("message.dealt_force_skills.portable_ads_device.cooldown", remainingSeconds(cooldownUntil - now)), true);
                return InteractionResultHolder.m_19100_(stack);
            }

            // The window end is stored on the player rather than the stack, so isActive depends on
            // the player alone.
            serverPlayer.getPersistentData().m_128356_(ACTIVE_UNTIL, now + activeTicks());
            serverPlayer.m_21219_();
            // The cooldown counts from activation, not from the end of the window. With the
            // defaults of 300 and 1200 ticks, the device is usable again 900 ticks after the
            // window closes.
            stack.m_41784_().m_128356_(COOLDOWN_UNTIL, now + cooldownTicks());
            serverPlayer.m_5661_(Component.m_237115_("message.dealt_force_skills.portable_ads_device.activated"), true);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    public static boolean isActive(ServerPlayer player) {
        return player != null && player.getPersistentData().m_128454_(ACTIVE_UNTIL) > player.m_284548_().m_46467_();
    }

    public static void allowNextTaczHit(ServerPlayer player, Entity attacker) {
        if (player == null || attacker == null) {
            return;
        }
        long now = player.m_284548_().m_46467_();
        net.minecraft.nbt.CompoundTag data = player.getPersistentData();
        // The attacker is matched by UUID, so the same entity is recognised across calls.
        boolean sameAttacker = data.m_128403_(TACZ_ALLOW_ATTACKER)
                && data.m_128342_(TACZ_ALLOW_ATTACKER).equals(attacker.m_20148_());
        // Allowance is tied to a single tick and attacker; reset it when either changes.
        if (data.m_128454_(TACZ_ALLOW_TICK) != now || !sameAttacker) {
            data.m_128356_(TACZ_ALLOW_TICK, now);
            data.m_128362_(TACZ_ALLOW_ATTACKER, attacker.m_20148_());
            data.m_128405_(TACZ_ALLOW_COUNT, 0);
        }
        // Each call adds two hits, capped at 32. For example, three calls in one tick from the
        // same attacker give 0+2+2+2 = 6.
        data.m_128405_(TACZ_ALLOW_COUNT, Math.min(32, data.m_128451_(TACZ_ALLOW_COUNT) + 2));
    }

    public static boolean consumeTaczHitAllowance(ServerPlayer player, DamageSource source) {
        long now = player.m_284548_().m_46467_();
        net.minecraft.nbt.CompoundTag data = player.getPersistentData();
        Entity attacker = source.m_7639_();
        // Any mismatch of tick or attacker clears the count key, so allowance left over from an
        // earlier tick is never spent later.
        if (attacker == null || data.m_128454_(TACZ_ALLOW_TICK) != now
                || !data.m_128403_(TACZ_ALLOW_ATTACKER)
                || !data.m_128342_(TACZ_ALLOW_ATTACKER).equals(attacker.m_20148_())) {
            data.m_128473_(TACZ_ALLOW_COUNT);
            return false;
        }

        int remaining = data.m_128451_(TACZ_ALLOW_COUNT);
        // When nothing is left, the hit is refused and the data is not changed.
        if (remaining <= 0) {
            return false;
        }
        data.m_128405_(TACZ_ALLOW_COUNT, remaining - 1);
        return true;
    }

    public static void displayActiveStatus(ServerPlayer player) {
        long remaining = player.getPersistentData().m_128454_(ACTIVE_UNTIL) - player.m_284548_().m_46467_();
        if (remaining > 0L) {
            player.m_21219_();
        }
        // 25 ticks left shows (25+19)/20 = 2 seconds.
        if (remaining > 0L && player.f_19797_ % 20 == 0) {
            player.m_5661_(Component.m_237110_("message.dealt_force_skills.portable_ads_device.remaining", remainingSeconds(remaining)), true);
        }
    }

    // Ticks to whole seconds, rounded up, at least one.
    private static long remainingSeconds(long ticks) {
        // For example, 44 ticks gives (44+19)/20 = 3 seconds, while 0 or a negative value still
        // reports 1.
        return Math.max(1L, (ticks + 19L) / 20L);
    }

    private static int activeTicks() {
        // A config value below one is raised to one, so a zero or negative setting still gives a
        // one-tick window.
        return Math.max(1, DealtBossesConfig.intValue("accelerated_troops.portable_ads.active_ticks", 300));
    }

    private static int cooldownTicks() {
        // The cooldown is floored at one tick, the same way as activeTicks.
        return Math.max(1, DealtBossesConfig.intValue("accelerated_troops.portable_ads.cooldown_ticks", 1200));
    }
}
