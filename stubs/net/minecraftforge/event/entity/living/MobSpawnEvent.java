// Stand-in for Forge's MobSpawnEvent (not served by any registry).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraftforge.eventbus.api.Cancelable;

/**
 * FinalizeSpawn.setSpawnCancelled does nothing here, unlike Forge.
 */
public class MobSpawnEvent extends LivingEvent {
    public MobSpawnEvent(Mob mob) {
        super(mob);
    }

    @Override
    public Mob getEntity() {
        return (Mob) super.getEntity();
    }

    @Cancelable
    public static class FinalizeSpawn extends MobSpawnEvent {
        public FinalizeSpawn(Mob mob) {
            super(mob);
        }

        public void setSpawnCancelled(boolean cancel) {
        }
    }
}
