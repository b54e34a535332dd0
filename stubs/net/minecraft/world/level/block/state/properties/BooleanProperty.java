// Stand-in for Minecraft's BooleanProperty (not served by any registry).
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    protected BooleanProperty(String name) {
        super(name, Boolean.class);
    }

    @Override
    public Collection<Boolean> m_6908_() {
        return List.of(true, false);
    }
}
