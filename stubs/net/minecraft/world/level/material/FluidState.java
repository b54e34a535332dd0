// Stand-in for Minecraft's FluidState (not served by any registry).
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState();

    private FluidState() {
    }

    public boolean m_76178_() {
        return true;
    }
}
