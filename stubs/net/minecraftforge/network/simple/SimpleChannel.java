// Stand-in for Forge's SimpleChannel, delivering every message in the same process (not served by any registry).
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private record Handler<M>(int index, Optional<NetworkDirection> direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Handler<?>> handlers = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        registerMessage(index, messageType, encoder, decoder, messageConsumer, Optional.empty());
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
            Optional<NetworkDirection> networkDirection) {
        for (Handler<?> h : handlers.values()) {
            if (h.index() == index) {
                throw new IllegalArgumentException("Duplicate message index " + index + " on channel " + name);
            }
        }
        if (handlers.containsKey(messageType)) {
            throw new IllegalArgumentException("Message type " + messageType.getName() + " already registered on channel " + name);
        }
        handlers.put(messageType, new Handler<>(index, networkDirection, encoder, decoder, messageConsumer));
    }

    public <M> void sendToServer(M message) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        UUID local = localPlayerId();
        // With no running server or no local player the message is dropped, where Forge would send
        // it to the connected server.
        if (server == null || local == null) {
            return;
        }
        ServerPlayer sender = server.m_6846_().m_11259_(local);
        if (sender == null) {
            return;
        }
        deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.includes(localPlayerId())) {
            deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
        } else {
            // Only one client exists here, so a target without the local player gets nothing; the
            // lookup still throws for an unregistered message type.
            handlerFor(message);
        }
    }

    private static UUID localPlayerId() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ == null ? null : mc.f_91074_.m_20148_();
    }

    @SuppressWarnings("unchecked")
    private <M> Handler<M> handlerFor(M message) {
        Handler<M> handler = (Handler<M>) handlers.get(message.getClass());
        if (handler == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on channel " + name);
        }
        return handler;
    }

    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Handler<M> handler = handlerFor(message);
        if (handler.direction().isPresent() && handler.direction().get() != direction) {
            return;
        }
        // The message goes through encode and decode in this process and its handler runs at once,
        // instead of crossing a network connection.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        try {
            handler.encoder().accept(message, buf);
            M decoded = handler.decoder().apply(buf);
            NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
            handler.consumer().accept(decoded, () -> context);
        } finally {
            buf.release();
        }
    }
}
