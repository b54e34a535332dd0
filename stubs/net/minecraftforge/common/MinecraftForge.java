// Stand-in for Forge's MinecraftForge (not served by any registry).
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    public static final IEventBus EVENT_BUS = new EventBus();
}
