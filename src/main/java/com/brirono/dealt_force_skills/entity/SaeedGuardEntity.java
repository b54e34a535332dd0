/*
 * Runs a guard mob whose combat loop only works once a subclass reports itself as a standalone
 * trooper. configureStandalone copies a guard type's stats into base attributes and refills
 * health. Then, on the server while the guard lives, each m_8119_ call runs tickStandalone. It
 * drops a target that left reach or stopped qualifying, searches for a new one every tenth tick,
 * turns to face the target, walks in or stops, and deals direct damage when the shot cooldown
 * allows. The hurt override adds a sidestep gated by skillReadyAt, and the death override calls
 * the loot hook guarded by lootDropped.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.character.saeed.SaeedGuardType;
import com.brirono.dealt_force_skills.registry.ModSounds;

import java.util.Comparator;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Saeed's guard. A standalone trooper is set up from a SaeedGuardType and fights on its own: it
 * keeps the best target in range, faces it, closes in to half its attack range and shoots on a
 * cooldown; it drops its loot once when it dies. Subclasses tune each step through the hooks.
 */
public abstract class SaeedGuardEntity extends Monster {
    /**
     * Added to the entity's tick counter f_19797_ in the hurt override to set the earliest tick of
     * the next sidestep.
     */
    private static final int SKILL_COOLDOWN_TICKS = 100;

    /**
     * Gives guardType() and the voice lookup a value before configureStandalone runs.
     */
    private SaeedGuardType guardType = SaeedGuardType.SHARP_EAGLE;
    /**
     * Ticks left before the next shot. It is counted down once per standalone tick and refilled
     * from the type's shotCooldown after firing.
     */
    private int shotCooldown;
    /**
     * Starts at 0, so the first successful hit can trigger a sidestep at once.
     */
    private int skillReadyAt;
    /**
     * Set before the loot hook runs, so a repeated or re-entrant death call cannot drop loot a
     * second time.
     */
    private boolean lootDropped;

    protected SaeedGuardEntity(EntityType<? extends SaeedGuardEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Defaults only; configureStandalone sets each trooper's own values.
     */
    public static AttributeSupplier.Builder createAttributes() {
        // setBase only writes attributes whose instance is non-null, so the attributes this
        // builder supplies decide which type values take effect.
        return Monster.m_33035_();
    }

    public SaeedGuardType guardType() {
        return guardType;
    }

    /**
     * The attributes are written before health is refilled, because the health set on the next
     * line reads the maximum just written; in the other order it would fill to the old maximum.
     */
    protected void configureStandalone(SaeedGuardType type) {
        this.guardType = type;
        applyStandaloneAttributes(type);
        m_21153_(m_21233_());
    }

    /**
     * While this is false, neither the tick nor the death override runs any standalone logic; a
     * subclass returns true to opt in.
     */
    protected boolean isStandaloneTrooper() {
        return false;
    }

    /**
     * Scales the type's health and armour.
     */
    protected double standaloneAttributeMultiplier() {
        return 1.0D;
    }

    /**
     * Health and armour are scaled by the multiplier, while damage, speed and target range are
     * copied as they are. For example, maxHealth 20 with multiplier 1.5 gives base 30.
     */
    protected void applyStandaloneAttributes(SaeedGuardType type) {
        double multiplier = standaloneAttributeMultiplier();
        setBase(Attributes.f_22276_, type.maxHealth() * multiplier);
        setBase(Attributes.f_22284_, type.armor() * multiplier);
        setBase(Attributes.f_22281_, type.attackDamage());
        setBase(Attributes.f_22279_, type.speed());
        setBase(Attributes.f_22277_, type.targetRange());
    }

    /**
     * The sidestep when hurt, at most once per 100 ticks.
     */
    protected boolean shouldUseAutomaticGuardSkills() {
        return true;
    }

    /**
     * Players in survival or adventure; allies are filtered out before this is asked.
     */
    protected boolean canStandaloneTarget(LivingEntity target) {
        return target instanceof Player player && !player.m_7500_() && !player.m_5833_();
    }

    /**
     * Asked on every standalone tick for the current target. By default it is the same test used
     * when picking a target, so a player who switches to creative or spectator is dropped.
     */
    protected boolean retainStandaloneTarget(LivingEntity target) {
        return canStandaloneTarget(target);
    }

    /**
     * Reads the live attribute value, so modifiers on it count, not only the base set from the
     * type.
     */
    protected double standaloneTargetRange() {
        return m_21133_(Attributes.f_22277_);
    }

    /**
     * Because this defaults to the target range, a trooper can shoot anything it can target and
     * closes in only to half of that range.
     */
    protected double standaloneAttackRange() {
        return standaloneTargetRange();
    }

    /**
     * The lowest score is chosen.
     */
    protected double standaloneTargetPriority(LivingEntity target) {
        // Returns the squared distance, so the nearest candidate wins by default.
        return m_20280_(target);
    }

    /**
     * Receives the type's cooldown each time a shot fires, and the result is stored unchanged. A
     * result of zero or less lets the next tick fire again.
     */
    protected int adjustStandaloneShotCooldown(int ticks) {
        return ticks;
    }

    /**
     * Asked last, after the cooldown, range and m_142582_ checks. Returning false skips the shot
     * and leaves the cooldown at zero.
     */
    protected boolean canStandaloneShoot(ServerLevel level, LivingEntity target) {
        return true;
    }

    /**
     * Called after the damage call whether or not the target actually took the hit, since that
     * return value is ignored.
     */
    protected void onStandaloneShotFired() {
    }

    protected boolean shouldPlayStandaloneAttackVoice() {
        return true;
    }

    /**
     * Runs at most once per entity, on the server, after a death that took effect on a standalone
     * trooper.
     */
    protected void dropStandaloneDeathLoot() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The standalone logic runs after the parent tick, and only while alive and on a
        // ServerLevel.
        if (m_6084_() && isStandaloneTrooper() && m_9236_() instanceof ServerLevel level) {
            tickStandalone(level);
        }
    }

    /**
     * Order matters here. The current target is validated first, then possibly replaced. The
     * cooldown counts down even with no target, and only after that do movement and firing use the
     * final target.
     */
    private void tickStandalone(ServerLevel level) {
        double range = standaloneTargetRange();
        LivingEntity target = m_5448_();
        // A target is dropped when it is itself, dead, allied, out of range or no longer kept by
        // retainStandaloneTarget. The local variable is nulled too, so the search below can run on
        // the same tick.
        if (target != null && !(inReach(target, range) && retainStandaloneTarget(target))) {
            m_6710_(target = null);
        }
        // A new target is looked for twice a second.
        if (target == null && f_19797_ % 10 == 0) {
            // Candidates come from a box grown by range and are then trimmed by inReach's
            // spherical distance. min over an empty stream yields null, leaving the guard without
            // a target.
            target = level.m_6443_(LivingEntity.class, m_20191_().m_82400_(range),
                    living -> inReach(living, range) && canStandaloneTarget(living)).stream()
                    .min(Comparator.comparingDouble(this::standaloneTargetPriority)).orElse(null);
            if (target != null) {
                m_6710_(target);
                // The voice plays only when a new target is acquired, not on every tick that a
                // target is kept.
                if (shouldPlayStandaloneAttackVoice()) {
                    playSound(guardType.voice());
                }
            }
        }
        // Because the countdown happens before the no-target return, the cooldown also drains
        // while the guard is idle.
        if (shotCooldown > 0) {
            shotCooldown--;
        }
        if (target == null) {
            return;
        }
        // atan2(dz, dx) is measured from the x axis, and subtracting 90 turns it into the yaw used
        // here. A target due +z gives atan2(1, 0) = 90 degrees and yaw 0; one due +x gives 0 and
        // yaw -90.
        float yaw = (float) Math.toDegrees(Math.atan2(target.m_20189_() - m_20189_(), target.m_20185_() - m_20185_())) - 90.0F;
        m_146922_(yaw);
        f_20885_ = yaw;
        f_20883_ = yaw;
        double attackRange = standaloneAttackRange();
        double distance = m_20280_(target);
        // Comparing the squared distance with a quarter of the squared range means comparing
        // distance with half the range. With attack range 16, the guard walks toward a target
        // beyond 8 blocks and stops navigating within 8.
        if (distance > attackRange * attackRange * 0.25D) {
            m_21573_().m_5624_(target, 1.0D);
        } else {
            m_21573_().m_26573_();
        }
        if (shotCooldown <= 0 && distance <= attackRange * attackRange && m_142582_(target)
                && canStandaloneShoot(level, target)) {
            // The cooldown is reset before the damage call, so onStandaloneShotFired and any
            // reaction to the hit already see the new value.
            shotCooldown = adjustStandaloneShotCooldown(guardType.shotCooldown());
            // The shot lands at once with the attack damage attribute.
            target.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_));
            onStandaloneShotFired();
        }
    }

    /**
     * Comparing squared values avoids a square root; for example, range 10 accepts a squared
     * distance up to 100. Allies are excluded through m_7307_.
     */
    private boolean inReach(LivingEntity target, double range) {
        return target != this && target.m_6084_() && !m_7307_(target) && m_20280_(target) <= range * range;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        // A sidestep needs the hit to have landed, the guard alive, the server side, the hook's
        // consent and skillReadyAt reached. Two hits 50 ticks apart therefore give one sidestep.
        if (hurt && m_6084_() && !m_9236_().f_46443_ && shouldUseAutomaticGuardSkills() && f_19797_ >= skillReadyAt) {
            skillReadyAt = f_19797_ + SKILL_COOLDOWN_TICKS;
            // forward is the unit vector for the current yaw. (-z, x) of it is perpendicular in
            // the horizontal plane, so side 0.8 or -0.8 pushes to one side or the other, plus 0.1
            // up, on top of the existing motion.
            Vec3 forward = Vec3.m_82498_(0.0F, m_146908_());
            double side = m_217043_().m_188499_() ? 0.8D : -0.8D;
            m_20256_(m_20184_().m_82520_(-forward.f_82481_ * side, 0.1D, forward.f_82479_ * side));
            f_19812_ = true;
            playSound(ModSounds.SAEED_GUARD_SKILL.get());
        }
        return hurt;
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // Once, and only if the death went through.
        if (!lootDropped && m_21224_() && isStandaloneTrooper() && !m_9236_().f_46443_) {
            lootDropped = true;
            dropStandaloneDeathLoot();
        }
    }

    private void playSound(SoundEvent sound) {
        m_9236_().m_5594_(null, m_20183_(), sound, SoundSource.HOSTILE, 1.0F, 1.0F);
    }

    /**
     * Skips an attribute the entity lacks instead of failing, so a type value for that attribute
     * simply has no effect.
     */
    private void setBase(Attribute attribute, double value) {
        if (m_21051_(attribute) != null) {
            m_21051_(attribute).m_22100_(value);
        }
    }
}
