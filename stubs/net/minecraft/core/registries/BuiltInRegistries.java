// Stand-in for Minecraft's BuiltInRegistries (not served by any registry).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    public static final Registry<Registry<?>> f_257047_ = new Registry<>(ResourceKey.m_135788_(new ResourceLocation("minecraft", "root")));
    public static final Registry<Block> f_256975_ = create(Registries.f_256747_);
    public static final Registry<Item> f_257033_ = create(Registries.f_256913_);
    public static final Registry<EntityType<?>> f_256780_ = create(Registries.f_256939_);
    public static final Registry<MobEffect> f_256974_ = create(Registries.f_256929_);
    public static final Registry<SoundEvent> f_256894_ = create(Registries.f_256840_);
    public static final Registry<ParticleType<?>> f_257034_ = create(Registries.f_256890_);
    public static final Registry<BlockEntityType<?>> f_257049_ = create(Registries.f_256922_);
    public static final Registry<Enchantment> f_256876_ = create(Registries.f_256762_);
    public static final Registry<Attribute> f_256951_ = create(Registries.f_256728_);
    public static final Registry<RecipeSerializer<?>> f_256769_ = create(Registries.f_256764_);
    public static final Registry<CreativeModeTab> f_279662_ = create(Registries.f_279569_);

    /**
     * Each registry starts empty and gives null for an unknown id; Minecraft's block, item and
     * entity type registries are defaulted and give air, air and pig instead.
     */
    private static <T> Registry<T> create(ResourceKey<Registry<T>> key) {
        Registry<T> registry = new Registry<>(key);
        f_257047_.register(key.m_135782_(), registry);
        return registry;
    }
}
