/*
 * Tells the client which character skin to show for one entity and whether character skins are
 * enabled, applying this through ClientCharacterSkinState on the client thread.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.client.character.ClientCharacterSkinState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class S2C_SyncPlayerCharacterSkin {
    private final int entityId;
    private final String characterId;
    private final boolean skinsEnabled;

    /**
     * This shorter constructor always sends skinsEnabled as true.
     */
    public S2C_SyncPlayerCharacterSkin(int entityId, String characterId) { this(entityId, characterId, true); }
    public S2C_SyncPlayerCharacterSkin(int entityId, String characterId, boolean skinsEnabled) {
        this.entityId = entityId;
        // A null id is stored as an empty string, so encode never writes a null.
        this.characterId = characterId == null ? "" : characterId;
        this.skinsEnabled = skinsEnabled;
    }

    public static void encode(S2C_SyncPlayerCharacterSkin msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        buf.m_130070_(msg.characterId);
        buf.writeBoolean(msg.skinsEnabled);
    }

    public static S2C_SyncPlayerCharacterSkin decode(FriendlyByteBuf buf) {
        // The arguments are read left to right, giving entity id, character id, then flag, which
        // is the order encode writes them.
        return new S2C_SyncPlayerCharacterSkin(buf.m_130242_(), buf.m_130136_(256), buf.readBoolean());
    }

    public static void handle(S2C_SyncPlayerCharacterSkin msg, Supplier<NetworkEvent.Context> ctx) {
        // The sync runs only on the client distribution, on the main thread.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientCharacterSkinState.sync(msg.entityId, msg.characterId, msg.skinsEnabled)));
        ctx.get().setPacketHandled(true);
    }
}
