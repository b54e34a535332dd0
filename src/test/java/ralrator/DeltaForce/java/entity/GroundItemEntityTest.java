package ralrator.DeltaForce.java.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import ralrator.DeltaForce.java.item.DeltaForceItems;
import testhost.HostTest;

class GroundItemEntityTest extends HostTest {

    /** Summons a ground item of count items at 430 64 0, the player standing 3 blocks away. */
    private static GroundItemEntity summon(String item, int count) {
        player().m_6021_(430.5, 64.0, 3.5);
        run("/summon deltaforce:ground_item 430 64 0 {Item:{id:\"" + item + "\",Count:" + count + "b},InitialY:64d}");
        return player().m_284548_().m_45976_(GroundItemEntity.class, new AABB(430, 63, -1, 431, 65, 1)).get(0);
    }

    /**
     * A summoned ground item of 10 gold bars saves and loads Item and InitialY; a right-click on it moves the
     * whole stack in and removes it.
     */
    @Test
    void pickUpAndSave() {
        GroundItemEntity e = summon("deltaforce:gold_bar", 10);
        CompoundTag saved = e.m_20240_(new CompoundTag());
        GroundItemEntity copy = DeltaForceEntities.GROUND_ITEM.get().m_20615_(player().m_284548_());
        copy.m_20258_(saved);
        assertEquals(10, copy.getItem().m_41613_());
        assertEquals(64.0, saved.m_128459_("InitialY"));
        run("tick");
        run("interact 430.5 64 0.5");
        assertTrue(player().m_150109_().m_8020_(0).m_150930_(DeltaForceItems.GOLD_BAR.get()));
        assertEquals(10, player().m_150109_().m_8020_(0).m_41613_());
        assertTrue(e.m_213877_());
    }

    /** With a full inventory the part that fits goes in, the rest stays on the entity, and inventory_full is sent. */
    @Test
    void fullInventoryTakesPart() {
        for (int i = 0; i < 36; i++) {
            player().m_150109_().m_6836_(i, i == 0 ? new ItemStack(Items.f_42518_, 60) : new ItemStack(Items.f_42403_, 64));
        }
        GroundItemEntity e = summon("minecraft:slime_ball", 10);
        assertTrue(run("interact 430.5 64 0.5").contains("Your inventory is full"));
        assertEquals(64, player().m_150109_().m_8020_(0).m_41613_());
        assertEquals(6, e.getItem().m_41613_());
        assertFalse(e.m_213877_());
        e.m_146870_();
    }
}
