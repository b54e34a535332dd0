// Stand-in for Minecraft's MobEffectInstance (not served by any registry).
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible,
            boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffect m_19544_() {
        return effect;
    }

    public int m_19557_() {
        return duration;
    }

    public int m_19564_() {
        return amplifier;
    }

    public boolean m_19571_() {
        return ambient;
    }

    public boolean m_19572_() {
        return visible;
    }

    public boolean m_19575_() {
        return showIcon;
    }

    public boolean m_267577_() {
        return duration == INFINITE_DURATION;
    }

    /**
     * No hidden effect is kept here. Minecraft keeps the weaker, longer instance hidden under a
     * stronger one and restores it when the stronger one ends.
     */
    public boolean m_19558_(MobEffectInstance other) {
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && longer(other)) {
            duration = other.duration;
            changed = true;
        }
        if (other.ambient != ambient || other.visible != visible || other.showIcon != showIcon) {
            ambient = other.ambient;
            visible = other.visible;
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    private boolean longer(MobEffectInstance other) {
        if (m_267577_()) {
            return false;
        }
        return other.m_267577_() || other.duration > duration;
    }

    public boolean m_19552_(LivingEntity entity) {
        if (duration == 0) {
            return false;
        }
        if (effect.m_6584_(duration, amplifier)) {
            effect.m_6742_(entity, amplifier);
        }
        if (!m_267577_()) {
            duration--;
        }
        return duration != 0;
    }

    public String m_19576_() {
        return effect.m_19481_();
    }

    @Override
    public int compareTo(MobEffectInstance other) {
        // Orders by duration alone, whereas Minecraft's comparison also weighs the ambient flag
        // and the effect's color.
        return Integer.compare(duration, other.duration);
    }

    @Override
    public String toString() {
        return m_19576_() + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
