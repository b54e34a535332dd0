/*
 * Gives the player a one-item copy of whatever is in the main hand each time the block is used,
 * without taking anything from that hand. It also plays one of five use sounds, chosen at random.
 */
package com.brirono.dealt_force_skills.block;

import com.brirono.dealt_force_skills.registry.ModBlockEntities;
import com.brirono.dealt_force_skills.registry.ModSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.RegistryObject;

/**
 * Clones one item of the main-hand stack, tag included, into the player's inventory.
 */
public final class HvkClonePrototypeBlockEntity extends BlockEntity {
    private static final List<RegistryObject<SoundEvent>> USE_SOUNDS = List.of(ModSounds.HVK_CLONE_PROTOTYPE_USE_1,
            ModSounds.HVK_CLONE_PROTOTYPE_USE_2, ModSounds.HVK_CLONE_PROTOTYPE_USE_3,
            ModSounds.HVK_CLONE_PROTOTYPE_USE_4, ModSounds.HVK_CLONE_PROTOTYPE_USE_5);

    public HvkClonePrototypeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.HVK_CLONE_PROTOTYPE.get(), pos, state);
    }

    /**
     * An empty hand passes; otherwise the copy goes to the inventory, or drops when it is full.
     */
    public InteractionResult use(Player player) {
        ItemStack held = player.m_21205_();
        if (held.m_41619_()) return InteractionResult.PASS;
        // A copy with count 1; the held stack keeps its size.
        ItemStack copy = held.m_255036_(1);
        if (!player.m_150109_().m_36054_(copy)) player.m_36176_(copy, false);
        // Picks an index from 0 to 4 with the player's random source, so each of the five sounds
        // is equally likely.
        SoundEvent sound = USE_SOUNDS.get(player.m_217043_().m_188503_(USE_SOUNDS.size())).get();
        f_58857_.m_5594_(null, f_58858_, sound, SoundSource.BLOCKS, 1.0F, 1.0F);
        return InteractionResult.CONSUME;
    }
}
