// Stand-in for TaCZ's AmmoItemBuilder: with no TaCZ ammo item it builds an empty stack (not served by any registry).
package com.tacz.guns.api.item.builder;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class AmmoItemBuilder {
    private AmmoItemBuilder() {
    }

    public static AmmoItemBuilder create() {
        return new AmmoItemBuilder();
    }

    public AmmoItemBuilder setId(ResourceLocation id) {
        return this;
    }

    public AmmoItemBuilder setCount(int count) {
        return this;
    }

    public ItemStack build() {
        return ItemStack.f_41583_;
    }
}
