// Stand-in for Minecraft's DefaultAttributes (not served by any registry).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class DefaultAttributes {
    /**
     * Starts empty, without Minecraft's vanilla entity defaults.
     */
    public static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> FORGE_SUPPLIERS = new HashMap<>();

    public static AttributeSupplier m_22297_(EntityType<?> type) {
        return FORGE_SUPPLIERS.get(type);
    }
}
