// Stand-in for Forge's Dist (not served by any registry).
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
