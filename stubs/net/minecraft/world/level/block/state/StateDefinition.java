// Stand-in for Minecraft's StateDefinition (not served by any registry).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final List<Property<?>> properties;

    private StateDefinition(O owner, List<Property<?>> properties) {
        this.properties = List.copyOf(properties);
    }

    public Collection<Property<?>> m_61092_() {
        return properties;
    }

    /**
     * Lacks Minecraft's add method, so each definition built here has no properties.
     */
    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public StateDefinition<O, S> build() {
            return new StateDefinition<>(owner, properties);
        }
    }
}
