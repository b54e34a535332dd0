// Stand-in for Minecraft's EntityModel (not served by any registry).
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> extends Model {
}
