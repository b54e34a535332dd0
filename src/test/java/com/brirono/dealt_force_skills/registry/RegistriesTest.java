/*
 * Checks that registration is complete. The first test reflects over the static RegistryObject
 * fields of the mod's registry classes and of the DeltaForce entity and item classes, and asserts
 * that each one is present. The second gives every item in the dealt_force_skills and deltaforce
 * namespaces and checks that it is held. It then places every dealt_force_skills block in a row at
 * y 100, checks the block and any block entity, and replaces it with air.
 */
package com.brirono.dealt_force_skills.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import ralrator.DeltaForce.java.entity.DeltaForceEntities;
import ralrator.DeltaForce.java.item.DeltaForceItems;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

import testhost.HostTest;

class RegistriesTest extends HostTest {

    /** Every registry handle the code reads resolved at the start. */
    @Test
    void everyHandleIsPresent() throws Exception {
        for (Class<?> c : List.of(ModItems.class, ModBlocks.class, ModBlockEntities.class, ModEntities.class, ModEffects.class,
                ModParticleTypes.class, DeltaForceEntities.class, DeltaForceItems.class)) {
            for (Field f : c.getDeclaredFields()) {
                // Only static fields whose declared type is exactly RegistryObject are checked;
                // being static is what lets f.get(null) read them.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == RegistryObject.class) {
                    // The failure message names the class and the field that did not resolve.
                    assertTrue(((RegistryObject<?>) f.get(null)).isPresent(), c.getSimpleName() + "." + f.getName());
                }
            }
        }
    }

    /** give puts each item of both mods in the inventory; setblock places each block, with its block entity. */
    @Test
    void giveEachItemAndSetEachBlock() {
        int items = 0;
        for (ResourceLocation id : ForgeRegistries.ITEMS.getKeys()) {
            if (id.m_135827_().equals("dealt_force_skills") || id.m_135827_().equals("deltaforce")) {
                // The inventory is emptied before each give so that the item lands where the check
                // below reads it.
                player().m_150109_().m_6211_();
                run("give " + id);
                items++;
                Item item = ForgeRegistries.ITEMS.getValue(id);
                assertEquals(item, player().m_150109_().m_8020_(player().m_150109_().f_35977_).m_41720_(), id.toString());
            }
        }
        player().m_150109_().m_6211_();
        // The floor of 100 makes an empty or wrongly filtered registry fail instead of passing
        // with nothing checked.
        assertTrue(items >= 100, "items: " + items);
        int x = 500;
        for (ResourceLocation id : ForgeRegistries.BLOCKS.getKeys()) {
            if (id.m_135827_().equals("dealt_force_skills")) {
                // x rises by 2 before each placement, so the blocks sit at 502, 504 and so on,
                // with a gap between them.
                BlockPos pos = new BlockPos(x += 2, 100, 500);
                run("setblock " + pos.m_123341_() + " 100 500 " + id);
                Block block = player().m_9236_().m_8055_(pos).m_60734_();
                assertEquals(ForgeRegistries.BLOCKS.getValue(id), block, id.toString());
                // A block entity is required only for blocks that implement EntityBlock.
                if (block instanceof EntityBlock) {
                    assertNotNull(player().m_9236_().m_7702_(pos), id.toString());
                }
                run("setblock " + pos.m_123341_() + " 100 500 minecraft:air");
            }
        }
        // x ends at 500 plus 2 times the block count, so 518 means at least nine blocks; the
        // message recovers the count as (x - 500) / 2.
        assertTrue(x >= 518, "blocks: " + (x - 500) / 2);
    }
}
