package ralrator.DeltaForce.java.client.dfgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ralrator.DeltaForce.java.DeltaForce;
import ralrator.DeltaForce.java.dfgame.DFGameManager;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

import testhost.HostTest;

class DFGameDamageEventHandlerTest extends HostTest {

    /** DFGame on via the selection screen's centre button: hurt comes off the pool, heal adds to it, respawn refills it. */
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
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player(), false));
            assertEquals(100.0, DFGameManager.getHealth("Dev"));
        } finally {
            DeltaForce.setDFGame(false);
            mc.m_91152_(null);
        }
    }
}
