// Stand-in for Forge's ForgeCapabilities (not served by any registry).
package net.minecraftforge.common.capabilities;

import net.minecraftforge.items.IItemHandler;

public final class ForgeCapabilities {
    public static final Capability<IItemHandler> ITEM_HANDLER = new Capability<>("net.minecraftforge.items.IItemHandler");
}
