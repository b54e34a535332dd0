/*
 * Checks that the marker key marks the block in view. The test places stone, aims at it and
 * presses the key, then ticks so the marker reaches ClientMarkerStorage. It finds the marker by
 * block position and removes the block afterwards.
 */
package ralrator.DeltaForce.java.client;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

import ralrator.DeltaForce.java.network.ClientMarkerStorage;
import ralrator.DeltaForce.java.network.Marker;
import ralrator.DeltaForce.java.network.MarkerType;
import testhost.HostTest;

/** The marker key marks the block in view; the server syncs it back to the client. */
class MarkerClientEventsTest extends HostTest {
    @Test
    void markerKeyMarksTheBlockInView() {
        // The player stands at x 300.5, six blocks short of the target block at z 6.
        player().m_6021_(300.5, 64, 0.5);
        run("setblock 300 64 6 stone");
        run("tick");
        // The aim point is the centre of the block's near face.
        run("look 300.5 64.5 6");
        run("key key.deltaforce.marker");
        run("tick");
        Marker m = ClientMarkerStorage.getAllMarkers().stream()
                .filter(x -> x.position().equals(new BlockPos(300, 64, 6))).findFirst().orElseThrow();
        assertEquals(MarkerType.POSITION, m.type());
        run("setblock 300 64 6 air");
    }
}
