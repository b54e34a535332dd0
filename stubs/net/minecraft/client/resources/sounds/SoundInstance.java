// Stand-in for Minecraft's SoundInstance (not served by any registry).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation m_7904_();

    float m_7783_();
}
