/*
 * Steers a gravity-free missile by its owner's view. Before the base tick runs, the server
 * replaces the motion with the owner's look vector times SPEED, so the base hit test and position
 * step use that direction. When the owner is not a ServerPlayer or is dead, the base tick flies it
 * on its current motion with damping. isPlayerControlling lets other code ask whether a player has
 * a missile in flight, and burst hands the blast to UluruExplosionHelper.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.character.uluru.UluruExplosionHelper;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Uluru's loitering missile: flies where its owner looks for up to 200 ticks and explodes on what
 * it hits.
 */
public class UluruLoiteringMissileEntity extends SkillThrownEntity {
    /**
     * Blocks per tick. Since the motion is replaced on each steered tick, the 0.98 damping from
     * the previous tick never builds up.
     */
    private static final double SPEED = 0.8D;

    public UluruLoiteringMissileEntity(EntityType<? extends UluruLoiteringMissileEntity> type, Level level) {
        super(type, level, Items.f_42688_, 200);
    }

    public UluruLoiteringMissileEntity(EntityType<? extends UluruLoiteringMissileEntity> type, Level level, LivingEntity owner) {
        super(type, level, Items.f_42688_, 200, owner);
    }

    /** True while a missile of this player flies: the player steers it and holds no tool. */
    public static boolean isPlayerControlling(ServerPlayer player) {
        // Searches a box 256 blocks out from the player's bounding box, so a missile farther away
        // is not counted.
        return !player.m_284548_().m_6443_(UluruLoiteringMissileEntity.class, player.m_20191_().m_82400_(256.0D),
                missile -> missile.m_19749_() == player).isEmpty();
    }

    @Override
    protected double gravity() {
        return 0.0D;
    }

    @Override
    public void m_8119_() {
        if (!m_9236_().f_46443_ && m_19749_() instanceof ServerPlayer owner && owner.m_6084_()) {
            // Looking straight up gives a motion of (0, 0.8, 0); set before super.m_8119_ so this
            // tick's movement already uses it.
            m_20256_(owner.m_20154_().m_82490_(SPEED));
        }
        super.m_8119_();
    }

    @Override
    protected void burst(ServerLevel level, Vec3 pos, Entity hit) {
        LivingEntity owner = m_19749_() instanceof LivingEntity living ? living : null;
        // A missing or non-living owner becomes null before the helper call, and the radius around
        // the burst point is 5.
        UluruExplosionHelper.damageRadiusIgnoringInvulnerability(level, pos, this, owner, 5.0D, 14.0F, 4.0F, false, false, 0, true);
    }
}
