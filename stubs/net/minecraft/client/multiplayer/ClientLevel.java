// Stand-in for Minecraft's ClientLevel (not served by any registry).
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    public ClientLevel(Level serverLevel) {
        super(serverLevel, true);
    }

    /** The server copy of the local player is the local player here: it is excluded with it. */
    @Override
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> result = super.m_6249_(except, box, filter);
        if (except != null) {
            result.removeIf(e -> e.m_20148_().equals(except.m_20148_()));
        }
        return result;
    }
}
