/*
 * Adds two spawner behaviours. Breaking an f_50085_ block with an f_44985_ tool has a 20% chance
 * to also drop an HVK advanced spawner item. Mobs whose persistent data holds HvkSpawner keys are
 * checked every 20 ticks. Each one that is in the stored dimension but outside the stored activity
 * range is sent walking back toward the point above the stored spawner position.
 */
package com.brirono.dealt_force_skills.event;

import com.brirono.dealt_force_skills.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class HvkAdvancedSpawnerEvents {
    private HvkAdvancedSpawnerEvents() {}

    @SubscribeEvent
    public static void onSpawnerBreak(BlockEvent.BreakEvent event) {
        // Players passing m_7500_ and blocks other than f_50085_ are ignored.
        if (event.getPlayer().m_7500_() || !event.getState().m_60713_(Blocks.f_50085_)) {
            return;
        }
        ItemStack tool = event.getPlayer().m_21205_();
        // The main-hand tool needs at least one level of f_44985_. The random float is below 0.2
        // on 20% of breaks.
        if (EnchantmentHelper.m_44843_(Enchantments.f_44985_, tool) > 0
                && event.getPlayer().m_217043_().m_188501_() < 0.2F) {
            // Adds an extra drop without cancelling the event, so the block still breaks as usual.
            Block.m_49840_(event.getPlayer().m_9236_(), event.getPos(),
                    new ItemStack(ModItems.HVK_ADVANCED_SPAWNER.get()));
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Server side only, and only on ticks where the mob's tick count is a multiple of 20,
        // which is once every 20 ticks.
        if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().f_46443_ || mob.f_19797_ % 20 != 0) {
            return;
        }
        CompoundTag data = mob.getPersistentData();
        if (!data.m_128441_("HvkSpawnerDimension")) {
            return;
        }
        // A null result is treated as having no valid dimension. A mob in any other dimension is
        // left alone.
        ResourceLocation dimension = ResourceLocation.m_135820_(data.m_128461_("HvkSpawnerDimension"));
        if (dimension == null || !dimension.equals(mob.m_9236_().m_46472_().m_135782_())) {
            return;
        }
        // A missing range reads as 0, and a negative range is clamped to 0. With range 0, any
        // distance at all from the target point triggers a return.
        int range = Math.max(0, data.m_128451_("HvkSpawnerActivityRange"));
        BlockPos origin = new BlockPos(data.m_128451_("HvkSpawnerX"), data.m_128451_("HvkSpawnerY"), data.m_128451_("HvkSpawnerZ"));
        // The target is the centre of the block above the stored origin.
        double x = origin.m_123341_() + 0.5;
        double y = origin.m_123342_() + 1.0;
        double z = origin.m_123343_() + 0.5;
        // Compares squared distances. With range 8 the limit is 64, so a mob 9 blocks away (81) is
        // sent back at speed 1.15.
        if (mob.m_20275_(x, y, z) > (double) range * range) {
            mob.m_21573_().m_26519_(x, y, z, 1.15);
        }
    }
}
