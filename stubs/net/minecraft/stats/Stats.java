// Stand-in for Minecraft's Stats (not served by any registry).
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

/**
 * Unlike the game's Stats, nothing here is registered.
 */
public class Stats {
    public static final StatType<Item> f_12982_ = new StatType<>();
    public static final StatType<EntityType<?>> f_12986_ = new StatType<>();
    public static final StatType<ResourceLocation> f_12988_ = new StatType<>();
    public static final ResourceLocation f_12935_ = new ResourceLocation("minecraft", "deaths");
    public static final ResourceLocation f_144255_ = new ResourceLocation("minecraft", "play_time");
}
