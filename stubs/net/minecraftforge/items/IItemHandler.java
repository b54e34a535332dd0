// Stand-in for Forge's IItemHandler (not served by any registry).
package net.minecraftforge.items;

public interface IItemHandler {
}
