// Stand-in for Forge's ServerLifecycleHooks (not served by any registry).
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
