/*
 * Implements a blade-wire block with two variants picked by the constructor flag: a plain wire,
 * and a core with higher strength and a raised, solid shape. Each placed block gets a BLADE_WIRE
 * block entity, which is ticked through the static BladeWireBlockEntity.tick and told via
 * onRemoved when the block is replaced by a different one. Hitting the block with a melee weapon
 * removes it at once, and projectile hits pass computed damage to
 * BladeWireBlockEntity.damageWireAt.
 */
package com.brirono.dealt_force_skills.block;

import com.brirono.dealt_force_skills.registry.ModBlockEntities;
import com.brirono.dealt_force_skills.util.MeleeWeaponCompat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class BladeWireBlock extends Block implements EntityBlock {
    /**
     * Sizes are in sixteenths of a block: the wire is a full-width slab two units high, and the
     * core is inset one unit on each side and five units high.
     */
    private static final VoxelShape WIRE_SHAPE = Block.m_49796_(0.0, 0.0, 0.0, 16.0, 2.0, 16.0);
    private static final VoxelShape CORE_SHAPE = Block.m_49796_(1.0, 0.0, 1.0, 15.0, 5.0, 15.0);

    /**
     * Set once in the constructor; it picks the strength values and both shapes.
     */
    private final boolean core;

    public BladeWireBlock(boolean core) {
        // The strength pair is 40 and 60 for the core and 1 and 20 for plain wire.
        super(BlockBehaviour.Properties.m_284310_()
                .m_60913_(core ? 40.0F : 1.0F, core ? 60.0F : 20.0F)
                .m_60999_()
                .m_60910_()
                .m_60955_());
        this.core = core;
    }

    public boolean isCore() {
        return core;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return ModBlockEntities.BLADE_WIRE.get().m_155264_(pos, state);
    }

    @Override
    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {
        ItemStack weapon = player.m_21205_();
        // Cutting happens only when f_46443_ is false and canCutWire accepts the item; the early
        // return then skips super, so the cut block gets none of the default handling.
        if (!level.f_46443_ && canCutWire(weapon)) {
            level.m_46953_(pos, false, player);
            // The weapon loses 1 durability unless the f_35937_ ability flag is set; the callback
            // passes MAIN_HAND to m_21190_.
            if (!player.m_150110_().f_35937_) {
                weapon.m_41622_(1, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
            }
            return;
        }
        super.m_6256_(state, level, pos, player);
    }

    @Override
    public void m_5581_(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
        if (!level.f_46443_) {
            // The damage comes from the projectile and the exact hit point m_82450_, and is
            // applied at the hit block position m_82425_.
            BladeWireBlockEntity.damageWireAt(level, hit.m_82425_(), QuickCoverBlock.projectileDamage(projectile, hit.m_82450_()));
        }
        super.m_5581_(level, state, hit, projectile);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Both variants return a non-empty shape here, while m_5939_ gives plain wire an empty
        // shape.
        return this.core ? CORE_SHAPE : WIRE_SHAPE;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // 只有核心有碰撞，普通刀丝可以直接穿过。
        return this.core ? CORE_SHAPE : Shapes.m_83040_();
    }

    @Override
    public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
        // Returns true for every PathComputationType and both variants, the core included.
        return true;
    }

    private static boolean canCutWire(ItemStack stack) {
        // Whether a weapon can cut is decided entirely by MeleeWeaponCompat.isMeleeWeapon.
        return MeleeWeaponCompat.isMeleeWeapon(stack);
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Comparing blocks instead of states means state-only changes on the same block do not
        // call onRemoved. The call runs before super, while the block entity can still be looked
        // up at pos.
        if (oldState.m_60734_() != newState.m_60734_()
                && level.m_7702_(pos) instanceof BladeWireBlockEntity wire) {
            wire.onRemoved();
        }
        super.m_6810_(oldState, level, pos, newState, moving);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A ticker is returned only for the BLADE_WIRE type and null otherwise; the cast in the
        // lambda depends on that type check.
        return type == ModBlockEntities.BLADE_WIRE.get()
                ? (lvl, p, st, be) -> BladeWireBlockEntity.tick(lvl, p, st, (BladeWireBlockEntity)be)
                : null;
    }
}
