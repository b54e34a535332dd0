// Stand-in for Forge's ForgeRegistries (not served by any registry).
package net.minecraftforge.registries;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Each constant is only a view over the vanilla registry for its key, not a separate registry with
 * its own entries as in Forge.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(Registries.f_256747_);
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(Registries.f_256913_);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(Registries.f_256939_);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>(Registries.f_256922_);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>(Registries.f_256929_);
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = new ForgeRegistry<>(Registries.f_256890_);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(Registries.f_256840_);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = new ForgeRegistry<>(Registries.f_256764_);
}
