// Stand-in for Minecraft's EntityDataSerializers (not served by any registry).
package net.minecraft.network.syncher;

import net.minecraft.world.item.ItemStack;

public final class EntityDataSerializers {
    /**
     * These serializers read and write nothing, unlike Minecraft's.
     */
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<ItemStack> f_135033_ = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<java.util.Optional<java.util.UUID>> f_135041_ = new EntityDataSerializer<>() { };
}
