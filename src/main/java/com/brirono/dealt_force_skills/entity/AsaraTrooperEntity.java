/*
 * A standalone Saeed guard whose AsaraTrooperRole sets its guard type, starting gun and
 * multipliers for speed, target range, attributes and outgoing damage. Static helpers decide who
 * counts as an Asara ally, namely troopers, the beacon boss, non-standalone guards and players
 * SaeedStateManager marks as Saeed. Those checks drive both the team test and the early refusal of
 * incoming damage. On death it drops the weapon with ammo, guard-type gear and bird-nest loot
 * once, guarded by a persistent flag.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.character.saeed.AsaraTaczEquipment;
import com.brirono.dealt_force_skills.character.saeed.SaeedGuardType;
import com.brirono.dealt_force_skills.character.saeed.SaeedStateManager;
import com.brirono.dealt_force_skills.compat.TamarindCompatEvents;
import com.brirono.dealt_force_skills.registry.ModItems;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class AsaraTrooperEntity extends SaeedGuardEntity {
	private static final String DROPPED_LOOT = "AsaraTrooperDroppedLoot";

	private final AsaraTrooperRole role;

	public AsaraTrooperEntity(EntityType<? extends SaeedGuardEntity> type, Level level, AsaraTrooperRole role) {
		super(type, level);
		this.role = role;
		// configureStandalone runs before equipment is set, using the role's guard type.
		configureStandalone(role.guardType());
		m_8061_(EquipmentSlot.MAINHAND, AsaraTaczEquipment.randomGun(role, f_19796_));
		// Only GUARD_SOLDIER has its offhand set, to ItemStack.f_41583_.
		if (role == AsaraTrooperRole.GUARD_SOLDIER) {
			m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
		}
	}

	@Override
	protected boolean isStandaloneTrooper() {
		return true;
	}

	public AsaraTrooperRole role() {
		return role;
	}

	@Override
	protected double standaloneAttributeMultiplier() {
		return role.attributeMultiplier();
	}

	@Override
	protected void applyStandaloneAttributes(SaeedGuardType type) {
		// Super applies the base values first; these two then overwrite speed and target range.
		super.applyStandaloneAttributes(type);
		if (m_21051_(Attributes.f_22279_) != null) {
			m_21051_(Attributes.f_22279_).m_22100_(type.speed() * role.speedMultiplier());
		}
		if (m_21051_(Attributes.f_22277_) != null) {
			m_21051_(Attributes.f_22277_)
					.m_22100_(Math.max(35.0D, type.targetRange() + 6.0D) * role.targetRangeMultiplier());
		}
	}

	public float outgoingDamageMultiplier() {
		// Base factor 0.60 scaled by the role: a role damage multiplier of 1.5 gives 0.9.
		return 0.60F * (float) role.damageMultiplier();
	}

	public static AsaraTrooperEntity sourceTrooper(DamageSource source) {
		if (source == null) {
			return null;
		}
		// The m_7639_ entity is checked first and wins over m_7640_ when both are troopers.
		if (source.m_7639_() instanceof AsaraTrooperEntity trooper) {
			return trooper;
		}
		return source.m_7640_() instanceof AsaraTrooperEntity direct ? direct : null;
	}

	public static boolean isAsaraAlly(Entity entity) {
		// Troopers must be matched before the SaeedGuardEntity branch: they are guards whose
		// isStandaloneTrooper() is true, so that branch would call them non-allies. A null entity
		// falls through every test to false.
		if (entity instanceof AsaraTrooperEntity || entity instanceof BeaconBossEntity) {
			return true;
		}
		if (entity instanceof SaeedGuardEntity guard) {
			return !guard.isStandaloneTrooper();
		}
		return entity instanceof Player player && SaeedStateManager.isSaeed(player);
	}

	public static boolean sourceIsAsara(DamageSource source) {
		return source != null && (source.m_7639_() instanceof AsaraTrooperEntity
				|| source.m_7640_() instanceof AsaraTrooperEntity);
	}

	public static boolean shouldCancelFriendlyDamage(Entity target, DamageSource source) {
		if (source == null) {
			return false;
		}
		// Covers both directions: an Asara source hitting any ally, or any ally-sourced hit on a
		// trooper.
		if (sourceIsAsara(source) && isAsaraAlly(target)) {
			return true;
		}
		return target instanceof AsaraTrooperEntity
				&& (isAsaraAlly(source.m_7639_()) || isAsaraAlly(source.m_7640_()));
	}

	@Override
	public boolean m_7307_(Entity target) {
		return isAsaraAlly(target) || super.m_7307_(target);
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// Damage from an allied source is refused before super runs, so none of the parent's
		// damage handling sees it.
		if (isAsaraAlly(source.m_7639_()) || isAsaraAlly(source.m_7640_())) {
			return false;
		}
		return super.m_6469_(source, amount);
	}

	@Override
	protected void dropStandaloneDeathLoot() {
		// The persistent flag makes repeat calls do nothing, so loot drops only once per entity.
		if (!(m_9236_() instanceof ServerLevel level) || getPersistentData().m_128471_(DROPPED_LOOT)) {
			return;
		}
		getPersistentData().m_128379_(DROPPED_LOOT, true);

		// Drops a one-item copy of the held gun with reserve ammo cleared, plus ammo matching it
		// in an amount of 30 plus f_19796_.m_188503_(61). Nothing drops if the hand is empty.
		ItemStack weapon = m_21205_().m_41777_();
		if (!weapon.m_41619_()) {
			weapon.m_41764_(1);
			AsaraTaczEquipment.clearReserveAmmo(weapon);
			m_19983_(weapon);
			for (ItemStack ammo : AsaraTaczEquipment.matchingAmmo(weapon, 30 + f_19796_.m_188503_(61))) {
				m_19983_(ammo);
			}
		}

		switch (guardType()) {
		case IRON_RAIN -> m_19983_(new ItemStack(ModItems.MASK1_IRON_WALL_HELMET.get()));
		case FIREEYE -> dropRepairKits();
		case THUNDER -> {
			m_19983_(new ItemStack(ModItems.D6_TACTICAL_HELMET.get()));
			m_19983_(new ItemStack(ModItems.SAMURAI_BALLISTIC_VEST.get()));
		}
		default -> {
		}
		}
		for (ItemStack birdNest : TamarindCompatEvents.createBirdNestLoot(level, 1, 4)) {
			m_19983_(birdNest);
		}
	}

	private void dropRepairKits() {
		List<Item> kits = List.of(ModItems.STANDARD_ARMOR_REPAIR_KIT.get(),
				ModItems.STANDARD_HELMET_REPAIR_KIT.get(), ModItems.PRECISION_ARMOR_REPAIR_KIT.get(),
				ModItems.PRECISION_HELMET_REPAIR_KIT.get(), ModItems.ADVANCED_ARMOR_REPAIR_KIT.get(),
				ModItems.ADVANCED_HELMET_REPAIR_KIT.get());
		// One plus m_188503_(2) picks, each from the six kits by index; the same kit can come up
		// twice.
		int count = 1 + f_19796_.m_188503_(2);
		for (int i = 0; i < count; i++) {
			m_19983_(new ItemStack(kits.get(f_19796_.m_188503_(kits.size()))));
		}
	}
}
