package com.brirono.dealt_force_skills.block;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.Vec3;

/**
 * Uluru's quick cover: a solid block that the cover package builds into a wall.
 */
public class QuickCoverBlock extends Block {
    public QuickCoverBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60913_(3.0F, 6.0F).m_60955_());
    }

    /**
     * The wear a projectile does to cover and blade wire where it hits: twice its speed in blocks
     * per tick, at least 1; a full-draw arrow (about 3) wears 6.
     */
    public static double projectileDamage(Projectile projectile, Vec3 hitPos) {
        return Math.max(1.0D, projectile.m_20184_().m_82553_() * 2.0D);
    }
}
