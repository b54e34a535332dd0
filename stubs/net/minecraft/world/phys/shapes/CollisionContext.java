// Stand-in for Minecraft's CollisionContext (not served by any registry).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext m_82749_() {
        return new CollisionContext() {
        };
    }
}
