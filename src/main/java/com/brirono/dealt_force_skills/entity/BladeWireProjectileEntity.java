/*
 * A thrown projectile that drifts under gravity and bounces off block faces, then calls
 * SinevaSkills.deployBladeWire at a block position and removes itself. It deploys on a top-face
 * hit, when the bounce limit is reached, when a bounce leaves too little speed, or when it runs
 * long or slows below a threshold. Hit handling runs only on the server side. The bounce count is
 * saved so the limit survives a reload.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.character.sineva.SinevaSkills;
import com.brirono.dealt_force_skills.util.ProjectileBouncePhysics;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class BladeWireProjectileEntity extends Projectile implements ItemSupplier {
	/**
	 * Number of reflections so far; handleBlockHit deploys instead once this reaches 3.
	 */
	private int bounces;

	public BladeWireProjectileEntity(EntityType<? extends BladeWireProjectileEntity> type, Level level) {
		super(type, level);
	}

	public BladeWireProjectileEntity(EntityType<? extends BladeWireProjectileEntity> type, Level level, LivingEntity owner) {
		super(type, level);
		m_5602_(owner);
	}

	@Override
	public ItemStack m_7846_() {
		return new ItemStack(Items.f_41863_);
	}

	@Override
	protected void m_8097_() {
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		Vec3 motion = m_20184_();
		if (!m_9236_().f_46443_) {
			// Only block hits are acted on; an entity hit is ignored and the projectile keeps
			// flying.
			HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
			if (hit.m_6662_() == HitResult.Type.BLOCK) {
				handleBlockHit((BlockHitResult) hit);
				// Returning skips the normal move so the reflected velocity and position set by
				// handleBlockHit are not overwritten this step.
				return;
			}
		}
		m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
		// Gravity before drag: a vertical speed of 0 becomes −0.03 × 0.99 = −0.0297.
		m_20256_(motion.m_82520_(0.0D, -0.03D, 0.0D).m_82490_(0.99D));
		m_20101_();
		// Deploys where it is once f_19797_ passes 80 or the squared speed drops under 0.025,
		// about 0.16 per step.
		if (!m_9236_().f_46443_ && (f_19797_ > 80 || m_20184_().m_82556_() < 0.025D)) {
			deploy(m_20183_());
		}
	}

	@Override
	protected boolean m_5603_(Entity entity) {
		return entity != m_19749_() && super.m_5603_(entity);
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		bounces = tag.m_128451_("Bounces");
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128405_("Bounces", bounces);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	private void handleBlockHit(BlockHitResult hit) {
		Direction face = hit.m_82434_();
		Vec3 motion = m_20184_();
		// A hit on the UP face deploys at once at the block offset from the hit block by that
		// face.
		if (face == Direction.UP) {
			deploy(hit.m_82425_().m_121945_(face));
			return;
		}
		if (bounces >= 3) {
			deploy(hit.m_82425_().m_121945_(face));
			return;
		}
		bounces++;
		Vec3 reflected = ProjectileBouncePhysics.reflect(face, motion, 0.65D, 0.45D, 0.85D);
		// Reflected motion whose squared length falls under 0.018 deploys instead of creeping
		// along the surface.
		if (reflected.m_82556_() < 0.018D) {
			deploy(hit.m_82425_().m_121945_(face));
			return;
		}
		m_20256_(reflected);
		Vec3 hitPos = hit.m_82450_();
		// Starts the projectile 5% of the new velocity off the hit point, so the next trace starts
		// just off the surface.
		m_6034_(hitPos.f_82479_ + reflected.f_82479_ * 0.05D, hitPos.f_82480_ + reflected.f_82480_ * 0.05D,
				hitPos.f_82481_ + reflected.f_82481_ * 0.05D);
	}

	private void deploy(BlockPos pos) {
		if (m_9236_() instanceof ServerLevel level) {
			// Only a ServerPlayer owner gets a wire placed; any other owner, or none, just removes
			// the projectile.
			if (m_19749_() instanceof ServerPlayer player) {
				SinevaSkills.deployBladeWire(level, pos, player);
			}
			m_146870_();
		} else {
			m_146870_();
		}
	}
}
