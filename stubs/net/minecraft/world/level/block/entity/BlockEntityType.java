// Stand-in for Minecraft's BlockEntityType (not served by any registry).
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> f_58918_ = register("chest",
            Builder.m_155273_(ChestBlockEntity::new, Blocks.f_50087_));

    private final BlockEntitySupplier<? extends T> factory;

    /**
     * Keeps only the factory, while Minecraft also stores the valid blocks and checks them in
     * isValid.
     */
    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks, Object dataType) {
        this.factory = factory;
    }

    private static <T extends BlockEntity> BlockEntityType<T> register(String name, Builder<T> builder) {
        return Registry.m_122965_(BuiltInRegistries.f_257049_, new ResourceLocation(name), builder.m_58966_(null));
    }

    public T m_155264_(BlockPos pos, BlockState state) {
        return factory.m_155267_(pos, state);
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T m_155267_(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... blocks) {
            // Set.of throws on a repeated block, while Minecraft's builder quietly drops
            // duplicates.
            return new Builder<>(factory, Set.of(blocks));
        }

        public BlockEntityType<T> m_58966_(Object dataType) {
            return new BlockEntityType<>(factory, validBlocks, dataType);
        }
    }
}
