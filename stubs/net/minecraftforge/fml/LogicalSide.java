// Stand-in for Forge's LogicalSide (not served by any registry).
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
