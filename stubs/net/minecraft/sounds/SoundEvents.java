// Stand-in for Minecraft's SoundEvents (not served by any registry).
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only four of the game's many sound events exist here.
 */
public final class SoundEvents {
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    public static final SoundEvent f_11928_ = register("entity.generic.extinguish_fire");
    public static final SoundEvent f_12019_ = register("entity.item.pickup");
    public static final SoundEvent f_12323_ = register("entity.player.hurt");

    private static SoundEvent register(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        return Registry.m_122965_(BuiltInRegistries.f_256894_, id, SoundEvent.m_262824_(id));
    }
}
