/*
 * Carries one marker request from a client to the server, and defines the binary marker layout
 * that S2C_SyncMarkers reuses for its list. On the server, handle runs on the work queue and
 * passes the request through MarkerManager.validateRequest. It stores the accepted marker with
 * MarkerManager.addMarker and, only when that store succeeds, broadcasts every stored marker to
 * all players. writeMarker and readMarker must stay in step field by field, because the stream
 * carries no field tags.
 */
package ralrator.DeltaForce.java.network;

import com.brirono.dealt_force_skills.network.NetworkHandler;

import io.netty.handler.codec.DecoderException;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public record C2S_CreateMarker(Marker marker) {

    public static void encode(C2S_CreateMarker message, FriendlyByteBuf buffer) {
        writeMarker(buffer, message.marker);
    }

    public static C2S_CreateMarker decode(FriendlyByteBuf buffer) {
        return new C2S_CreateMarker(readMarker(buffer));
    }

    public static void handle(C2S_CreateMarker message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The validation and the marker map are touched from the queued task, while
        // setPacketHandled below runs at once on the calling thread.
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender == null) {
                return;
            }
            MarkerManager.validateRequest(sender, message.marker)
                    .ifPresent(marker -> {
                        // The key is the sender's UUID, not the request's owner, so a client can
                        // only replace its own marker. A false result means the creation cooldown
                        // refused the request, and then nothing is broadcast.
                        if (MarkerManager.addMarker(sender.m_20148_(), marker)) {
                            // The map's values are collected into a new list before being wrapped,
                            // so later changes to the map do not reach this packet.
                            NetworkHandler.sendToAll(new S2C_SyncMarkers(MarkerManager.getAllMarkers().stream().toList()));
                        }
                    });
        });
        context.setPacketHandled(true);
    }

    /**
     * Layout: owner, block position, type ordinal as one byte, then createTime. Three optional
     * fields follow, each preceded by a presence boolean and written only when that boolean is
     * true.
     */
    static void writeMarker(FriendlyByteBuf buffer, Marker marker) {
        buffer.m_130077_(marker.owner());
        buffer.m_130064_(marker.position());
        // writeByte keeps only the low eight bits, so this layout can distinguish at most 256
        // marker types.
        buffer.writeByte(marker.type().ordinal());
        buffer.writeLong(marker.createTime());
        buffer.writeBoolean(marker.entityType().isPresent());
        marker.entityType().ifPresent(entityType ->
                buffer.m_130085_(BuiltInRegistries.f_256780_.m_7981_(entityType)));
        buffer.writeBoolean(marker.containerPos().isPresent());
        marker.containerPos().ifPresent(buffer::m_130064_);
        buffer.writeBoolean(marker.precisePosition().isPresent());
        marker.precisePosition().ifPresent(position -> {
            buffer.writeDouble(position.f_82479_);
            buffer.writeDouble(position.f_82480_);
            buffer.writeDouble(position.f_82481_);
        });
    }

    /**
     * Fields are read in exactly the order writeMarker writes them. An extra or missing read
     * shifts every later field, and inside S2C_SyncMarkers every later marker.
     */
    static Marker readMarker(FriendlyByteBuf buffer) {
        UUID owner = buffer.m_130259_();
        BlockPos position = buffer.m_130135_();
        // The byte is read unsigned, so the value is 0 to 255 and only the upper bound needs
        // checking. With four types, for example, an ordinal of 4 throws a DecoderException.
        int ordinal = buffer.readUnsignedByte();
        MarkerType[] types = MarkerType.values();
        if (ordinal >= types.length) {
            throw new DecoderException("Unknown marker type: " + ordinal);
        }
        long createTime = buffer.readLong();

        Optional<EntityType<?>> entityType = Optional.empty();
        if (buffer.readBoolean()) {
            ResourceLocation entityId = buffer.m_130281_();
            // map(value -> value) only widens the lookup's Optional to the EntityType<?> element
            // type.
            entityType = BuiltInRegistries.f_256780_.m_6612_(entityId).map(value -> value);
        }

        Optional<BlockPos> containerPos = buffer.readBoolean()
                ? Optional.of(buffer.m_130135_())
                : Optional.empty();
        Optional<Vec3> precisePosition = buffer.readBoolean()
                ? Optional.of(new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()))
                : Optional.empty();

        return new Marker(owner, position, types[ordinal], createTime, entityType, containerPos, precisePosition);
    }
}
