// Stand-in for Minecraft's SpawnEggItem (not served by any registry).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public class SpawnEggItem extends Item {
    private final EntityType<?> defaultType;

    /**
     * The two colours are dropped here; Minecraft keeps them to tint the egg.
     */
    public SpawnEggItem(EntityType<? extends Mob> defaultType, int backgroundColor, int highlightColor, Properties properties) {
        super(properties);
        this.defaultType = defaultType;
    }

    public EntityType<?> m_43228_(CompoundTag tag) {
        if (tag != null && tag.m_128425_("EntityTag", 10)) {
            CompoundTag entityTag = tag.m_128469_("EntityTag");
            if (entityTag.m_128425_("id", 8)) {
                ResourceLocation id = ResourceLocation.m_135820_(entityTag.m_128461_("id"));
                EntityType<?> type = id == null ? null : BuiltInRegistries.f_256780_.m_7745_(id);
                if (type != null) {
                    return type;
                }
            }
        }
        return defaultType;
    }
}
