/*
 * Implements a standalone squad trooper on top of the guard base. It sets its own weapon and
 * config-driven attributes, fires in timed bursts with pauses, sidesteps on a cooldown, and
 * filters incoming damage through a frontal shield and per-player stacking. On each server-side
 * update it restores a broken shield once its recovery time has passed, hands squad bookkeeping to
 * AcceleratedTroopsSquadManager, fully restores itself when the squad leaves combat, and may throw
 * a utility payload. The squad manager is consulted on targeting, damage, death, discard and
 * utility timing. All cooldowns are absolute game times compared with the level's current time.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.boss.AcceleratedTroopsEquipment;
import com.brirono.dealt_force_skills.boss.AcceleratedTroopsSquadManager;
import com.brirono.dealt_force_skills.boss.SkillPlayerLikeTarget;
import com.brirono.dealt_force_skills.character.ghroth.GhrothStateManager;
import com.brirono.dealt_force_skills.character.saeed.SaeedGuardType;
import com.brirono.dealt_force_skills.character.stinger.StingerStimMode;
import com.brirono.dealt_force_skills.character.vlinder.VlinderDroneMode;
import com.brirono.dealt_force_skills.config.DealtBossesConfig;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.registry.ModItems;
import com.brirono.dealt_force_skills.registry.ModSounds;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class AcceleratedTroopsEntity extends SaeedGuardEntity implements SkillPlayerLikeTarget {
    /**
     * Mirrors whether shieldDurability is above zero, so hasActiveShield gives the same answer on
     * both sides; every place that changes the shield pool also updates this flag.
     */
    private static final EntityDataAccessor<Boolean> DATA_SHIELD_ACTIVE =
            SynchedEntityData.m_135353_(AcceleratedTroopsEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Damage types in this tag are one of the three kinds that acceptsDamage lets through.
     */
    private static final TagKey<DamageType> TACZ_BULLETS =
            TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("tacz", "bullets"));

    /**
     * Keys for the saved tag. m_7378_ reads back only some of them and refills or clears the
     * shield and attacker state instead.
     */
    private static final String SQUAD_ID = "AcceleratedTroopsSquad";
    private static final String SHIELD = "AcceleratedTroopsShield";
    private static final String SHIELD_RECOVER_AT = "AcceleratedTroopsShieldRecoverAt";
    private static final String ROLL_READY_AT = "AcceleratedTroopsRollReadyAt";
    private static final String DAMAGE_PLAYER = "AcceleratedTroopsDamagePlayer";
    private static final String DAMAGE_STACKS = "AcceleratedTroopsDamageStacks";
    private static final String SWITCH_HEAL_READY_AT = "AcceleratedTroopsSwitchHealReadyAt";
    private static final String UTILITY_WINDOW_START = "AcceleratedTroopsUtilityWindowStart";
    private static final String UTILITY_USES = "AcceleratedTroopsUtilityUses";
    private static final String UTILITY_READY_AT = "AcceleratedTroopsUtilityReadyAt";
    /**
     * Target velocity is multiplied by this on X and Z only, so payloads aim where a walking
     * target will be about eight ticks later; vertical motion is ignored.
     */
    private static final double UTILITY_TARGET_LEAD_TICKS = 8.0;
    /**
     * Sets a floor on launch speed of distance / 7, e.g. a target 21 blocks away forces at least
     * 3.0 blocks per tick whatever the per-kind speed is.
     */
    private static final double UTILITY_EFFECTIVE_TRAVEL_TICKS = 7.0;
    private static final String SQUAD_SLOT = "AcceleratedTroopsSquadSlot";
    private static final String SHOOTING_PHASE = "AcceleratedTroopsShootingPhase";
    private static final String SHOOTING_PHASE_UNTIL = "AcceleratedTroopsShootingPhaseUntil";

    /**
     * Random until setSquadId assigns a shared id; a saved trooper keeps its id across reloads.
     */
    private UUID squadId = UUID.randomUUID();
    /**
     * Pool that absorbs frontal hits in full; when it reaches zero the shield flag drops and
     * shieldRecoverAt is set.
     */
    private float shieldDurability;
    /**
     * Zero means no recovery pending; the update only refills the shield when this is positive and
     * has passed.
     */
    private long shieldRecoverAt;
    private long rollReadyAt;
    /**
     * Player whose consecutive hits build damageStacks; replaced whenever a different player lands
     * a hit.
     */
    private UUID damagePlayer;
    private int damageStacks;
    private long switchHealReadyAt;
    /**
     * Start of the current utility budget window; zero or an expired window resets utilityUses.
     */
    private long utilityWindowStart;
    private int utilityUses;
    private long utilityReadyAt;
    @Nullable
    private UUID utilityPlayerTarget;
    /**
     * Previous combat state, kept so restoreAfterEncounter runs only on the transition from combat
     * to out of combat.
     */
    private boolean wasInCombat;
    /**
     * Position inside the squad, used to stagger first utility throws between members.
     */
    private int squadSlot;
    /**
     * True while firing; shootingPhaseUntil of zero means the burst/pause cycle has not started
     * yet.
     */
    private boolean shootingPhase = true;
    private long shootingPhaseUntil;

    /**
     * Equips a fresh M4A1, empties the offhand, then fills the shield and health from config;
     * setting the flag here overrides the true default when the configured shield is zero.
     */
    public AcceleratedTroopsEntity(EntityType<? extends SaeedGuardEntity> type, Level level) {
        super(type, level);
        this.configureStandalone(SaeedGuardType.SHARP_EAGLE);
        this.m_8061_(EquipmentSlot.MAINHAND, AcceleratedTroopsEquipment.createM4A1());
        this.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        this.shieldDurability = this.shieldMaxDurability();
        this.f_19804_.m_135381_(DATA_SHIELD_ACTIVE, this.shieldDurability > 0.0F);
        this.m_21153_(this.m_21233_());
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_SHIELD_ACTIVE, true);
    }

    @Override
    protected boolean isStandaloneTrooper() {
        return true;
    }

    @Override
    protected boolean shouldUseAutomaticGuardSkills() {
        return false;
    }

    @Override
    protected boolean canStandaloneTarget(LivingEntity target) {
        return AcceleratedTroopsSquadManager.canTarget(this, target);
    }

    @Override
    protected boolean retainStandaloneTarget(LivingEntity target) {
        return AcceleratedTroopsSquadManager.retainTarget(this, target);
    }

    @Override
    protected double standaloneTargetRange() {
        return this.followRange();
    }

    @Override
    protected double standaloneAttackRange() {
        return this.followRange();
    }

    @Override
    protected double standaloneTargetPriority(LivingEntity target) {
        return (target instanceof Player ? 0.0 : 1_000_000.0) + this.m_20280_(target);
    }

    @Override
    protected int adjustStandaloneShotCooldown(int ticks) {
        return Math.max(1, DealtBossesConfig.intValue("accelerated_troops.shoot_interval_ticks", 4));
    }

    @Override
    protected boolean canStandaloneShoot(ServerLevel level, LivingEntity target) {
        long now = level.m_46467_();
        if (this.shootingPhaseUntil <= 0L) {
            this.shootingPhase = true;
            this.shootingPhaseUntil = now + this.randomTicks(this.shootingBurstMinTicks(), this.shootingBurstMaxTicks());
        } else if (now >= this.shootingPhaseUntil) {
            this.shootingPhase = !this.shootingPhase;
            this.shootingPhaseUntil = now + (this.shootingPhase
                    ? this.randomTicks(this.shootingBurstMinTicks(), this.shootingBurstMaxTicks())
                    : this.randomTicks(this.shootingPauseMinTicks(), this.shootingPauseMaxTicks()));
        }
        return this.shootingPhase;
    }

    @Override
    protected void onStandaloneShotFired() {
        this.tryCombatRoll();
    }

    @Override
    protected boolean shouldPlayStandaloneAttackVoice() {
        return false;
    }

    @Override
    protected void applyStandaloneAttributes(SaeedGuardType type) {
        this.setBase(Attributes.f_22276_, this.maxHealth());
        this.setBase(Attributes.f_22284_, this.armor());
        this.setBase(Attributes.f_22285_, DealtBossesConfig.doubleValue("accelerated_troops.armor_toughness", 0.0));
        this.setBase(Attributes.f_22281_, DealtBossesConfig.doubleValue("accelerated_troops.melee_damage", 4.0));
        this.setBase(Attributes.f_22279_, this.movementSpeed());
        this.setBase(Attributes.f_22277_, this.followRange());
        this.setBase(Attributes.f_22278_, DealtBossesConfig.doubleValue("accelerated_troops.knockback_resistance", 0.5));
        if (this.m_21223_() > this.m_21233_()) {
            this.m_21153_(this.m_21233_());
        }
    }

    @Override
    public void m_8119_() {
        // The base logic runs first; everything after it is server-only.
        super.m_8119_();
        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Refills the shield only after it has broken (recover time set) and the stored game time
        // has been reached; a shield that was never broken is left alone.
        if (this.shieldDurability <= 0.0F && this.shieldRecoverAt > 0L && level.m_46467_() >= this.shieldRecoverAt) {
            this.shieldDurability = this.shieldMaxDurability();
            this.shieldRecoverAt = 0L;
            this.f_19804_.m_135381_(DATA_SHIELD_ACTIVE, this.shieldDurability > 0.0F);
        }
        // Primes the held weapon on each update, so a changed main-hand stack is handled on the
        // next pass.
        AcceleratedTroopsEquipment.primeM4A1(this.m_21205_());
        AcceleratedTroopsSquadManager.tickMember(this);
        boolean inCombat = AcceleratedTroopsSquadManager.isCombat(this);
        // Restores only on the step from in combat to out of combat, not on every idle update.
        if (this.wasInCombat && !inCombat) {
            this.restoreAfterEncounter();
        }
        this.wasInCombat = inCombat;
        this.tryUseUtilityPayload(level);
    }

    public UUID squadId() {
        return this.squadId;
    }

    public void setSquadId(UUID squadId) {
        // A null id is ignored so the trooper always keeps some squad id.
        if (squadId != null) {
            this.squadId = squadId;
        }
    }

    public void setSquadSlot(int squadSlot) {
        // Negative slots become 0, so utility staggering never goes below the current time.
        this.squadSlot = Math.max(0, squadSlot);
    }

    public boolean hasActiveShield() {
        // Reads the synced flag rather than shieldDurability, so it also answers on the client.
        return this.f_19804_.m_135370_(DATA_SHIELD_ACTIVE);
    }

    public boolean isValidEnemy(LivingEntity target) {
        // Null, self, dead entities and allies are never valid. A player is valid only if both
        // player checks return false and the player is not in the Ghroth state. Any other living
        // entity is valid.
        if (target == null || target == this || !target.m_6084_() || isHvkAlly(target)) return false;
        if (target instanceof Player player) return !player.m_7500_() && !player.m_5833_() && !GhrothStateManager.isGhroth(player);
        return true;
    }

    @Override
    public boolean m_7307_(Entity entity) {
        return isHvkAlly(entity) || super.m_7307_(entity);
    }

    public static boolean isHvkAlly(@Nullable Entity entity) {
        // Null fails every instanceof check and gives false.
        return entity instanceof AcceleratedTroopsEntity
                || entity instanceof BeaconBossEntity
                || entity instanceof Player player && GhrothStateManager.isGhroth(player);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        Entity attacker = source == null ? null : source.m_7639_();
        // Checks both the causing entity and the direct entity, so a projectile fired by an ally
        // is also ignored.
        if (isHvkAlly(attacker) || isHvkAlly(source == null ? null : source.m_7640_())) return false;
        if (source == null || amount <= 0.0F || !this.acceptsDamage(source)) return false;
        // A frontal hit is absorbed whole and returns true without touching health. Overflow is
        // lost: a shield at 30 hit for 100 drops to 0, and none of the remaining 70 reaches
        // health.
        if (this.shieldDurability > 0.0F && this.sourcePositionInFront(source)) {
            AcceleratedTroopsSquadManager.onAttacked(this, attacker);
            this.tryCombatRoll();
            this.shieldDurability -= amount;
            if (!this.m_9236_().f_46443_) {
                this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.SINEVA_SHIELD_HIT.get(),
                        SoundSource.HOSTILE, 0.9F, 0.95F + this.m_217043_().m_188501_() * 0.1F);
            }
            if (this.shieldDurability <= 0.0F) {
                this.shieldDurability = 0.0F;
                // Default recovery is 2400 ticks after the break; the update restores the full
                // configured pool at that time.
                this.shieldRecoverAt = this.m_9236_().m_46467_() + this.shieldRecoveryTicks();
                this.f_19804_.m_135381_(DATA_SHIELD_ACTIVE, false);
            }
            return true;
        }
        // Scaling for player hits. With the default bonus of 0.10, the first hit from a new player
        // is unscaled and sets stacks to 1. The next hit is ×1.10 and the one after ×1.20, growing
        // without a cap while the same player keeps attacking.
        Player playerAttacker = attacker instanceof Player player ? player : null;
        if (playerAttacker != null) {
            if (this.damagePlayer != null && this.damagePlayer.equals(playerAttacker.m_20148_())) {
                amount *= 1.0F + this.damageStacks * this.repeatedDamageBonus();
                ++this.damageStacks;
            } else {
                // The very first attacker never triggers the heal; only a change from one known
                // player to another can.
                boolean switchedAttacker = this.damagePlayer != null;
                this.damagePlayer = playerAttacker.m_20148_();
                this.damageStacks = 1;
                long now = this.m_9236_().m_46467_();
                if (switchedAttacker && now >= this.switchHealReadyAt) {
                    // Heals a fraction of max health, e.g. 125 × 0.10 = 12.5, then blocks further
                    // switch heals for 100 ticks by default.
                    this.m_5634_(this.m_21233_() * this.switchHealFraction());
                    this.switchHealReadyAt = now + this.switchHealCooldownTicks();
                }
            }
        } else {
            // Non-player hits are scaled down: 20 damage at the default 0.05 becomes 1.
            amount *= this.nonPlayerDamageMultiplier();
        }
        boolean hurt = super.m_6469_(source, amount);
        // Alerting the squad and rolling happen only for hits the base accepted and that left the
        // trooper alive.
        if (hurt && this.m_6084_()) {
            AcceleratedTroopsSquadManager.onAttacked(this, attacker);
            this.tryCombatRoll();
        }
        return hurt;
    }

    @Override
    public boolean m_147207_(MobEffectInstance effect, @Nullable Entity source) {
        return false;
    }

    public void m_147215_(MobEffectInstance effect, @Nullable Entity source) {
    }

    /**
     * Resets health, shield and the attacker stacking state; utility and roll timers are kept.
     * Dead troopers are skipped.
     */
    public void restoreAfterEncounter() {
        if (!this.m_6084_()) return;
        this.m_21153_(this.m_21233_());
        this.shieldDurability = this.shieldMaxDurability();
        this.shieldRecoverAt = 0L;
        this.f_19804_.m_135381_(DATA_SHIELD_ACTIVE, this.shieldDurability > 0.0F);
        this.damagePlayer = null;
        this.damageStacks = 0;
        this.switchHealReadyAt = 0L;
    }

    @Override
    public void m_6667_(DamageSource source) {
        // Notifies the squad before the base death handling runs.
        if (!this.m_9236_().f_46443_) AcceleratedTroopsSquadManager.onMemberDeath(this);
        super.m_6667_(source);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Only DISCARDED removal notifies the squad here; other removal reasons do not.
        if (!this.m_9236_().f_46443_ && reason == Entity.RemovalReason.DISCARDED) {
            AcceleratedTroopsSquadManager.onMemberDiscarded(this);
        }
        super.m_142687_(reason);
    }

    @Override
    protected void dropStandaloneDeathLoot() {
        this.m_19983_(AcceleratedTroopsEquipment.createDroppedM4A1());
        this.m_19983_(AcceleratedTroopsEquipment.createAmmoBox());
        this.m_19983_(new ItemStack(ModItems.PORTABLE_ADS_DEVICE.get()));
        if (this.m_217043_().m_188501_() < this.lootChance("premium_coffee_chance", 0.75F)) {
            int min = Math.max(1, DealtBossesConfig.intValue("accelerated_troops.loot.premium_coffee_min_count", 3));
            int max = Math.max(min, DealtBossesConfig.intValue("accelerated_troops.loot.premium_coffee_max_count", 6));
            this.m_19983_(new ItemStack(ModItems.PREMIUM_COFFEE_BEANS.get(), min + this.m_217043_().m_188503_(max - min + 1)));
        }
        if (this.m_217043_().m_188501_() < this.lootChance("respawn_beacon_chance", 0.50F)) {
            this.m_19983_(new ItemStack(ModItems.RESPAWN_BEACON.get()));
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128362_(SQUAD_ID, this.squadId);
        tag.m_128350_(SHIELD, this.shieldDurability);
        tag.m_128356_(SHIELD_RECOVER_AT, this.shieldRecoverAt);
        tag.m_128356_(ROLL_READY_AT, this.rollReadyAt);
        if (this.damagePlayer != null) tag.m_128362_(DAMAGE_PLAYER, this.damagePlayer);
        tag.m_128405_(DAMAGE_STACKS, this.damageStacks);
        tag.m_128356_(SWITCH_HEAL_READY_AT, this.switchHealReadyAt);
        tag.m_128356_(UTILITY_WINDOW_START, this.utilityWindowStart);
        tag.m_128405_(UTILITY_USES, this.utilityUses);
        tag.m_128356_(UTILITY_READY_AT, this.utilityReadyAt);
        tag.m_128405_(SQUAD_SLOT, this.squadSlot);
        tag.m_128379_(SHOOTING_PHASE, this.shootingPhase);
        tag.m_128356_(SHOOTING_PHASE_UNTIL, this.shootingPhaseUntil);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.squadId = tag.m_128403_(SQUAD_ID) ? tag.m_128342_(SQUAD_ID) : UUID.randomUUID();
        this.m_21153_(this.m_21233_());
        this.shieldDurability = this.shieldMaxDurability();
        this.shieldRecoverAt = 0L;
        this.f_19804_.m_135381_(DATA_SHIELD_ACTIVE, this.shieldDurability > 0.0F);
        this.rollReadyAt = tag.m_128454_(ROLL_READY_AT);
        this.damagePlayer = null;
        this.damageStacks = 0;
        this.switchHealReadyAt = 0L;
        this.utilityWindowStart = tag.m_128454_(UTILITY_WINDOW_START);
        this.utilityUses = Math.max(0, tag.m_128451_(UTILITY_USES));
        this.utilityReadyAt = tag.m_128454_(UTILITY_READY_AT);
        this.squadSlot = Math.max(0, tag.m_128451_(SQUAD_SLOT));
        // A tag without the key defaults to firing; otherwise the saved phase is used.
        this.shootingPhase = !tag.m_128441_(SHOOTING_PHASE) || tag.m_128471_(SHOOTING_PHASE);
        this.shootingPhaseUntil = tag.m_128454_(SHOOTING_PHASE_UNTIL);
        // Starting out of combat means the first update after load cannot trigger a spurious
        // restore.
        this.wasInCombat = false;
        // A fresh weapon and an empty offhand replace whatever the base loaded into those slots.
        this.m_8061_(EquipmentSlot.MAINHAND, AcceleratedTroopsEquipment.createM4A1());
        this.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
    }

    private boolean acceptsDamage(DamageSource source) {
        // Only one vanilla damage type, the tacz bullets tag and melee are accepted; m_6469_
        // rejects every other source outright.
        return source.m_276093_(DamageTypes.f_268724_) || source.m_269533_(TACZ_BULLETS) || isMelee(source);
    }

    private boolean isMelee(DamageSource source) {
        // Melee means the living attacker is also the direct source; for a projectile the direct
        // source is the projectile, so it fails.
        Entity attacker = source.m_7639_();
        return attacker instanceof LivingEntity && source.m_7640_() == attacker;
    }

    /**
     * Uses the source position, or the attacker's position if there is none; with neither, the hit
     * counts as not frontal.
     */
    private boolean sourcePositionInFront(DamageSource source) {
        Vec3 sourcePos = source.m_7270_();
        if (sourcePos == null && source.m_7639_() != null) sourcePos = source.m_7639_().m_20182_();
        if (sourcePos == null) return false;
        Vec3 toSource = sourcePos.m_82546_(this.m_20182_()).m_82541_();
        Vec3 forward = Vec3.m_82498_(0.0F, this.m_146908_()).m_82541_();
        // Both vectors are unit length, so a dot above 0.25 means the source lies within about
        // 75.5° of the facing direction. toSource keeps its vertical part, so a source far above
        // or below scores lower.
        return forward.m_82526_(toSource) > 0.25;
    }

    /**
     * Server-only and only while the squad is in combat. The cooldown (default 120 ticks) is spent
     * even when the sidestep falls back to a push.
     */
    private void tryCombatRoll() {
        if (this.m_9236_().f_46443_ || !AcceleratedTroopsSquadManager.isCombat(this)) return;
        long now = this.m_9236_().m_46467_();
        if (now < this.rollReadyAt) return;
        this.rollReadyAt = now + this.rollCooldownTicks();
        double distance = this.rollDistance();
        Vec3 forward = Vec3.m_82498_(0.0F, this.m_146908_()).m_82541_();
        // (-z, 0, x) is the facing vector turned 90° on the horizontal plane; the random sign
        // picks left or right, scaled to the roll distance (default 4).
        Vec3 side = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_)
                .m_82490_(this.m_217043_().m_188499_() ? distance : -distance);
        AABB destination = this.m_20191_().m_82383_(side);
        // Moves instantly when the shifted bounding box passes the level check. Otherwise it adds
        // a 0.8 sideways push and 0.1 upward, and sets f_19812_ so the new motion takes effect.
        if (this.m_9236_().m_45756_(this, destination)) {
            this.m_6021_(this.m_20185_() + side.f_82479_, this.m_20186_(), this.m_20189_() + side.f_82481_);
        } else {
            this.m_20256_(this.m_20184_().m_82549_(side.m_82541_().m_82490_(0.8)).m_82520_(0.0, 0.1, 0.0));
            this.f_19812_ = true;
        }
    }

    private void tryUseUtilityPayload(ServerLevel level) {
        // Only a target the squad manager accepts as a player combat target keeps utility tracking
        // alive; any other target clears it.
        LivingEntity target = this.m_5448_();
        if (!AcceleratedTroopsSquadManager.isPlayerCombatTarget(this, target)) {
            this.utilityPlayerTarget = null;
            return;
        }
        long now = level.m_46467_();
        // A new target restarts the budget. The first throw is set to slot × spread plus a roll
        // below 12: slot 2 with spread 8 gives 16–27 ticks from now, passed through the squad
        // manager's reservation.
        if (!target.m_20148_().equals(this.utilityPlayerTarget)) {
            this.utilityPlayerTarget = target.m_20148_();
            this.utilityWindowStart = now;
            this.utilityUses = 0;
            int initialSpread = Math.max(0, DealtBossesConfig.intValue("accelerated_troops.utility_initial_spread_ticks", 8));
            this.utilityReadyAt = AcceleratedTroopsSquadManager.reserveUtilityUse(this,
                    now + (long) this.squadSlot * initialSpread + this.m_217043_().m_188503_(12));
        }
        int window = Math.max(1, DealtBossesConfig.intValue("accelerated_troops.utility_window_ticks", 320));
        // Each window (default 320 ticks) allows up to utility_uses_per_window throws (default 4);
        // a zero start also opens a fresh window.
        if (this.utilityWindowStart <= 0L || now - this.utilityWindowStart >= window) {
            this.utilityWindowStart = now;
            this.utilityUses = 0;
        }
        int maxUses = Math.max(0, DealtBossesConfig.intValue("accelerated_troops.utility_uses_per_window", 4));
        if (this.utilityUses >= maxUses || now < this.utilityReadyAt) return;
        // Targets beyond follow range get no throw, and the budget and ready time are left
        // untouched.
        if (this.m_20280_(target) > this.followRange() * this.followRange()) return;
        double nearDistance = Math.max(1.0, DealtBossesConfig.doubleValue("accelerated_troops.utility_near_distance", 12.0));
        boolean near = this.m_20280_(target) <= nearDistance * nearDistance;
        // Obstructed means at least 8 (by default) solid positions among the 100 around the
        // target's block.
        boolean obstructed = obstructionCount(target.m_20183_()) >= Math.max(1, DealtBossesConfig.intValue("accelerated_troops.utility_obstacle_threshold", 8));
        // The pool depends on two checks: near and obstructed, near only, obstructed only, or
        // neither. A kind is then picked uniformly from that pool.
        List<AcceleratedTroopsPayloadEntity.Kind> pool;
        if (near && obstructed) pool = List.of(AcceleratedTroopsPayloadEntity.Kind.FRAG,
                AcceleratedTroopsPayloadEntity.Kind.TRIPLE_HAND_CANNON, AcceleratedTroopsPayloadEntity.Kind.SHOCK_ARROW,
                AcceleratedTroopsPayloadEntity.Kind.WALL_DRILL, AcceleratedTroopsPayloadEntity.Kind.TIGER_CANNON);
        else if (near) pool = List.of(AcceleratedTroopsPayloadEntity.Kind.QUICK_FLASH,
                AcceleratedTroopsPayloadEntity.Kind.DEWAR, AcceleratedTroopsPayloadEntity.Kind.SPIDERLING);
        else if (obstructed) pool = List.of(AcceleratedTroopsPayloadEntity.Kind.SHOCK_ORB,
                AcceleratedTroopsPayloadEntity.Kind.PULSE);
        else pool = List.of(AcceleratedTroopsPayloadEntity.Kind.SUPPRESSION_STIM,
                AcceleratedTroopsPayloadEntity.Kind.TEAR_GAS, AcceleratedTroopsPayloadEntity.Kind.MEDICAL_WASTE,
                AcceleratedTroopsPayloadEntity.Kind.COMPOSITE_INCENDIARY);
        AcceleratedTroopsPayloadEntity.Kind kind = pool.get(this.m_217043_().m_188503_(pool.size()));
        this.launchPayload(level, target, kind);
        ++this.utilityUses;
        // The next throw is at least 24 ticks away, plus a jitter of 0 to 24 inclusive by default,
        // again routed through the squad reservation.
        int minimumInterval = Math.max(1, DealtBossesConfig.intValue("accelerated_troops.utility_min_interval_ticks", 24));
        int jitter = Math.max(0, DealtBossesConfig.intValue("accelerated_troops.utility_interval_jitter_ticks", 24));
        this.utilityReadyAt = AcceleratedTroopsSquadManager.reserveUtilityUse(this, now + minimumInterval
                + (jitter <= 0 ? 0 : this.m_217043_().m_188503_(jitter + 1)));
    }

    private void launchPayload(ServerLevel level, LivingEntity target, AcceleratedTroopsPayloadEntity.Kind kind) {
        // TRIPLE_HAND_CANNON launches three projectiles; every other kind launches one.
        int count = kind == AcceleratedTroopsPayloadEntity.Kind.TRIPLE_HAND_CANNON ? 3 : 1;
        for (int i = 0; i < count; ++i) {
            Vec3 targetLead = target.m_20184_().m_82542_(UTILITY_TARGET_LEAD_TICKS, 0.0, UTILITY_TARGET_LEAD_TICKS);
            Vec3 aim = target.m_20182_().m_82549_(targetLead).m_82520_(0.0, target.m_20206_() * 0.45, 0.0);
            // Spreads the three cannon shots sideways around the aim point: i=0 gives (-0.8,
            // +0.55), i=1 none, i=2 (+0.8, -0.55).
            if (count > 1) aim = aim.m_82520_((double)(i - 1) * 0.8, 0.0, (double)(1 - i) * 0.55);
            Entity payload = this.createRealPayload(level, target, kind);
            // A null payload is skipped without aborting the remaining shots.
            if (payload == null) continue;
            // Spawns half a block along m_20154_ from m_146892_, then 0.15 lower.
            Vec3 start = this.m_146892_().m_82549_(this.m_20154_().m_82490_(0.5));
            payload.m_6034_(start.f_82479_, start.f_82480_ - 0.15, start.f_82481_);
            // Drones and spiderlings are spawned in place with no launch velocity.
            if (payload instanceof VlinderMedicalDroneEntity || payload instanceof GizmoSpiderlingEntity) {
                level.m_7967_(payload);
                continue;
            }
            Vec3 delta = aim.m_82546_(start);
            double length = Math.max(0.001, delta.m_82553_());
            // Example: a frag at 14 blocks has base speed 1.45 and a floor of 14 / 7 = 2.0, so it
            // flies at 2.0. Past 12 blocks the lift is at least 0.18.
            double speed = Math.max(this.payloadSpeed(kind), length / UTILITY_EFFECTIVE_TRAVEL_TICKS);
            double lift = length > 12.0 ? Math.max(this.payloadLift(kind), 0.18) : this.payloadLift(kind);
            // Scales the aim vector to the chosen speed and then adds lift, so the actual speed is
            // slightly above the computed value.
            payload.m_20256_(delta.m_82490_(speed / length).m_82520_(0.0, lift, 0.0));
            level.m_7967_(payload);
        }
    }

    @Nullable
    private Entity createRealPayload(ServerLevel level, LivingEntity target, AcceleratedTroopsPayloadEntity.Kind kind) {
        return switch (kind) {
            case FRAG -> new ShepherdFragGrenadeEntity(ModEntities.SHEPHERD_FRAG_GRENADE.get(), level, this, 70);
            case TRIPLE_HAND_CANNON -> new DWolfHandCannonGrenadeEntity(ModEntities.D_WOLF_HAND_CANNON_GRENADE.get(), level, this);
            case TIGER_CANNON -> new VyronTigerCannonEntity(ModEntities.VYRON_TIGER_CANNON.get(), level, this);
            case QUICK_FLASH -> new NoxFlashGrenadeEntity(ModEntities.NOX_FLASH_GRENADE.get(), level, this);
            case DEWAR -> new NTwoDewarCanisterEntity(ModEntities.N_TWO_DEWAR_CANISTER.get(), level, this);
            case SHOCK_ORB -> new MorseShockOrbEntity(ModEntities.MORSE_SHOCK_ORB.get(), level, this);
            case WALL_DRILL -> new TempestWallDrillStingerEntity(ModEntities.TEMPEST_WALL_DRILL_STINGER.get(), level, this);
            case PULSE -> new RaptorPulseGrenadeEntity(ModEntities.RAPTOR_PULSE_GRENADE.get(), level, this);
            case COMPOSITE_INCENDIARY -> new UluruIncendiaryGrenadeEntity(ModEntities.ULURU_INCENDIARY_GRENADE.get(), level, this);
            case SHOCK_ARROW -> new LunaShockArrowEntity(ModEntities.LUNA_SHOCK_ARROW.get(), level, this, true);
            case SPIDERLING -> new GizmoSpiderlingEntity(ModEntities.GIZMO_SPIDERLING.get(), level, this.m_20148_());
            case TEAR_GAS -> new ToxikTearGasGrenadeEntity(ModEntities.TOXIK_TEAR_GAS_GRENADE.get(), level, this);
            case SUPPRESSION_STIM -> new StingerStimProjectileEntity(ModEntities.STINGER_STIM_PROJECTILE.get(), level,
                    this, target.m_20148_(), StingerStimMode.SUPPRESS);
            case MEDICAL_WASTE -> target instanceof ServerPlayer player
                    ? new VlinderMedicalDroneEntity(ModEntities.VLINDER_MEDICAL_DRONE.get(), level, this,
                    player, VlinderDroneMode.INTERFERE) : null;
        };
    }

    /**
     * Base launch speeds per kind; launchPayload raises them when the target is far enough that
     * distance / 7 is larger.
     */
    private double payloadSpeed(AcceleratedTroopsPayloadEntity.Kind kind) {
        return switch (kind) {
            case FRAG -> 1.45;
            case TRIPLE_HAND_CANNON -> 2.05;
            case TIGER_CANNON -> 1.90;
            case DEWAR -> 1.10;
            case SHOCK_ORB -> 1.45;
            case WALL_DRILL -> 2.25;
            case PULSE -> 1.35;
            case COMPOSITE_INCENDIARY -> 2.25;
            case SHOCK_ARROW -> 2.50;
            case TEAR_GAS -> 1.10;
            case SUPPRESSION_STIM -> 2.25;
            case QUICK_FLASH, MEDICAL_WASTE, SPIDERLING -> 1.35;
        };
    }

    /**
     * Upward velocity added after aiming; kinds not listed use 0.18.
     */
    private double payloadLift(AcceleratedTroopsPayloadEntity.Kind kind) {
        return switch (kind) {
            case FRAG, SHOCK_ORB, PULSE -> 0.18;
            case TRIPLE_HAND_CANNON -> 0.05;
            case TIGER_CANNON -> 0.08;
            case WALL_DRILL, SUPPRESSION_STIM, SHOCK_ARROW -> 0.0;
            case DEWAR -> 0.22;
            case COMPOSITE_INCENDIARY -> 0.14;
            default -> 0.18;
        };
    }

    /**
     * Scans a 5×4×5 box (100 positions) from one block below to two above the center, counting
     * positions whose collision shape is not empty.
     */
    private int obstructionCount(BlockPos center) {
        int count = 0;
        for (int x = -2; x <= 2; ++x) {
            for (int y = -1; y <= 2; ++y) {
                for (int z = -2; z <= 2; ++z) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    if (!this.m_9236_().m_8055_(pos).m_60812_(this.m_9236_(), pos).m_83281_()) {
                        ++count;
                    }
                }
            }
        }
        return count;
    }

    private void setBase(Attribute attribute, double value) {
        // Attributes the entity lacks are skipped silently instead of failing.
        if (this.m_21051_(attribute) != null) this.m_21051_(attribute).m_22100_(value);
    }

    /**
     * Each getter reads config on every call and clamps to a floor, so changed values apply on the
     * next use.
     */
    private double maxHealth() {
        return Math.max(1.0, DealtBossesConfig.doubleValue("accelerated_troops.member_max_health", 125.0));
    }

    private double armor() {
        return Math.max(0.0, DealtBossesConfig.doubleValue("accelerated_troops.member_armor", 20.0));
    }

    private double movementSpeed() {
        return Math.max(0.0, DealtBossesConfig.doubleValue("accelerated_troops.movement_speed", 0.10));
    }

    private double followRange() {
        return Math.max(1.0, DealtBossesConfig.doubleValue("accelerated_troops.follow_range", 75.0));
    }

    /**
     * A configured value of 0 disables the shield: the flag starts false and frontal absorption
     * never triggers.
     */
    private float shieldMaxDurability() {
        return Math.max(0.0F, DealtBossesConfig.floatValue("accelerated_troops.shield_durability", 750.0F));
    }

    private int shieldRecoveryTicks() {
        return Math.max(1, DealtBossesConfig.intValue("accelerated_troops.shield_recovery_ticks", 2400));
    }

    private int rollCooldownTicks() {
        return Math.max(1, DealtBossesConfig.intValue("accelerated_troops.roll_cooldown_ticks", 120));
    }

    private double rollDistance() {
        return Math.max(0.0, DealtBossesConfig.doubleValue("accelerated_troops.roll_distance", 4.0));
    }

    private float nonPlayerDamageMultiplier() {
        return Math.max(0.0F, DealtBossesConfig.floatValue("accelerated_troops.non_player_damage_multiplier", 0.05F));
    }

    private float repeatedDamageBonus() {
        return Math.max(0.0F, DealtBossesConfig.floatValue("accelerated_troops.repeated_player_damage_bonus", 0.10F));
    }

    private float switchHealFraction() {
        return Math.max(0.0F, DealtBossesConfig.floatValue("accelerated_troops.attacker_switch_heal_fraction", 0.10F));
    }

    private int switchHealCooldownTicks() {
        return Math.max(1, DealtBossesConfig.intValue("accelerated_troops.attacker_switch_heal_cooldown_ticks", 100));
    }

    private int shootingBurstMinTicks() {
        return Math.max(1, DealtBossesConfig.intValue("accelerated_troops.shooting_burst_min_ticks", 120));
    }

    private int shootingBurstMaxTicks() {
        // Max is raised to min if configured lower, so randomTicks always gets a valid range; the
        // pause getters work the same way.
        return Math.max(this.shootingBurstMinTicks(),
                DealtBossesConfig.intValue("accelerated_troops.shooting_burst_max_ticks", 160));
    }

    private int shootingPauseMinTicks() {
        return Math.max(1, DealtBossesConfig.intValue("accelerated_troops.shooting_pause_min_ticks", 60));
    }

    private int shootingPauseMaxTicks() {
        return Math.max(this.shootingPauseMinTicks(),
                DealtBossesConfig.intValue("accelerated_troops.shooting_pause_max_ticks", 100));
    }

    private int randomTicks(int min, int max) {
        // The range is inclusive on both ends: min 120 and max 160 give 120 plus a roll below 41.
        return min + this.m_217043_().m_188503_(Math.max(1, max - min + 1));
    }

    private float lootChance(String key, float defaultValue) {
        // Chances are clamped to between 0 and 1, so a setting of 1 or more always drops the item
        // and a setting of 0 or less never does.
        return Math.max(0.0F, Math.min(1.0F,
                DealtBossesConfig.floatValue("accelerated_troops.loot." + key, defaultValue)));
    }
}
