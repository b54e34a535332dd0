/*
 * Serves Saeed's skill calls from callers outside this class, each of which checks a per-key
 * cooldown in the kit tag, plays a sound and refreshes the HUD. useCore stores the end of a
 * 600-tick boost as "CoreUntil", and isCoreBoostActive and syncToClient measure it against the
 * current time. markCommandPoint and clearCommandPoint write and drop the point, using "PointX" as
 * the sign that one is set. syncToClient sends a status line only during the boost, then the
 * cooldowns.
 */
package com.brirono.dealt_force_skills.character.saeed;

import com.brirono.dealt_force_skills.registry.ModSounds;
import com.brirono.dealt_force_skills.skill.KitState;
import com.brirono.dealt_force_skills.skill.SkillCooldownHelper;
import com.brirono.dealt_force_skills.skill.SkillDamageHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Saeed's kit: a roll along the look, the crossbow's fire arrow (the alternate shot explodes around
 * its target), and the core's command boost, during which the core key marks or clears a command
 * point.
 */
public final class SaeedStateManager {
    private static final String ID = "dealt_force_skills:boss/saeed";
    private static final String NAME = "saeed";
    private static final int CORE_TICKS = 600;

    private SaeedStateManager() {
    }

    public static boolean isSaeed(Player player) {
        return KitState.is(player, ID);
    }

    public static void initializeIfNeeded(ServerPlayer player) {
        CompoundTag data = KitState.data(player, NAME);
        // Only a missing key is seeded with 0; an existing boost end time is left alone, and the
        // HUD is only synced the first time.
        if (!data.m_128441_("CoreUntil")) {
            data.m_128356_("CoreUntil", 0L);
            syncToClient(player);
        }
    }

    public static boolean isCoreBoostActive(ServerPlayer player) {
        // True while the stored end time lies ahead of now; the seeded 0 reads as no boost.
        return SkillCooldownHelper.remainingTicks(player, KitState.data(player, NAME).m_128454_("CoreUntil")) > 0;
    }

    public static boolean useRoll(ServerPlayer player) {
        if (!KitState.cooldown(player, NAME, "ACTIVE_1", 120)) {
            return false;
        }
        Vec3 look = player.m_20154_();
        // Flattens the look to the horizontal, normalises it to 1.2 blocks per tick and adds 0.2
        // upward. Looking straight up or down leaves a zero horizontal vector, so the roll is only
        // the 0.2 hop.
        player.m_20256_(new Vec3(look.f_82479_, 0.0D, look.f_82481_).m_82541_().m_82490_(1.2D).m_82520_(0.0D, 0.2D, 0.0D));
        // Marks the velocity change so the server sends it to the client; without it the client
        // would not move.
        player.f_19864_ = true;
        KitState.sound(player, ModSounds.SAEED_ROLL_START.get());
        syncToClient(player);
        return true;
    }

    public static boolean useFireArrow(ServerPlayer player, boolean alternate) {
        LivingEntity target = KitState.lookHostile(player, 40.0D);
        // No hostile within 40 blocks means no shot, and the || keeps the cooldown check from
        // running.
        if (target == null || !KitState.cooldown(player, NAME, "ACTIVE_2", 100)) {
            return false;
        }
        KitState.sound(player, ModSounds.SAEED_CROSSBOW_FIRE.get());
        SkillDamageHelper.hurt(target, player.m_269291_().m_269075_(player), player, 8.0F);
        // Sets the target on fire for 5 seconds after the 8 damage.
        target.m_20254_(5);
        if (alternate) {
            // The alternate shot deals 6 to every hostile within 3 blocks of the target's
            // position, on top of the 8 already dealt.
            for (LivingEntity other : KitState.hostiles(player, target.m_20182_(), 3.0D)) {
                SkillDamageHelper.hurt(other, player.m_269291_().m_269075_(player), player, 6.0F);
            }
            KitState.sound(player, ModSounds.SAEED_FIRE_ARROW_EXPLODE.get());
        } else {
            KitState.sound(player, ModSounds.SAEED_FIRE_ARROW_HIT.get());
        }
        syncToClient(player);
        return true;
    }

    public static boolean useCore(ServerPlayer player) {
        if (!KitState.cooldown(player, NAME, "CORE", 1800)) {
            return false;
        }
        // The boost ends 600 ticks after now; the 1800-tick cooldown is a separate key.
        KitState.data(player, NAME).m_128356_("CoreUntil", SkillCooldownHelper.now(player) + CORE_TICKS);
        KitState.sound(player, ModSounds.SAEED_COMMAND_CALL.get());
        syncToClient(player);
        return true;
    }

    /** The point the player looks at, within 64 blocks. */
    public static boolean markCommandPoint(ServerPlayer player) {
        // Ray of 64 blocks that ignores fluids; a miss still yields a point, the end of the ray.
        Vec3 point = player.m_19907_(64.0D, 1.0F, false).m_82450_();
        CompoundTag data = KitState.data(player, NAME);
        data.m_128347_("PointX", point.f_82479_);
        data.m_128347_("PointY", point.f_82480_);
        data.m_128347_("PointZ", point.f_82481_);
        KitState.sound(player, ModSounds.SAEED_COMMAND_VOICE.get());
        syncToClient(player);
        return true;
    }

    public static boolean clearCommandPoint(ServerPlayer player) {
        CompoundTag data = KitState.data(player, NAME);
        // "PointX" alone decides whether a point is set, here and in syncToClient.
        if (!data.m_128441_("PointX")) {
            return false;
        }
        data.m_128473_("PointX");
        KitState.sound(player, ModSounds.SAEED_COMMAND_END.get());
        syncToClient(player);
        return true;
    }

    public static void syncToClient(ServerPlayer player) {
        CompoundTag hud = new CompoundTag();
        if (isCoreBoostActive(player)) {
            // During the boost the status reads command point when one is marked, otherwise core
            // boost; outside the boost no status is written.
            hud.m_128359_("Status", KitState.data(player, NAME).m_128441_("PointX")
                    ? "hud.dealt_force_skills.saeed.command_point" : "hud.dealt_force_skills.saeed.core_boost");
            hud.m_128405_("StatusTicks", SkillCooldownHelper.remainingTicks(player, KitState.data(player, NAME).m_128454_("CoreUntil")));
        }
        // Cooldowns are added last, to the same HUD tag.
        KitState.syncCooldowns(player, NAME, hud);
    }
}
