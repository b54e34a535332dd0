package com.brirono.dealt_force_skills.util;

import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Plays or stops a sound for every player within a range of a point. Each listener hears it at
 * their own position, so it carries past the vanilla 16-block reach.
 */
public final class RangedSoundHelper {
    private RangedSoundHelper() {
    }

    public static void play(ServerLevel level, Vec3 position, SoundEvent sound, SoundSource source,
                            float volume, float pitch, double range) {
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20238_(position) <= range * range) {
                playForPlayer(player, sound, source, volume, pitch);
            }
        }
    }

    public static void stop(ServerLevel level, Vec3 position, SoundEvent sound, SoundSource source, double range) {
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20238_(position) <= range * range) {
                stopForPlayer(player, sound, source);
            }
        }
    }

    /**
     * Stops the sound for every player in the level.
     */
    public static void stop(ServerLevel level, SoundEvent sound, SoundSource source) {
        for (ServerPlayer player : level.m_6907_()) {
            stopForPlayer(player, sound, source);
        }
    }

    public static void playForPlayer(ServerPlayer player, SoundEvent sound, SoundSource source, float volume, float pitch) {
        player.m_6330_(sound, source, volume, pitch);
    }

    public static void stopForPlayer(ServerPlayer player, SoundEvent sound, SoundSource source) {
        player.f_8906_.m_9829_(new ClientboundStopSoundPacket(sound.m_11660_(), source));
    }
}
