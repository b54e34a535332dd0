/*
 * Runs CAT Dad's three skills on the server, each gated by its own KitState cooldown, and keeps
 * his truck toggle and block window in the kit's data tag. useBlock stores a tick deadline, which
 * onLivingAttack compares with the current tick to cancel incoming hits. useCore walks sixteen
 * points ahead, hurting and downing hostiles near each point and, when the stored toggle is on,
 * clearing blocks. Every change ends in syncToClient, which sends the cooldowns plus a status line
 * while block breaking is on.
 */
package com.brirono.dealt_force_skills.character.catdad;

import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.registry.ModSounds;
import com.brirono.dealt_force_skills.skill.KitState;
import com.brirono.dealt_force_skills.skill.SkillCooldownHelper;
import com.brirono.dealt_force_skills.skill.SkillDamageHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * CAT Dad's kit: the hiss slows the hostiles around him, the block turns the next hit away and
 * weakens the attacker's armour, and the core sends a truck down the road ahead that downs what it
 * hits (and, when toggled on, breaks the blocks in its way).
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class CatDadStateManager {
    private static final String ID = "dealt_force_skills:special/catdad";
    private static final String NAME = "catdad";
    /**
     * Length of the block window: 40 ticks is two seconds at the standard 20 ticks per second.
     */
    private static final int BLOCK_TICKS = 40;
    private static final int TRUCK_LENGTH = 16;

    private CatDadStateManager() {
    }

    public static boolean isCatDad(ServerPlayer player) {
        return KitState.is(player, ID);
    }

    public static void initializeIfNeeded(ServerPlayer player) {
        CompoundTag data = KitState.data(player, NAME);
        // The default is written only when the key is absent, so repeated calls keep the player's
        // chosen toggle.
        if (!data.m_128441_("TruckBreakBlocks")) {
            data.m_128379_("TruckBreakBlocks", false);
            syncToClient(player);
        }
    }

    public static boolean useHiss(ServerPlayer player) {
        // The cooldown check comes first, so a refused call neither slows anyone nor plays a
        // sound.
        if (!KitState.cooldown(player, NAME, "ACTIVE_1", 300)) {
            return false;
        }
        KitState.affectHostiles(player, player.m_20182_(), 6.0D, ModEffects.CAT_DAD_HISS_SLOW.get(), 100);
        KitState.sound(player, ModSounds.CATDAD_HISS.get());
        syncToClient(player);
        return true;
    }

    public static boolean useBlock(ServerPlayer player) {
        if (!KitState.cooldown(player, NAME, "ACTIVE_2", 240)) {
            return false;
        }
        // An absolute deadline is stored rather than a counter; used at tick 1000, BlockUntil
        // becomes 1040.
        KitState.data(player, NAME).m_128356_("BlockUntil", SkillCooldownHelper.now(player) + BLOCK_TICKS);
        KitState.sound(player, ModSounds.CATDAD_BLOCK_START.get());
        syncToClient(player);
        return true;
    }

    public static boolean useCore(ServerPlayer player) {
        if (!KitState.cooldown(player, NAME, "CORE", 1200)) {
            return false;
        }
        KitState.sound(player, ModSounds.CATDAD_ROAD_START.get());
        Vec3 look = player.m_20154_();
        // The vertical part of the look is dropped and the rest rescaled to length one, so the
        // truck runs level even when he looks up or down.
        Vec3 dir = new Vec3(look.f_82479_, 0.0D, look.f_82481_).m_82541_();
        boolean breakBlocks = KitState.data(player, NAME).m_128471_("TruckBreakBlocks");
        ServerLevel level = (ServerLevel) player.m_9236_();
        // Step i lies i blocks ahead of his position, so the points run from 1 to 16 blocks out,
        // each searched with a 1.5-block radius.
        for (int i = 1; i <= TRUCK_LENGTH; i++) {
            Vec3 at = player.m_20182_().m_82549_(dir.m_82490_(i));
            for (LivingEntity target : KitState.hostiles(player, at, 1.5D)) {
                SkillDamageHelper.hurt(target, player.m_269291_().m_269075_(player), player, 12.0F);
                target.m_147207_(new MobEffectInstance(ModEffects.CAT_DAD_DOWNED.get(), 60, 0, false, true, true), player);
                KitState.sound(player, ModSounds.CATDAD_TRUCK_HIT.get());
            }
            if (breakBlocks) {
                BlockPos pos = BlockPos.m_274446_(at);
                // Both the block at the point and the one above it are cleared, leaving a gap two
                // blocks high; air is skipped, and broken blocks drop as items.
                for (BlockPos block : new BlockPos[] {pos, pos.m_7494_()}) {
                    if (!level.m_8055_(block).m_60795_()) {
                        level.m_46961_(block, true);
                    }
                }
            }
        }
        syncToClient(player);
        return true;
    }

    public static boolean toggleTruckBreakBlocks(ServerPlayer player) {
        CompoundTag data = KitState.data(player, NAME);
        // Flips the stored flag; a missing key reads as false, so the first toggle turns breaking
        // on.
        data.m_128379_("TruckBreakBlocks", !data.m_128471_("TruckBreakBlocks"));
        syncToClient(player);
        return true;
    }

    public static void syncToClient(ServerPlayer player) {
        CompoundTag hud = new CompoundTag();
        // The status key is written only while breaking is on, so its absence tells the HUD the
        // toggle is off.
        if (KitState.data(player, NAME).m_128471_("TruckBreakBlocks")) {
            hud.m_128359_("Status", "hud.dealt_force_skills.catdad.truck_break_blocks");
        }
        KitState.syncCooldowns(player, NAME, hud);
    }

    /** While the block runs, a hit is turned away and its attacker's armour is weakened. */
    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        // BlockUntil is not cleared here, so every hit that lands before the deadline is
        // cancelled, not just the first one.
        if (event.getEntity() instanceof ServerPlayer player && isCatDad(player)
                && SkillCooldownHelper.remainingTicks(player, KitState.data(player, NAME).m_128454_("BlockUntil")) > 0) {
            event.setCanceled(true);
            KitState.sound(player, ModSounds.CATDAD_BLOCK_SUCCESS.get());
            // Self-inflicted hits, and sources with no living attacker, are still cancelled but
            // weaken no one.
            if (event.getSource().m_7639_() instanceof LivingEntity attacker && attacker != player) {
                attacker.m_147207_(new MobEffectInstance(ModEffects.CAT_DAD_ARMOR_REDUCED.get(), 100, 0, false, true, true), player);
            }
        }
    }
}
