// Stand-in for Minecraft's AbstractClientPlayer (not served by any registry).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        // Spawns at the origin with angle zero; Minecraft uses the level's shared spawn position
        // and angle.
        super(level, BlockPos.f_121853_, 0.0F, profile);
    }

    protected PlayerInfo m_108558_() {
        return Minecraft.m_91087_().m_91403_() == null ? null : Minecraft.m_91087_().m_91403_().m_104949_(m_20148_());
    }

    public ResourceLocation m_108560_() {
        PlayerInfo info = m_108558_();
        return info == null ? DefaultPlayerSkin.m_118627_(m_20148_()) : info.m_105337_();
    }
}
