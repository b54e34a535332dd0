// Stand-in for Minecraft's Blocks (not served by any registry).
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    /**
     * Air gets bare properties here, while Minecraft also marks it replaceable, without a loot
     * table and as air.
     */
    public static final Block f_50016_ = register("air", new AirBlock(BlockBehaviour.Properties.m_284310_()));
    public static final Block f_50069_ = register("stone", new Block(BlockBehaviour.Properties.m_284310_()
            .m_60999_().m_60913_(1.5F, 6.0F)));
    public static final Block f_50440_ = register("grass_block", new Block(BlockBehaviour.Properties.m_284310_()
            .m_60978_(0.6F)));
    public static final Block f_50085_ = register("spawner", new Block(BlockBehaviour.Properties.m_284310_()
            .m_60999_().m_60978_(5.0F).m_60918_(SoundType.f_56743_).m_60955_()));
    public static final Block f_50087_ = register("chest", new ChestBlock(BlockBehaviour.Properties.m_284310_()
            .m_60978_(2.5F)));
    public static final Block f_50134_ = register("netherrack", new Block(BlockBehaviour.Properties.m_284310_()
            .m_60999_().m_60978_(0.4F)));
    public static final Block f_50259_ = register("end_stone", new Block(BlockBehaviour.Properties.m_284310_()
            .m_60999_().m_60913_(3.0F, 9.0F)));
    public static final Block f_50273_ = register("beacon", new BeaconBlock(BlockBehaviour.Properties.m_284310_()
            .m_60978_(3.0F).m_60955_()));

    private static Block register(String name, Block block) {
        return Registry.m_122965_(BuiltInRegistries.f_256975_, new ResourceLocation(name), block);
    }
}
