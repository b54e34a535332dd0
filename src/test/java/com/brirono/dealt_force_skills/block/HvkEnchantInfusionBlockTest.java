/*
 * Covers the enchant infusion block. Actions go to the server as packets naming the block
 * position, a slot, an enchantment id and a level, and each is followed by one server tick. The
 * first test walks an axe through insert, refused and paid raises, retrieve, a refunded lowering
 * and a break. The second builds the block's crafting recipe from its JSON data file and probes it
 * with grids of enchanted books.
 */
package com.brirono.dealt_force_skills.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.network.C2S_HvkEnchantInfusionAction;
import com.brirono.dealt_force_skills.network.C2S_HvkEnchantInfusionAction.Action;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.registry.ModItems;
import com.brirono.dealt_force_skills.registry.ModRecipeSerializers;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testhost.HostTest;

class HvkEnchantInfusionBlockTest extends HostTest {
    private static final BlockPos POS = new BlockPos(600, 64, 610);

    @AfterEach
    void back() {
        player().m_6021_(0.5, 64, 0.5);
    }

    /**
     * Every action targets the fixed position POS, so the block must be placed there; the tick
     * lets the server handle the packet before the test reads the results.
     */
    private static void act(Action action, int slot, String id, int level) {
        NetworkHandler.sendToServer(new C2S_HvkEnchantInfusionAction(POS, action, slot, id, level));
        run("tick");
    }

    /** use opens the screen; insert, a paid level raise capped at 5x max (refused without XP), retrieve, a refunded lowering, and a break that drops the item. */
    @Test
    void infuseAndDrop() {
        run("setblock 600 64 610 dealt_force_skills:hvk_enchant_infusion");
        player().m_6021_(600.5, 65, 612.5);
        run("give minecraft:iron_axe");
        run("use 600 64 610");
        assertTrue(run("screen").contains("[screen] HvkEnchantInfusionScreen"));
        act(Action.INSERT_SLOT, 0, "", 0);
        assertTrue(player().m_150109_().m_8020_(0).m_41619_());
        assertTrue(run("screen").contains("HvkEnchantInfusionScreen"));
        act(Action.APPLY, 0, "minecraft:silk_touch", 3);
        run("/experience add Dev 5 levels");
        // A request for 30 is capped at 5, five times silk touch's maximum of 1. Raising from 0 to
        // 5 uses all five levels just added, as the zero checked after retrieve shows.
        act(Action.APPLY, 0, "minecraft:silk_touch", 30);
        act(Action.RETRIEVE, 0, "", 0);
        ItemStack axe = player().m_150109_().m_8020_(0);
        assertEquals(5, EnchantmentHelper.m_44843_(Enchantments.f_44985_, axe));
        assertEquals(0, player().f_36078_);
        act(Action.INSERT_SLOT, 0, "", 0);
        act(Action.APPLY, 0, "minecraft:silk_touch", 3);
        // Lowering from 5 to 3 gives back two levels, one for each level removed.
        assertEquals(2, player().f_36078_);
        run("setblock 600 64 610 minecraft:air");
        // Breaking the block with the axe still inside must drop it with silk touch at level 3.
        assertEquals(1, player().m_9236_().m_45976_(ItemEntity.class, new AABB(POS).m_82400_(1)).stream()
                .filter(e -> EnchantmentHelper.m_44843_(Enchantments.f_44985_, e.m_32055_()) == 3).count());
    }

    /**
     * Builds an enchanted book carrying silk touch at the given level, so books at different
     * levels count as different and books at the same level as duplicates.
     */
    private static ItemStack book(int level) {
        ItemStack book = new ItemStack(Items.f_42690_);
        EnchantmentHelper.m_44865_(Map.of(Enchantments.f_44985_, level), book);
        return book;
    }

    /** The recipe takes nine different enchanted books, no fewer, no duplicates. */
    @Test
    void recipeOfNineBooks() throws Exception {
        JsonObject json = JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream(
                "/data/dealt_force_skills/recipes/hvk_enchant_infusion.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        @SuppressWarnings("unchecked")
        Recipe<TransientCraftingContainer> recipe = (Recipe<TransientCraftingContainer>) ModRecipeSerializers.HVK_ENCHANT_INFUSION.get()
                .m_6729_(new ResourceLocation("dealt_force_skills", "hvk_enchant_infusion"), json);
        TransientCraftingContainer grid = new TransientCraftingContainer(3, 3);
        // Books at levels 1 to 8 fill slots 0 to 7 and slot 8 stays empty, so eight books must not
        // match.
        for (int i = 0; i < 8; i++) {
            grid.m_6836_(i, book(i + 1));
        }
        assertFalse(recipe.m_5818_(grid, player().m_9236_()));
        // A second level-1 book fills the grid but repeats slot 0, which must also fail.
        grid.m_6836_(8, book(1));
        assertFalse(recipe.m_5818_(grid, player().m_9236_()));
        grid.m_6836_(8, book(9));
        assertTrue(recipe.m_5818_(grid, player().m_9236_()));
        assertTrue(recipe.m_5874_(grid, player().m_9236_().m_9598_()).m_150930_(ModItems.HVK_ENCHANT_INFUSION.get()));
    }
}
