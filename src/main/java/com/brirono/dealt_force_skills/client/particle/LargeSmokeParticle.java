/*
 * Makes an untinted smoke particle, larger than the others in this package, that rises at a fixed
 * 0.002 per tick. Its life is 22 plus m_188503_(6) ticks. Each m_5989_ tick runs the parent tick,
 * reapplies the sprite and velocity, keeps f_107663_ near baseSize and lowers f_107230_ from 0.94
 * to 0 over the last quarter. While thermal vision is active, m_107274_ is called and the tick
 * stops early.
 */
package com.brirono.dealt_force_skills.client.particle;

import com.brirono.dealt_force_skills.util.ClientVisionHooks;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;

public class LargeSmokeParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float baseSize;

    public LargeSmokeParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        if (ClientVisionHooks.isThermalVisionActive()) {
            this.m_107274_();
        }
        this.sprites = sprites;
        this.f_107225_ = 22 + this.f_107223_.m_188503_(6);
        this.f_107230_ = 0.94f;
        // Sizes here start at 15.6, above the other smoke variants.
        this.baseSize = 15.6f + this.f_107223_.m_188501_() * 2.4f;
        this.f_107663_ = this.baseSize;
        this.m_108339_(sprites);
        this.f_107226_ = 0.0f;
        this.f_107215_ = 0.0;
        this.f_107216_ = 0.002;
        this.f_107217_ = 0.0;
        this.f_107219_ = false;
    }

    @Override
    public void m_5989_() {
        if (ClientVisionHooks.isThermalVisionActive()) {
            this.m_107274_();
            return;
        }
        super.m_5989_();
        // The sprite is re-picked after the parent tick, so it follows the updated age.
        this.m_108339_(this.sprites);
        this.f_107215_ = 0.0;
        this.f_107216_ = 0.002;
        this.f_107217_ = 0.0;
        float ageFraction = (float) this.f_107224_ / this.f_107225_;
        this.f_107663_ = Mth.m_14179_(ageFraction, this.baseSize, this.baseSize * 0.92f);
        if (ageFraction > 0.75f) {
            this.f_107230_ = Mth.m_14179_((ageFraction - 0.75f) / 0.25f, 0.94f, 0.0f);
        }
    }

    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public int m_6355_(float partialTick) {
        // Full brightness, with block light nudged up and capped at 240
        int packed = 0xF000F0;
        int blockLight = packed & 0xFF;
        int skyLight = packed >> 16 & 0xFF;
        // From 0xF000F0, blockLight is 0xF0 = 240 and skyLight is 240. Adding 10 gives 250, which
        // the cap brings back to 240, so the method returns 0xF000F0.
        if ((blockLight += 10) > 240) {
            blockLight = 240;
        }
        return blockLight | skyLight << 16;
    }
}
