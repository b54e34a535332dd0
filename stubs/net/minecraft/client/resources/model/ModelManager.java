// Stand-in for Minecraft's ModelManager (not served by any registry).
package net.minecraft.client.resources.model;

public class ModelManager {
}
