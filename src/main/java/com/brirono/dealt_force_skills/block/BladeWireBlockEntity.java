/*
 * Tracks the wear of one blade-wire block and makes it hurt whatever stands in it. Durability is
 * filled in lazily from the block kind and lowered by damageWireAt until the block is destroyed;
 * it is saved only once known. The server tick cuts living entities inside the block. When
 * onRemoved is called for a core, it walks the connected plain wires and removes them too.
 */
package com.brirono.dealt_force_skills.block;

import com.brirono.dealt_force_skills.registry.ModBlockEntities;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * 刀丝的耐久。弹丸逐次磨损，耗尽时刀丝断开；核心被移除时，与它相连的普通刀丝一并断开。
 */
public class BladeWireBlockEntity extends BlockEntity {
    private static final float WIRE_DURABILITY = 20.0F;
    private static final float CORE_DURABILITY = 60.0F;
    private static final int CUT_INTERVAL = 10;
    private static final float CUT_DAMAGE = 2.0F;
    /** Plain wires taken down with their core at most. */
    private static final int MAX_LINKED = 256;

    /**
     * -1 means not yet known; durability() replaces it with the core or plain value on first use,
     * so the block state is not read at construction.
     */
    private float durability = -1.0F;

    public BladeWireBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BLADE_WIRE.get(), pos, state);
    }

    public static void damageWireAt(Level level, BlockPos pos, double damage) {
        if (damage > 0.0 && level.m_7702_(pos) instanceof BladeWireBlockEntity wire) {
            // Example: a plain wire at 20 hit with wear 6 drops to 14, 8 and 2. The fourth hit
            // takes it to -4 and destroys the block without drops.
            wire.durability = wire.durability() - (float) damage;
            if (wire.durability <= 0.0F) {
                level.m_46961_(pos, false);
            } else {
                wire.m_6596_();
            }
        }
    }

    /**
     * Every CUT_INTERVAL ticks, each living entity inside the wire's block is cut.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, BladeWireBlockEntity wire) {
        // Does nothing on the client. Using level game time makes every wire cut on the same tick,
        // once every 10 ticks.
        if (level.f_46443_ || level.m_46467_() % CUT_INTERVAL != 0) return;
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, new AABB(pos))) {
            entity.m_6469_(level.m_269111_().m_269264_(), CUT_DAMAGE);
        }
    }

    public void onRemoved() {
        if (f_58857_ == null || f_58857_.f_46443_ || !isCore(m_58900_())) return;
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(f_58858_);
        // A breadth-first walk over the six neighbours. Cores are never entered, so another core
        // bounds the spread. The loop stops draining the queue once 256 positions are collected.
        while (!queue.isEmpty() && seen.size() < MAX_LINKED) {
            BlockPos at = queue.poll();
            for (Direction direction : Direction.values()) {
                BlockPos next = at.m_121945_(direction);
                if (f_58857_.m_8055_(next).m_60734_() instanceof BladeWireBlock block && !block.isCore()
                        && seen.add(next)) {
                    queue.add(next);
                }
            }
        }
        // The wires are removed only after the walk, so the search can still see the wires it is
        // following.
        for (BlockPos linked : seen) f_58857_.m_7471_(linked, false);
    }

    private float durability() {
        if (durability < 0.0F) durability = isCore(m_58900_()) ? CORE_DURABILITY : WIRE_DURABILITY;
        return durability;
    }

    private static boolean isCore(BlockState state) {
        return state.m_60734_() instanceof BladeWireBlock block && block.isCore();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (durability >= 0.0F) tag.m_128350_("Durability", durability);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        durability = tag.m_128441_("Durability") ? tag.m_128457_("Durability") : -1.0F;
    }
}
