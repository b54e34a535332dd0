// Stand-in for Minecraft's Attributes (not served by any registry).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only nine of Minecraft's attributes exist here, with flying speed and attack knockback among
 * those absent, and none is marked syncable.
 */
public class Attributes {
    public static final Attribute f_22276_ = register("generic.max_health", 20.0D, 1.0D, 1024.0D);
    public static final Attribute f_22277_ = register("generic.follow_range", 32.0D, 0.0D, 2048.0D);
    public static final Attribute f_22278_ = register("generic.knockback_resistance", 0.0D, 0.0D, 1.0D);
    public static final Attribute f_22279_ = register("generic.movement_speed", 0.7D, 0.0D, 1024.0D);
    public static final Attribute f_22281_ = register("generic.attack_damage", 2.0D, 0.0D, 2048.0D);
    public static final Attribute f_22283_ = register("generic.attack_speed", 4.0D, 0.0D, 1024.0D);
    public static final Attribute f_22284_ = register("generic.armor", 0.0D, 0.0D, 30.0D);
    public static final Attribute f_22285_ = register("generic.armor_toughness", 0.0D, 0.0D, 20.0D);
    public static final Attribute f_22286_ = register("generic.luck", 0.0D, -1024.0D, 1024.0D);

    private static Attribute register(String name, double defaultValue, double min, double max) {
        return Registry.m_122965_(BuiltInRegistries.f_256951_, new ResourceLocation(name),
                new RangedAttribute("attribute.name." + name, defaultValue, min, max));
    }
}
