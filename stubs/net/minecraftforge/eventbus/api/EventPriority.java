// Stand-in for Forge's EventPriority (not served by any registry).
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
