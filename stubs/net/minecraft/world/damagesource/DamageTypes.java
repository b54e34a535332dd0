// Stand-in for Minecraft's DamageTypes (not served by any registry).
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    public static final ResourceKey<DamageType> f_268464_ = key("player_attack");
    public static final ResourceKey<DamageType> f_268450_ = key("lightning_bolt");
    public static final ResourceKey<DamageType> f_268468_ = key("on_fire");
    public static final ResourceKey<DamageType> f_268724_ = key("fell_out_of_world");
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> WITHER = key("wither");
    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire");
    public static final ResourceKey<DamageType> LAVA = key("lava");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");
    public static final ResourceKey<DamageType> THORNS = key("thorns");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(name));
    }
}
