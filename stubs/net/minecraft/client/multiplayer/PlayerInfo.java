// Stand-in for Minecraft's PlayerInfo (not served by any registry).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    private final GameProfile profile;
    private int latency;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public int m_105330_() {
        return latency;
    }

    /**
     * Always the default skin here, never a downloaded one.
     */
    public ResourceLocation m_105337_() {
        return DefaultPlayerSkin.m_118627_(profile.getId());
    }
}
