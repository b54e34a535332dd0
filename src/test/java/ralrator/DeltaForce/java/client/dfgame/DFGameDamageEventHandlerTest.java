package ralrator.DeltaForce.java.client.dfgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ralrator.DeltaForce.java.DeltaForce;
import ralrator.DeltaForce.java.dfgame.DFGameManager;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

import testhost.HostTest;

class DFGameDamageEventHandlerTest extends HostTest {

    /** DFGame on via the selection screen's centre button: hurt comes off the pool, heal adds to it, dying and respawning refills it. */
    @Test
    void poolTakesHurtAndHeal() {
        Minecraft mc = DFGameOn.viaSelectionScreen();
        try {
            assertTrue(DeltaForce.isDFGameEnabled());
            run("/df hp 50");
            float health = player().m_21223_();
            player().m_6469_(player().m_269291_().m_269425_(), 10.0F);
            assertEquals(40.0, DFGameManager.getHealth("Dev"), 1e-6);
            assertEquals(health, player().m_21223_());
            player().m_5634_(5.0F);
            assertEquals(45.0, DFGameManager.getHealth("Dev"), 1e-6);
            // A hit past the pool lets the damage through, which kills.
            player().m_6469_(player().m_269291_().m_269425_(), 100.0F);
            assertTrue(player().m_21224_());
            run("respawn");
            assertEquals(100.0, DFGameManager.getHealth("Dev"));
            assertEquals(player().m_21233_(), player().m_21223_());
        } finally {
            DeltaForce.setDFGame(false);
            mc.m_91152_(null);
        }
    }
}
