// Stand-in for Minecraft's SoundType (not served by any registry).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56743_ = new SoundType(1.0F, 1.5F);

    public SoundType(float volume, float pitch) {
    }
}
