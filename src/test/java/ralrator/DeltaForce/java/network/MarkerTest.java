/*
 * Checks the marker round trip between client and server. send builds a POSITION marker dx blocks
 * along x from the player's block, sends C2S_CreateMarker as if from the client, and ticks once so
 * the server can handle it and sync back. client then finds the player's marker in
 * ClientMarkerStorage. clear empties the server's MarkerManager entry and the client store before
 * each test, so no earlier marker is seen.
 */
package ralrator.DeltaForce.java.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.brirono.dealt_force_skills.network.NetworkHandler;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testhost.HostTest;

class MarkerTest extends HostTest {

    private static BlockPos send(int dx) {
        BlockPos pos = player().m_20183_().m_7918_(dx, 0, 0);
        // The marker carries a random owner and time 0, but client() matches on the player's UUID,
        // so the test passes only if the server files the marker under the sender.
        NetworkHandler.sendToServer(new C2S_CreateMarker(new Marker(UUID.randomUUID(), pos, MarkerType.POSITION, 0L,
                Optional.empty(), Optional.empty(), Optional.empty())));
        run("tick");
        return pos;
    }

    private static Marker client() {
        // Gives null when the client holds no marker for the player, which the refusal and removal
        // checks rely on.
        return ClientMarkerStorage.getAllMarkers().stream().filter(m -> m.owner().equals(player().m_20148_())).findFirst().orElse(null);
    }

    @BeforeEach
    void clear() {
        MarkerManager.removeMarker(player().m_20148_());
        ClientMarkerStorage.clearAll();
    }

    /** A valid request is stored under the sender and synced to the client; one within the cooldown or 300 blocks away is refused. */
    @Test
    void createSyncAndRefuse() {
        // A target 300 blocks away is out of range, so nothing reaches the client.
        send(300);
        assertNull(client());
        BlockPos pos = send(3);
        assertEquals(pos, client().position());
        // A second request right away falls within the cooldown, so the client still shows the
        // first position.
        send(5);
        assertEquals(pos, client().position());
    }

    /** ServerTick END drops a marker past its lifetime; logout drops the player's marker; both sync to the client. */
    @Test
    void expiryAndLogout() {
        UUID me = player().m_20148_();
        BlockPos pos = send(3);
        assertNotNull(client());
        // addMarker bypasses the request path; removing first leaves the backdated marker as the
        // only one.
        MarkerManager.removeMarker(me);
        // Backdating the creation time by 31 000 ms puts the marker past its lifetime, so the end
        // of the next server tick drops it.
        MarkerManager.addMarker(me, new Marker(me, pos, MarkerType.POSITION, System.currentTimeMillis() - 31_000L,
                Optional.empty(), Optional.empty(), Optional.empty()));
        run("tick");
        assertNull(client());
        MarkerManager.removeMarker(me);
        send(3);
        assertNotNull(client());
        // Posting the logout event runs its handlers at once, so the client is checked without a
        // tick.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player()));
        assertNull(client());
    }
}
