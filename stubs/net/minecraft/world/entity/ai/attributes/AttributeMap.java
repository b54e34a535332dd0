// Stand-in for Minecraft's AttributeMap (not served by any registry).
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        if (supplier != null) {
            supplier.baseValues().forEach((attribute, value) -> m_22146_(attribute).m_22100_(value));
        }
    }

    /**
     * Creates any attribute on demand; Minecraft returns null if unsupplied.
     */
    public AttributeInstance m_22146_(Attribute attribute) {
        return attribute == null ? null : instances.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public double m_22181_(Attribute attribute) {
        return m_22146_(attribute).m_22135_();
    }
}
