// Stand-in for Minecraft's FeatureFlagSet (not served by any registry).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    private static final FeatureFlagSet EMPTY = new FeatureFlagSet();

    private FeatureFlagSet() {
    }

    public static FeatureFlagSet m_246902_() {
        return EMPTY;
    }
}
