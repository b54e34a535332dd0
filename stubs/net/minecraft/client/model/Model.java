// Stand-in for Minecraft's Model (not served by any registry).
package net.minecraft.client.model;

public abstract class Model {
}
