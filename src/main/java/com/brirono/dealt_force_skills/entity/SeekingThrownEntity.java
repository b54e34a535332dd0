/*
 * Turns the thrown base into a gravity-free dart keyed by a target UUID. homingTarget resolves the
 * UUID in the server level every tick so the base tick steers toward it. m_5603_ lets only that
 * entity count as a collision, and burst plays the hit sound and calls reach only when the thing
 * hit is that living entity. The mode is saved by ordinal and read back through the modes array
 * the subclass passes in, which must not be empty because the first constructor takes modes[0].
 */
package com.brirono.dealt_force_skills.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A thrown skill thing that flies without gravity to one entity (by UUID), hits only it and, in its
 * mode (the first by default), acts on it through {@link #reach} after its hit sound.
 */
public abstract class SeekingThrownEntity<M extends Enum<M>> extends SkillThrownEntity {
    /**
     * Kept only to map a saved ordinal back to an enum constant.
     */
    private final M[] modes;
    private UUID target;
    protected M mode;

    protected SeekingThrownEntity(EntityType<? extends SkillThrownEntity> type, Level level, Item item, int fuse, M[] modes) {
        super(type, level, item, fuse);
        this.modes = modes;
        this.mode = modes[0];
    }

    protected SeekingThrownEntity(EntityType<? extends SkillThrownEntity> type, Level level, Item item, int fuse, M[] modes,
                                  LivingEntity owner, UUID target, M mode) {
        super(type, level, item, fuse, owner);
        this.modes = modes;
        this.target = target;
        this.mode = mode;
    }

    protected abstract SoundEvent hitSound();

    protected abstract void reach(ServerLevel level, LivingEntity living);

    @Override
    protected double gravity() {
        return 0.0D;
    }

    @Override
    protected Entity homingTarget() {
        // Returns null on the client, when no target UUID is set, or when the UUID resolves to no
        // entity; in each case the base tick flies on without steering.
        return target != null && m_9236_() instanceof ServerLevel level ? level.m_8791_(target) : null;
    }

    @Override
    protected boolean m_5603_(Entity entity) {
        // With no target set, equals(null) is false, so nothing can be hit, and the dart ends only
        // by fuse or landing.
        return entity.m_20148_().equals(target);
    }

    @Override
    protected void burst(ServerLevel level, Vec3 pos, Entity hit) {
        // A burst from fuse or landing passes a null hit, and any other entity fails the UUID
        // check, so both end the dart with no sound or effect.
        if (hit instanceof LivingEntity living && hit.m_20148_().equals(target)) {
            level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, hitSound(), SoundSource.PLAYERS, 1.0F, 1.0F);
            reach(level, living);
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (target != null) {
            tag.m_128362_("Target", target);
        }
        tag.m_128405_("Mode", mode.ordinal());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        target = tag.m_128403_("Target") ? tag.m_128342_("Target") : null;
        // floorMod keeps any saved number inside the array: with 2 modes, 5 picks index 1 and -1
        // picks index 1. An absent Mode reads as 0, which is the first mode.
        mode = modes[Math.floorMod(tag.m_128451_("Mode"), modes.length)];
    }
}
