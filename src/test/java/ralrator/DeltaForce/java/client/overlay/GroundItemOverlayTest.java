/*
 * Spawns a ground item from a saved tag in front of the player, aims at it and checks the drawn
 * frame. It expects the item's name, the pickup hint and the description text, and checks that
 * chat has no missing-description notice. It then aims away and expects the panel gone after it
 * fades. The entity is discarded in finally.
 */
package ralrator.DeltaForce.java.client.overlay;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ralrator.DeltaForce.java.entity.DeltaForceEntities;
import ralrator.DeltaForce.java.entity.GroundItemEntity;
import ralrator.DeltaForce.java.item.DeltaForceItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import testhost.Drawn;
import testhost.HostTest;

class GroundItemOverlayTest extends HostTest {

    /** Looking at a ground item draws its panel with the text of descriptions/ocean_tear.txt; looking away fades it out. */
    @Test
    void panelShowsFileDescription() {
        player().m_6021_(470.5, 64, 470.5);
        CompoundTag tag = new CompoundTag();
        // The stack is saved into its own tag under "Item", the key the entity reads it back from.
        tag.m_128365_("Item", new ItemStack(DeltaForceItems.OCEAN_TEAR.get()).m_41739_(new CompoundTag()));
        tag.m_128347_("InitialY", 64.0);
        GroundItemEntity e = DeltaForceEntities.GROUND_ITEM.get().m_20615_(player().m_284548_());
        // Loading the tag sets the item and its InitialY before the entity is placed and added.
        e.m_20258_(tag);
        // The item sits two blocks ahead of the player, along z.
        e.m_6034_(470.5, 64.0, 472.5);
        player().m_284548_().m_7967_(e);
        try {
            run("look 470.5 64.1 472.5");
            // The tick's chat output is kept to check that no missing-description notice appeared.
            String chat = run("tick");
            String frame = Drawn.frame();
            assertTrue(frame.contains("A tear from the deep sea.|"), frame);
            assertTrue(frame.contains("Ocean Tear|") && frame.contains("[右键拾取]|"));
            assertFalse(chat.contains("未添加描述文件"));
            // Aiming at z 460 turns the view away from the item.
            run("look 470.5 64.1 460");
            // 12 ticks give the panel time to fade out.
            run("tick 12");
            assertFalse(Drawn.frame().contains("[右键拾取]"));
        } finally {
            e.m_146870_();
        }
    }
}
