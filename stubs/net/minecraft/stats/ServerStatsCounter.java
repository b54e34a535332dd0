// Stand-in for Minecraft's ServerStatsCounter (not served by any registry).
package net.minecraft.stats;

public class ServerStatsCounter extends StatsCounter {
}
