// Stand-in for Minecraft's Registries (not served by any registry).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Only a handful of registry keys are defined here; Minecraft's class declares many more, such as
 * those for biomes and fluids.
 */
public final class Registries {
    public static final ResourceKey<Registry<Block>> f_256747_ = key("block");
    public static final ResourceKey<Registry<Item>> f_256913_ = key("item");
    public static final ResourceKey<Registry<EntityType<?>>> f_256939_ = key("entity_type");
    public static final ResourceKey<Registry<MobEffect>> f_256929_ = key("mob_effect");
    public static final ResourceKey<Registry<SoundEvent>> f_256840_ = key("sound_event");
    public static final ResourceKey<Registry<ParticleType<?>>> f_256890_ = key("particle_type");
    public static final ResourceKey<Registry<BlockEntityType<?>>> f_256922_ = key("block_entity_type");
    public static final ResourceKey<Registry<Enchantment>> f_256762_ = key("enchantment");
    public static final ResourceKey<Registry<Attribute>> f_256728_ = key("attribute");
    public static final ResourceKey<Registry<RecipeSerializer<?>>> f_256764_ = key("recipe_serializer");
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = key("creative_mode_tab");
    public static final ResourceKey<Registry<Level>> f_256858_ = key("dimension");
    public static final ResourceKey<Registry<Structure>> f_256944_ = key("worldgen/structure");
    public static final ResourceKey<Registry<DamageType>> f_268580_ = key("damage_type");

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.m_135788_(new ResourceLocation("minecraft", name));
    }
}
