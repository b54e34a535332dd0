// Stand-in for Forge's MobEffectEvent (not served by any registry).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Added takes no old effect instance, unlike Forge's getOldEffectInstance().
 */
public class MobEffectEvent extends LivingEvent {
    private final MobEffectInstance effectInstance;

    public MobEffectEvent(LivingEntity living, MobEffectInstance effectInstance) {
        super(living);
        this.effectInstance = effectInstance;
    }

    public MobEffectInstance getEffectInstance() {
        return effectInstance;
    }

    public static class Added extends MobEffectEvent {
        private final Entity source;

        public Added(LivingEntity living, MobEffectInstance newEffectInstance, Entity source) {
            super(living, newEffectInstance);
            this.source = source;
        }

        public Entity getEffectSource() {
            return source;
        }
    }
}
