/*
 * Makes a warm-tinted smoke particle that stays put apart from a fixed slow rise. It holds almost
 * the same size and drives f_107230_ to zero over the last quarter of its life. While
 * ClientVisionHooks reports thermal vision, both the constructor and each m_5989_ tick call
 * m_107274_. The tick then skips all further work. m_6355_ returns the constant 0xF000F0 whatever
 * partialTick is.
 */
package com.brirono.dealt_force_skills.client.particle;

import com.brirono.dealt_force_skills.util.ClientVisionHooks;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;

public class GizmoLargeSmokeParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    /**
     * This is drawn once per particle. Each tick, f_107663_ moves from it toward 0.92 times it as
     * ageFraction grows, so it shrinks by at most 8%.
     */
    private final float baseSize;

    public GizmoLargeSmokeParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        if (ClientVisionHooks.isThermalVisionActive()) {
            // The constructor does not return here, so every field below is still set.
            this.m_107274_();
        }
        this.sprites = sprites;
        this.f_107225_ = 22 + this.f_107223_.m_188503_(6);
        this.f_107230_ = 0.9f;
        this.baseSize = 12.0f + this.f_107223_.m_188501_() * 1.8f;
        this.f_107663_ = this.baseSize;
        this.m_107253_(1.0f, 0.78f + this.f_107223_.m_188501_() * 0.12f, 0.08f);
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
        // These are reset after super.m_5989_(), so the next tick always uses the constructor's
        // fixed values, whatever the parent tick left.
        this.f_107215_ = 0.0;
        this.f_107216_ = 0.0015;
        this.f_107217_ = 0.0;
        float ageFraction = (float) this.f_107224_ / this.f_107225_;
        this.f_107663_ = Mth.m_14179_(ageFraction, this.baseSize, this.baseSize * 0.92f);
        // Past 0.75 the first argument runs from 0 to 1. For example, age 21 of lifetime 24 gives
        // 0.875, and (0.875 - 0.75) / 0.25 = 0.5.
        if (ageFraction > 0.75f) {
            this.f_107230_ = Mth.m_14179_((ageFraction - 0.75f) / 0.25f, 0.9f, 0.0f);
        }
    }

    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public int m_6355_(float partialTick) {
        return 0xF000F0;
    }
}
