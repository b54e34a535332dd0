// Stand-in for Minecraft's SoundEngine (not served by any registry).
package net.minecraft.client.sounds;

public class SoundEngine {
}
