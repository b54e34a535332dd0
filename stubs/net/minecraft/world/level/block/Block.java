// Stand-in for Minecraft's Block (not served by any registry).
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    private final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.stateDefinition = builder.build();
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> property : stateDefinition.m_61092_()) {
            values.put(property, property.m_6908_().iterator().next());
        }
        this.defaultState = new BlockState(this, values);
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    public final BlockState m_49966_() {
        return defaultState;
    }

    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.m_83048_(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    /**
     * Spawns the item at the exact block centre with no pickup delay, while Minecraft offsets the
     * position randomly and sets a default pickup delay.
     */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        if (level.f_46443_ || stack.m_41619_() || !level.m_46469_().m_46207_(GameRules.f_46136_)) return;
        level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack));
    }

    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_();
    }

    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    /**
     * Empty here, while Minecraft awards the mined stat, adds exhaustion and drops the block's
     * resources.
     */
    public void m_6240_(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
    }

    @Override
    public Item m_5456_() {
        return Item.m_41439_(this);
    }

    /**
     * Unregistered blocks give block.unregistered here, where Minecraft gives
     * block.unregistered_sadface.
     */
    public String m_7705_() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
