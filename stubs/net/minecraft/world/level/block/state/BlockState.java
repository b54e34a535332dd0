// Stand-in for Minecraft's BlockState (not served by any registry).
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return tag.contains(BuiltInRegistries.f_256975_.m_7981_(block));
    }

    public boolean m_60795_() {
        return block instanceof AirBlock;
    }

    /**
     * Only air counts as replaceable here, while Minecraft also lets blocks marked replaceable,
     * such as water, be replaced.
     */
    public boolean m_247087_() {
        return m_60795_();
    }

    public boolean m_155947_() {
        return block instanceof EntityBlock;
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return block.m_5939_(this, level, pos, CollisionContext.m_82749_());
    }

    /**
     * The face is ignored here: the result is true when the collision shape's bounding box spans
     * the whole cube, even if the shape is hollow, while Minecraft tests that face of the support
     * shape.
     */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        VoxelShape shape = m_60812_(level, pos);
        if (shape.m_83281_()) return false;
        AABB box = shape.m_83215_();
        return box.f_82288_ <= 0 && box.f_82289_ <= 0 && box.f_82290_ <= 0
                && box.f_82291_ >= 1 && box.f_82292_ >= 1 && box.f_82293_ >= 1;
    }

    public void m_60753_(Level level, BlockPos pos, BlockState newState, boolean moving) {
        block.m_6810_(this, level, pos, newState, moving);
    }

    public void m_60696_(Level level, BlockPos pos, BlockState oldState, boolean moving) {
        block.m_6807_(this, level, pos, oldState, moving);
    }

    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }

    public void m_60686_(Level level, BlockPos pos, Player player) {
        block.m_6256_(this, level, pos, player);
    }

    public void m_60669_(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
        block.m_5581_(level, state, hit, projectile);
    }

    public Collection<Property<?>> m_61147_() {
        return values.keySet();
    }

    /**
     * Builds a new state on each call, so states are compared by value here, while Minecraft hands
     * back one shared instance per combination.
     */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        if (!property.m_6908_().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState other && other.block == block && other.values.equals(values);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(block) * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
