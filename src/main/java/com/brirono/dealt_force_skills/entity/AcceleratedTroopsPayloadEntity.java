/*
 * A thrown payload fired by an AcceleratedTroopsEntity at a target point, with one of fourteen
 * Kind presets. The constructor aims it, and each m_8119_ call moves it and slows and drops it. It
 * detonates on a block hit, on any entity hit, when its life reaches the fuse, or when m_20096_()
 * is true. detonate reads radius, damage and effect length from DealtBossesConfig under a key
 * built from the kind id, then hurts the owner's valid enemies and applies the kind's effect. The
 * kind lives in synced entity data so both sides see the same item and arc.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.character.electronics.ElectronicInterferenceManager;
import com.brirono.dealt_force_skills.config.DealtBossesConfig;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.skill.SkillDamageHelper;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public final class AcceleratedTroopsPayloadEntity extends Projectile implements ItemSupplier {
	/**
	 * Holds the Kind ordinal rather than the enum, so it can go through the integer serializer;
	 * read it back through kind() so a bad value falls back to FRAG.
	 */
	private static final EntityDataAccessor<Integer> DATA_KIND = SynchedEntityData
			.m_135353_(AcceleratedTroopsPayloadEntity.class, EntityDataSerializers.f_135028_);

	/**
	 * Counts m_8119_ calls since spawn and is compared with fuseTicks(); it is saved so a reloaded
	 * payload keeps its remaining fuse.
	 */
	private int life;

	public AcceleratedTroopsPayloadEntity(EntityType<? extends AcceleratedTroopsPayloadEntity> type, Level level) {
		super(type, level);
	}

	public AcceleratedTroopsPayloadEntity(Level level, AcceleratedTroopsEntity owner, Kind kind, Vec3 target) {
		this(ModEntities.ACCELERATED_TROOPS_PAYLOAD.get(), level);
		m_5602_(owner);
		setKind(kind);
		// Launch point is half a block along the owner's m_20154_ vector from m_146892_, then
		// lowered by 0.15.
		Vec3 start = owner.m_146892_().m_82549_(owner.m_20154_().m_82490_(0.5D));
		m_6034_(start.f_82479_, start.f_82480_ - 0.15D, start.f_82481_);
		Vec3 dir = target.m_82546_(start);
		// Scaling dir by speed / distance gives a velocity of length speed toward the target; for
		// a target 10 blocks away, FRAG gets 1.35 per tick along dir. The 0.001 floor avoids
		// dividing by zero when the target is the start point.
		double distance = Math.max(0.001D, dir.m_82553_());
		// The upward kick is added after the scaling: 0.28 for highArc kinds and 0.12 otherwise,
		// so the arc does not depend on distance.
		double speed = kind == Kind.SPIDERLING ? 1.0D : 1.35D;
		m_20256_(dir.m_82490_(speed / distance).m_82520_(0.0D, kind.highArc ? 0.28D : 0.12D, 0.0D));
	}

	@Override
	protected void m_8097_() {
		// FRAG is the default until setKind runs; setKind and byOrdinal use the same fallback.
		f_19804_.m_135372_(DATA_KIND, Kind.FRAG.ordinal());
	}

	public Kind kind() {
		return Kind.byOrdinal(f_19804_.m_135370_(DATA_KIND));
	}

	public void setKind(Kind kind) {
		f_19804_.m_135381_(DATA_KIND, kind == null ? Kind.FRAG.ordinal() : kind.ordinal());
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		life++;
		// Motion is captured before the hit check, so this step moves by the old velocity even if
		// a hit was handled.
		Vec3 motion = m_20184_();
		HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
		if (hit.m_6662_() != HitResult.Type.MISS) {
			m_6532_(hit);
		}
		m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
		// Drag then gravity: a vertical speed of 0.12 becomes 0.12 × 0.98 − 0.045 = 0.0726 on the
		// next step.
		m_20256_(motion.m_82490_(0.98D).m_82520_(0.0D, -0.045D, 0.0D));
		if (!m_9236_().f_46443_ && (life >= fuseTicks() || m_20096_())) {
			detonate(m_20182_());
		}
	}

	@Override
	protected void m_6532_(HitResult result) {
		super.m_6532_(result);
		if (!m_9236_().f_46443_ && (result.m_6662_() == HitResult.Type.BLOCK || result instanceof EntityHitResult)) {
			detonate(result.m_82450_());
		}
	}

	@Override
	protected boolean m_5603_(Entity target) {
		// Excluding the owner keeps the payload from hitting the trooper that just threw it.
		return target != m_19749_() && super.m_5603_(target);
	}

	private void detonate(Vec3 pos) {
		// Returns unless this runs in a ServerLevel and m_213877_() is false.
		if (!(m_9236_() instanceof ServerLevel level) || m_213877_()) {
			return;
		}
		// Owner is null when it is missing or not a troops entity, and then the loop below skips
		// every target, so the blast only makes particles and sound.
		AcceleratedTroopsEntity owner = m_19749_() instanceof AcceleratedTroopsEntity troops ? troops : null;
		Kind kind = kind();
		// Config key example: "accelerated_troops.payload.frag.radius", with the enum's 5.0 as
		// default. Negative values clamp to 0.
		double radius = Math.max(0.0D,
				DealtBossesConfig.doubleValue("accelerated_troops.payload." + kind.id + ".radius", kind.radius));
		level.m_8767_(kind.fire ? ParticleTypes.f_123744_ : ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_,
				pos.f_82481_, 45, radius * 0.25D, 0.25D, radius * 0.25D, 0.08D);
		level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
				kind.fire ? SoundEvents.f_11913_ : SoundEvents.f_11928_, SoundSource.HOSTILE, 1.0F,
				0.8F + f_19796_.m_188501_() * 0.4F);
		if (kind == Kind.PULSE || kind == Kind.MEDICAL_WASTE) {
			ElectronicInterferenceManager.disruptElectronicDevices(level, pos, radius);
		}
		// The box is only a coarse query. The squared-distance test below cuts it to a sphere, so
		// a target at offset (4, 0, 4) from a 5.0 blast lies in the box but is skipped, since 32 >
		// 25.
		AABB area = new AABB(pos, pos).m_82400_(radius);
		for (LivingEntity target : level.m_6443_(LivingEntity.class, area, LivingEntity::m_6084_)) {
			if (owner == null || !owner.isValidEnemy(target) || target.m_20238_(pos) > radius * radius) {
				continue;
			}
			// Damage is read from config inside the loop, once per target.
			float damage = DealtBossesConfig.floatValue("accelerated_troops.payload." + kind.id + ".damage",
					kind.damage);
			// A configured damage of 0 or less skips the hurt call, but the effect below still
			// applies.
			if (damage > 0.0F) {
				// f_19802_ is set to 0 on each damaged target right before the hurt call.
				target.f_19802_ = 0;
				SkillDamageHelper.hurt(target, SkillDamageHelper.trueDamage(level, this, owner), owner, damage);
			}
			applyEffect(kind, target, owner);
		}
		m_146870_();
	}

	private static void applyEffect(Kind kind, LivingEntity target, AcceleratedTroopsEntity owner) {
		// Effect length comes from config with the enum's effectTicks as default; kinds with no
		// case below (TRIPLE_HAND_CANNON, FRAG) ignore it.
		int ticks = DealtBossesConfig.intValue("accelerated_troops.payload." + kind.id + ".effect_ticks",
				kind.effectTicks);
		switch (kind) {
		case QUICK_FLASH -> target.m_147207_(
				new MobEffectInstance(ModEffects.MORSE_FLASH_BLIND.get(), ticks, 0, false, true, true), owner);
		case DEWAR -> {
			target.m_147207_(
					new MobEffectInstance(MobEffects.f_19597_, ticks, 3, false, true, true), owner);
			target.m_147207_(new MobEffectInstance(ModEffects.N_TWO_DISRUPTED.get(), ticks, 0, false, true, true),
					owner);
		}
		case SPIDERLING -> target.m_147207_(
				new MobEffectInstance(ModEffects.CORROSION.get(), ticks, 1, false, true, true), owner);
		case SHOCK_ARROW, SHOCK_ORB, TIGER_CANNON -> target.m_147207_(
				new MobEffectInstance(ModEffects.STUN.get(), ticks, 0, false, true, true), owner);
		case PULSE -> {
			target.m_147207_(
					new MobEffectInstance(ModEffects.RAPTOR_ACTION_PAUSE.get(), ticks, 0, false, true, true), owner);
			target.m_147207_(new MobEffectInstance(ModEffects.RAPTOR_ELECTROMAGNETIC_INTERFERENCE.get(), ticks, 0,
					false, true, true), owner);
		}
		case TEAR_GAS -> target.m_147207_(
				new MobEffectInstance(ModEffects.TOXIK_TEAR_GAS_BLIND.get(), ticks, 0, false, true, true), owner);
		case MEDICAL_WASTE -> target.m_147207_(
				new MobEffectInstance(ModEffects.VLINDER_MEDICAL_WASTE_INTERFERENCE.get(), ticks, 0, false, true, true),
				owner);
		case SUPPRESSION_STIM -> target.m_147207_(
				new MobEffectInstance(ModEffects.STINGER_STIM_SUPPRESSION.get(), ticks, 0, false, true, true), owner);
		case WALL_DRILL -> target.m_147207_(
				new MobEffectInstance(ModEffects.TEMPEST_DISARMED.get(), ticks, 0, false, true, true), owner);
		// This kind sets m_20254_ with ticks divided by 20 instead of adding an effect: 120 ticks
		// gives 6, and anything under 40 gives 1.
		case COMPOSITE_INCENDIARY -> target.m_20254_(Math.max(1, ticks / 20));
		default -> {
		}
		}
	}

	private int fuseTicks() {
		// Fuse is never below 8 whatever the config says, so a payload always gets at least 8
		// steps of flight before the timed detonation.
		return Math.max(8, DealtBossesConfig.intValue("accelerated_troops.payload." + kind().id + ".fuse_ticks",
				kind().fuseTicks));
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		// Saved as an ordinal, so reordering the enum constants changes what stored payloads load
		// as; out-of-range values load as FRAG.
		tag.m_128405_("Kind", kind().ordinal());
		tag.m_128405_("Life", life);
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		setKind(Kind.byOrdinal(tag.m_128451_("Kind")));
		// A negative stored life is clamped to 0.
		life = Math.max(0, tag.m_128451_("Life"));
	}

	@Override
	public ItemStack m_7846_() {
		// The kind's displayItem is what the payload shows through ItemSupplier.
		return new ItemStack(kind().displayItem);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		// Uses Forge's spawning packet so the client builds this modded entity type.
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	public enum Kind {
		/**
		 * Argument order: id, display item, radius, damage, effect ticks, fuse ticks, fire (picks
		 * flame particles and the alternate sound), highArc (0.28 instead of 0.12 upward launch).
		 */
		TRIPLE_HAND_CANNON("triple_hand_cannon", Items.f_42613_, 4.0D, 12.0F, 0, 24, true, true),
		TIGER_CANNON("tiger_cannon", Items.f_42688_, 5.5D, 16.0F, 30, 32, true, true),
		QUICK_FLASH("quick_flash", Items.f_42689_, 7.0D, 1.0F, 80, 16, false, false),
		WALL_DRILL("wall_drill", Items.f_151041_, 4.0D, 8.0F, 80, 24, false, false),
		SUPPRESSION_STIM("suppression_stim", Items.f_42737_, 4.0D, 4.0F, 160, 22, false, false),
		TEAR_GAS("tear_gas", Items.f_42518_, 5.0D, 2.0F, 160, 30, false, true),
		MEDICAL_WASTE("medical_waste", Items.f_42592_, 6.0D, 2.0F, 160, 30, false, true),
		COMPOSITE_INCENDIARY("composite_incendiary", Items.f_42542_, 6.0D, 10.0F, 120, 30, true, true),
		SPIDERLING("spiderling", Items.f_42591_, 3.5D, 10.0F, 200, 18, false, false),
		FRAG("frag", Items.f_42403_, 5.0D, 14.0F, 0, 30, false, true),
		DEWAR("dewar", Items.f_151055_, 5.5D, 5.0F, 120, 24, false, true),
		SHOCK_ARROW("shock_arrow", Items.f_42738_, 4.0D, 8.0F, 50, 20, false, false),
		SHOCK_ORB("shock_orb", Items.f_42584_, 7.0D, 4.0F, 80, 28, false, true),
		PULSE("pulse", Items.f_220224_, 10.0D, 1.0F, 100, 28, false, true);

		private final String id;
		private final Item displayItem;
		private final double radius;
		private final float damage;
		private final int effectTicks;
		private final int fuseTicks;
		private final boolean fire;
		private final boolean highArc;

		Kind(String id, Item displayItem, double radius, float damage, int effectTicks, int fuseTicks, boolean fire, boolean highArc) {
			this.id = id;
			this.displayItem = displayItem;
			this.radius = radius;
			this.damage = damage;
			this.effectTicks = effectTicks;
			this.fuseTicks = fuseTicks;
			this.fire = fire;
			this.highArc = highArc;
		}

		private static Kind byOrdinal(int ordinal) {
			Kind[] values = values();
			// Any ordinal outside 0..13 maps to FRAG instead of throwing.
			return ordinal < 0 || ordinal >= values.length ? FRAG : values[ordinal];
		}
	}
}
