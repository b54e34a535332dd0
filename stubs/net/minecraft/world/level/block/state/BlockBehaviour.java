// Stand-in for Minecraft's BlockBehaviour (not served by any registry).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final boolean hasCollision;

    protected BlockBehaviour(Properties properties) {
        this.hasCollision = properties.hasCollision;
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return hasCollision ? m_5940_(state, level, pos, context) : Shapes.m_83040_();
    }

    /**
     * Always false in this stub, while Minecraft decides by path type, for example letting land
     * and air paths through where the collision shape is not a full block.
     */
    public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
        return false;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {
    }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
    }

    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) {
            level.m_46747_(pos);
        }
    }

    public void m_5581_(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
    }

    public static class Properties {
        boolean hasCollision = true;

        public static Properties m_284310_() {
            return new Properties();
        }

        public Properties m_60910_() {
            this.hasCollision = false;
            return this;
        }

        /**
         * From here on, each setter except m_60978_, which delegates, only returns the builder and
         * stores nothing, while Minecraft's builder records each setting.
         */
        public Properties m_60955_() {
            return this;
        }

        public Properties m_60999_() {
            return this;
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            return this;
        }

        public Properties m_60978_(float strength) {
            return m_60913_(strength, strength);
        }

        public Properties m_60918_(SoundType soundType) {
            return this;
        }

        public Properties m_284180_(MapColor mapColor) {
            return this;
        }
    }
}
