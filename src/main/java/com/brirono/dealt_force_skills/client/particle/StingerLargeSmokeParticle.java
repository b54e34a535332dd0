/*
 * Makes a gray smoke particle that hovers with a fixed 0.0015 upward drift and a lifetime of 22
 * plus m_188503_(6) ticks. In each m_5989_ tick, if thermal vision is active, m_107274_ is called
 * and the tick ends. Otherwise the parent tick runs, then the sprite, velocity, size and f_107230_
 * are reapplied. m_6355_ returns the fixed 0xF000F0.
 */
package com.brirono.dealt_force_skills.client.particle;

import com.brirono.dealt_force_skills.util.ClientVisionHooks;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;

public class StingerLargeSmokeParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float baseSize;

    public StingerLargeSmokeParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        if (ClientVisionHooks.isThermalVisionActive()) {
            this.m_107274_();
        }
        this.sprites = sprites;
        this.f_107225_ = 22 + this.f_107223_.m_188503_(6);
        this.f_107230_ = 0.92f;
        this.baseSize = 14.4f + this.f_107223_.m_188501_() * 2.1f;
        this.f_107663_ = this.baseSize;
        // One value feeds all three arguments below, so the three channels stay equal.
        float gray = 0.48f + this.f_107223_.m_188501_() * 0.16f;
        this.m_107253_(gray, gray, gray);
        this.m_108339_(sprites);
        this.f_107226_ = 0.0f;
        this.f_107215_ = 0.0;
        this.f_107216_ = 0.0015;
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
        this.m_108339_(this.sprites);
        // Pinned after the parent tick so the drift never builds up or decays between ticks.
        this.f_107215_ = 0.0;
        this.f_107216_ = 0.0015;
        this.f_107217_ = 0.0;
        float ageFraction = (float) this.f_107224_ / this.f_107225_;
        // With ageFraction 0.5 the second argument is baseSize and the third is 0.92 times it.
        // Over a full life the size changes by at most 8%.
        this.f_107663_ = Mth.m_14179_(ageFraction, this.baseSize, this.baseSize * 0.92f);
        if (ageFraction > 0.75f) {
            // Before 0.75 this branch is skipped, so f_107230_ keeps its constructor value of
            // 0.92.
            this.f_107230_ = Mth.m_14179_((ageFraction - 0.75f) / 0.25f, 0.92f, 0.0f);
        }
    }

    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public int m_6355_(float partialTick) {
        return 0xF000F0;
    }
}
