// Stand-in for Minecraft's ClientLevel (not served by any registry).
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(Level serverLevel) {
        super(serverLevel, true);
    }
}
