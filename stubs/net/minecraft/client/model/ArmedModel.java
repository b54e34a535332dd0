// Stand-in for Minecraft's ArmedModel (not served by any registry).
package net.minecraft.client.model;

public interface ArmedModel {
}
