// Stand-in for Minecraft's DirectionProperty (not served by any registry).
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import net.minecraft.core.Direction;

/**
 * Extends Property directly, where the game's class extends EnumProperty.
 */
public class DirectionProperty extends Property<Direction> {
    private final List<Direction> values;

    protected DirectionProperty(String name, List<Direction> values) {
        super(name, Direction.class);
        this.values = values;
    }

    @Override
    public Collection<Direction> m_6908_() {
        return values;
    }
}
