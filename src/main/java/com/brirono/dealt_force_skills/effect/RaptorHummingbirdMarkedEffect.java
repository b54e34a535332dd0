/*
 * Stores the UUID of the player who marked the target in the target's persistent data, and later
 * finds that player again through level.m_7654_().m_6846_(). m_6742_ hands the entity to
 * RaptorStateManager.revealFromHummingbird. m_6584_ answers true only when duration is a multiple
 * of 20, e.g. 40 but not 39.
 */
package com.brirono.dealt_force_skills.effect;

import com.brirono.dealt_force_skills.character.raptor.RaptorStateManager;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class RaptorHummingbirdMarkedEffect extends MobEffect {
    private static final String OWNER_TAG = "dealt_force_skills.raptor_hummingbird_owner";

    public RaptorHummingbirdMarkedEffect() {
        super(MobEffectCategory.NEUTRAL, 0xFFE680);
    }

    public static void setOwner(LivingEntity target, ServerPlayer owner) {
        // A null owner writes nothing, so any owner stored earlier stays in place.
        if (owner != null) {
            target.getPersistentData().m_128362_(OWNER_TAG, owner.m_20148_());
        }
    }

    public static Optional<ServerPlayer> owner(ServerLevel level, LivingEntity target) {
        CompoundTag tag = target.getPersistentData();
        if (!tag.m_128403_(OWNER_TAG)) {
            return Optional.empty();
        }
        UUID ownerUuid = tag.m_128342_(OWNER_TAG);
        // A null lookup result becomes an empty Optional, the same result a missing tag gives
        // above.
        return Optional.ofNullable(level.m_7654_().m_6846_().m_11259_(ownerUuid));
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        RaptorStateManager.revealFromHummingbird(entity);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration % 20 == 0;
    }
}
