// Stand-in for Minecraft's AttributeSupplier (not served by any registry).
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> baseValues;

    AttributeSupplier(Map<Attribute, Double> baseValues) {
        this.baseValues = Map.copyOf(baseValues);
    }

    public static Builder m_22244_() {
        return new Builder();
    }

    Map<Attribute, Double> baseValues() {
        return baseValues;
    }

    public static class Builder {
        private final Map<Attribute, Double> baseValues = new LinkedHashMap<>();

        public Builder m_22266_(Attribute attribute) {
            return m_22268_(attribute, attribute.m_22082_());
        }

        public Builder m_22268_(Attribute attribute, double value) {
            // Accepts changes after m_22265_, where Minecraft's builder throws.
            baseValues.put(attribute, value);
            return this;
        }

        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(baseValues);
        }
    }
}
