package com.brirono.dealt_force_skills.skill;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.util.TargetingUtil;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * What the kits without a client state of their own share: the HUD sync that GenericSkillHudOverlay
 * draws (each slot's cooldown left, stored by KitState.cooldown under the slot's name, and what the
 * kit adds, e.g. a "Status" translation key), a sound at the player and the hostiles around a point.
 */
public final class KitActions {
    private KitActions() {
    }

    public static void sync(ServerPlayer player, String name, CompoundTag extra) {
        CompoundTag data = KitState.data(player, name);
        for (SkillSlot slot : SkillSlot.values()) {
            if (data.m_128441_(slot.name())) {
                extra.m_128405_(slot.name(), SkillCooldownHelper.remainingTicks(player, data.m_128454_(slot.name())));
            }
        }
        KitState.sync(player, name, extra);
    }

    public static void sound(ServerPlayer player, SoundEvent sound) {
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), sound, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    public static List<LivingEntity> hostiles(ServerPlayer player, Vec3 pos, double radius) {
        return player.m_9236_().m_6443_(LivingEntity.class, new AABB(pos, pos).m_82400_(radius),
                e -> e.m_6084_() && e.m_20182_().m_82554_(pos) <= radius && TargetingUtil.isHostileLivingFor(player, e));
    }

    /** Applies the effect for ticks to each hostile within radius of the player; false when none was there. */
    public static boolean affectHostiles(ServerPlayer player, double radius, MobEffect effect, int ticks) {
        List<LivingEntity> targets = hostiles(player, player.m_20182_(), radius);
        targets.forEach(target -> target.m_147207_(new MobEffectInstance(effect, ticks, 0, false, true, true), player));
        return !targets.isEmpty();
    }
}
