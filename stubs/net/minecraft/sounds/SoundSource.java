// Stand-in for Minecraft's SoundSource (not served by any registry).
package net.minecraft.sounds;

public enum SoundSource {
    MASTER,
    MUSIC,
    RECORDS,
    WEATHER,
    BLOCKS,
    HOSTILE,
    NEUTRAL,
    PLAYERS,
    AMBIENT,
    VOICE
}
