package ralrator.DeltaForce.java.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import testhost.HostTest;

class GroundItemEntityTest extends HostTest {

    private static GroundItemEntity summon(ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Item", stack.m_41739_(new CompoundTag()));
        tag.m_128347_("InitialY", 64.0);
        GroundItemEntity e = DeltaForceEntities.GROUND_ITEM.get().m_20615_(player().m_284548_());
        e.m_20258_(tag);
        e.m_6034_(430.5, 64.0, 0.5);
        player().m_284548_().m_7967_(e);
        return e;
    }

    /** Right-click moves the whole stack in and removes the entity; the entity saves and loads Item and InitialY. */
    @Test
    void pickUpAndSave() {
        GroundItemEntity e = summon(new ItemStack(Items.f_42403_, 5));
        CompoundTag saved = e.m_20240_(new CompoundTag());
        GroundItemEntity copy = DeltaForceEntities.GROUND_ITEM.get().m_20615_(player().m_284548_());
        copy.m_20258_(saved);
        assertEquals(5, copy.getItem().m_41613_());
        assertEquals(64.0, saved.m_128459_("InitialY"));
        e.m_6096_(player(), InteractionHand.MAIN_HAND);
        assertEquals(5, player().m_150109_().m_8020_(0).m_41613_());
        assertTrue(e.m_213877_());
    }

    /** With a full inventory the part that fits goes in, the rest stays on the entity, and inventory_full is sent. */
    @Test
    void fullInventoryTakesPart() {
        for (int i = 0; i < 36; i++) {
            player().m_150109_().m_6836_(i, i == 0 ? new ItemStack(Items.f_42518_, 60) : new ItemStack(Items.f_42403_, 64));
        }
        GroundItemEntity e = summon(new ItemStack(Items.f_42518_, 10));
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            e.m_6096_(player(), InteractionHand.MAIN_HAND);
        } finally {
            System.setOut(old);
        }
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("Your inventory is full"));
        assertEquals(64, player().m_150109_().m_8020_(0).m_41613_());
        assertEquals(6, e.getItem().m_41613_());
        assertFalse(e.m_213877_());
        e.m_146870_();
    }
}
