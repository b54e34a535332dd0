/*
 * Handles Sineva's skill slots and the separate shield and grapple packets. The blade wire spends
 * a charge and launches a projectile, and deployBladeWire lays the wire blocks where it lands. The
 * shield charge dashes the player and knocks back hostiles. The grapple's charge sound moves
 * through a small state kept as "GrappleCharge" in the kit tag: 1 while charging, 2 when ready,
 * removed on release or cancel. Slot uses end with a HUD sync through SinevaStateManager.
 */
package com.brirono.dealt_force_skills.character.sineva;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.entity.BladeWireProjectileEntity;
import com.brirono.dealt_force_skills.registry.ModBlocks;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.registry.ModSounds;
import com.brirono.dealt_force_skills.skill.KitState;
import com.brirono.dealt_force_skills.skill.SkillDamageHelper;
import com.brirono.dealt_force_skills.util.TargetingUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Sineva: ACTIVE_1 throws the blade wire, CORE puts on the bomb suit; the shield charge and the
 * grapple charge sound come by their own packets.
 */
public final class SinevaSkills {
    private static final String GRAPPLE = "GrappleCharge";

    private SinevaSkills() {
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        boolean used = switch (slot) {
            case ACTIVE_1 -> throwBladeWire(player);
            case CORE -> SinevaStateManager.activateBombSuit(player);
            default -> false;
        };
        SinevaStateManager.syncToClient(player);
        return used;
    }

    private static boolean throwBladeWire(ServerPlayer player) {
        // The charge is spent before the launch.
        if (!SinevaStateManager.spendBladeWire(player)) {
            return false;
        }
        KitState.launch(player, new BladeWireProjectileEntity(ModEntities.BLADE_WIRE_PROJECTILE.get(), player.m_9236_(), player), 0.9D);
        // The result comes from KitState.sound, not from the launch.
        return KitState.sound(player, ModSounds.SINEVA_BARBED_WIRE_THROW.get());
    }

    /**
     * The core where the projectile stopped, plain wire on the free blocks of the 3 by 3 square
     * around it. Nothing is placed when the core's block is taken.
     */
    public static void deployBladeWire(ServerLevel level, BlockPos pos, ServerPlayer player) {
        // Nothing is placed when the landing block is not air.
        if (!level.m_8055_(pos).m_60795_()) {
            return;
        }
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos at = pos.m_7918_(dx, 0, dz);
                boolean core = dx == 0 && dz == 0;
                // The centre always gets the core block, since it was checked above; the eight
                // neighbours get plain wire only where they are air. For a core at (10, 64, 10)
                // the square spans x and z 9 to 11 at y 64.
                if (core || level.m_8055_(at).m_60795_()) {
                    // Flag 3 updates neighbours and sends the change to clients.
                    level.m_7731_(at, (core ? ModBlocks.BLADE_WIRE_CORE : ModBlocks.BLADE_WIRE).get().m_49966_(), 3);
                }
            }
        }
        // A null player plays the landing sound to everyone nearby, centred on the block.
        level.m_6263_(null, pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D,
                ModSounds.SINEVA_BARBED_WIRE_LAND.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /**
     * Shield charge: a dash along the look that hits the hostiles within 3 blocks ahead for 4 and
     * pushes them on; once every 100 ticks.
     */
    public static boolean tryShieldCharge(ServerPlayer player) {
        if (!SinevaStateManager.isSineva(player) || !KitState.cooldown(player, SinevaStateManager.NAME, "ShieldReadyAt", 100)) {
            return false;
        }
        // Horizontal look scaled to 1.2; the player also gets 0.1 upward, and the hurt targets get
        // the flat push.
        Vec3 push = new Vec3(player.m_20154_().f_82479_, 0.0D, player.m_20154_().f_82481_).m_82541_().m_82490_(1.2D);
        player.m_20256_(push.m_82520_(0.0D, 0.1D, 0.0D));
        player.f_19864_ = true;
        // The hit centre is 1.5 pushes, about 1.8 blocks, in front of the player.
        Vec3 ahead = player.m_20182_().m_82549_(push.m_82490_(1.5D));
        // The box is the player's bounds grown by 3, then trimmed to those within 3 blocks
        // (squared distance 9) of the point ahead.
        for (LivingEntity target : player.m_9236_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(3.0D),
                e -> e.m_20238_(ahead) <= 9.0D && TargetingUtil.isHostileLivingFor(player, e))) {
            SkillDamageHelper.hurt(target, player.m_269291_().m_269075_(player), player, 4.0F);
            // The push is added to the target's own motion, and the flag makes the server send it.
            target.m_20256_(target.m_20184_().m_82549_(push));
            target.f_19864_ = true;
        }
        return KitState.sound(player, ModSounds.SINEVA_SHIELD_BASH_CHARGE.get());
    }

    public static void beginGrappleChargeSound(ServerPlayer player) {
        if (SinevaStateManager.isSineva(player)) {
            // State 1: charging. Only Sineva players start it.
            grapple(player).m_128405_(GRAPPLE, 1);
            KitState.sound(player, ModSounds.SINEVA_GRAPPLE_CHARGE.get());
        }
    }

    public static void markGrappleChargeSoundReady(ServerPlayer player) {
        // Ready is only reached from charging, so a ready signal without a begin does nothing.
        if (grapple(player).m_128451_(GRAPPLE) == 1) {
            grapple(player).m_128405_(GRAPPLE, 2);
            KitState.sound(player, ModSounds.SINEVA_GRAPPLE_CHARGE_READY.get());
        }
    }

    /** A release after the charge was ready fires the grapple's sound; earlier ones only end it. */
    public static void finishGrappleChargeSound(ServerPlayer player) {
        // The fire sound needs state 2; the state is cleared either way.
        if (grapple(player).m_128451_(GRAPPLE) == 2) {
            KitState.sound(player, ModSounds.SINEVA_GRAPPLE_FIRE.get());
        }
        cancelGrappleChargeSound(player);
    }

    public static void cancelGrappleChargeSound(ServerPlayer player) {
        grapple(player).m_128473_(GRAPPLE);
    }

    /**
     * The same kit tag that holds the charges, so the grapple state sits beside them.
     */
    private static CompoundTag grapple(ServerPlayer player) {
        return KitState.data(player, SinevaStateManager.NAME);
    }
}
