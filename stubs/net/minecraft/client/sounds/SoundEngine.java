// Stand-in for Minecraft's SoundEngine (not served by any registry).
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.util.Mth;

public class SoundEngine {
    private float m_120324_(SoundInstance sound) {
        return Mth.m_14036_(sound.m_7783_(), 0.5F, 2.0F);
    }
}
