/*
 * Sends the server's full marker list to clients, which replace their ClientMarkerStorage contents
 * with it. Each marker uses the layout from C2S_CreateMarker, preceded by a count. That count is
 * capped at 1024 both when a packet is constructed and when it is decoded.
 */
package ralrator.DeltaForce.java.network;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record S2C_SyncMarkers(List<Marker> markers) {
    public static final int MAX_MARKERS = 1024;

    /**
     * Accepts any collection, such as a map's values view, and copies it into an immutable list.
     */
    public S2C_SyncMarkers(Collection<Marker> markers) {
        this(markers == null ? List.of() : List.copyOf(markers));
    }

    /**
     * Building a packet with more than 1024 markers throws IllegalArgumentException, so a larger
     * set cannot be wrapped in one packet.
     */
    public S2C_SyncMarkers {
        markers = markers == null ? List.of() : List.copyOf(markers);
        if (markers.size() > MAX_MARKERS) {
            throw new IllegalArgumentException("Too many markers: " + markers.size());
        }
    }

    public static void encode(S2C_SyncMarkers message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.markers.size());
        message.markers.forEach(marker -> C2S_CreateMarker.writeMarker(buffer, marker));
    }

    public static S2C_SyncMarkers decode(FriendlyByteBuf buffer) {
        int count = buffer.m_130242_();
        // The count is rejected before the list is allocated, so a value such as 1,000,000 fails
        // at once.
        if (count < 0 || count > MAX_MARKERS) {
            throw new DecoderException("Invalid marker count: " + count);
        }
        List<Marker> markers = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            markers.add(C2S_CreateMarker.readMarker(buffer));
        }
        return new S2C_SyncMarkers(markers);
    }

    public static void handle(S2C_SyncMarkers message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The storage is replaced rather than merged, so a marker absent from this packet
        // disappears from the client.
        context.enqueueWork(() -> ClientMarkerStorage.updateMarkers(message.markers));
        context.setPacketHandled(true);
    }
}
