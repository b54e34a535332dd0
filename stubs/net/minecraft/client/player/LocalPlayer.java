// Stand-in for Minecraft's LocalPlayer (not served by any registry).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener f_108617_;

    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        this.f_108617_ = connection;
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        // Only printed to standard output; Minecraft shows it in chat or on the action bar.
        System.out.println((actionBar ? "[actionbar] " : "[chat] ") + message.getString());
    }
}
