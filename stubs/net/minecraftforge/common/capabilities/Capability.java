// Stand-in for Forge's Capability (not served by any registry).
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    private final String name;

    public Capability(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
