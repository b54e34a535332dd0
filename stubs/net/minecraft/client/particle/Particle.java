// Stand-in for Minecraft's Particle (not served by any registry).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected double f_107212_;
    protected double f_107213_;
    protected double f_107214_;
    protected double f_107215_;
    protected double f_107216_;
    protected double f_107217_;
    protected boolean f_107218_;
    protected boolean f_107219_ = true;
    protected boolean f_107220_;
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float f_107230_ = 1.0F;
    protected float f_172258_ = 0.98F;

    /**
     * The level argument is ignored here, unlike Minecraft, which keeps it.
     */
    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107212_ = x;
        this.f_107213_ = y;
        this.f_107214_ = z;
        this.f_107225_ = (int) (4.0F / (f_107223_.m_188501_() * 0.9F + 0.1F));
    }

    public Particle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        this(level, x, y, z);
        this.f_107215_ = xSpeed + (Math.random() * 2.0 - 1.0) * 0.4;
        this.f_107216_ = ySpeed + (Math.random() * 2.0 - 1.0) * 0.4;
        this.f_107217_ = zSpeed + (Math.random() * 2.0 - 1.0) * 0.4;
        double speed = (Math.random() + Math.random() + 1.0) * 0.15;
        double length = Math.sqrt(f_107215_ * f_107215_ + f_107216_ * f_107216_ + f_107217_ * f_107217_);
        this.f_107215_ = f_107215_ / length * speed * 0.4;
        this.f_107216_ = f_107216_ / length * speed * 0.4 + 0.1;
        this.f_107217_ = f_107217_ / length * speed * 0.4;
    }

    public void m_5989_() {
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        this.f_107216_ -= 0.04 * f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
        this.f_107215_ *= f_172258_;
        this.f_107216_ *= f_172258_;
        this.f_107217_ *= f_172258_;
        if (f_107218_) {
            this.f_107215_ *= 0.7;
            this.f_107217_ *= 0.7;
        }
    }

    /**
     * Adds the deltas with no block collision, unlike Minecraft, so f_107218_ is never set here.
     */
    public void m_6257_(double dx, double dy, double dz) {
        this.f_107212_ += dx;
        this.f_107213_ += dy;
        this.f_107214_ += dz;
    }

    /**
     * Ignores the colour, unlike Minecraft, which stores it.
     */
    public void m_107253_(float r, float g, float b) {
    }

    public void m_107274_() {
        this.f_107220_ = true;
    }

    /**
     * Fixed value here instead of Minecraft's light lookup at the particle's position.
     */
    public int m_6355_(float partialTick) {
        return 0xF000F0;
    }

    public abstract ParticleRenderType m_7556_();
}
