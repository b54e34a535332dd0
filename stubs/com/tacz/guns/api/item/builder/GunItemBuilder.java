// Stand-in for TaCZ's GunItemBuilder: with no TaCZ item it builds an empty stack (not served by any registry).
package com.tacz.guns.api.item.builder;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class GunItemBuilder {
    private GunItemBuilder() {
    }

    public static GunItemBuilder create() {
        return new GunItemBuilder();
    }

    public GunItemBuilder setId(ResourceLocation id) {
        return this;
    }

    public ItemStack build() {
        return ItemStack.f_41583_;
    }
}
