// Stand-in for TaCZ's AttachmentItemBuilder: with no TaCZ item it builds an empty stack (not served by any registry).
package com.tacz.guns.api.item.builder;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class AttachmentItemBuilder {
    private AttachmentItemBuilder() {
    }

    public static AttachmentItemBuilder create() {
        return new AttachmentItemBuilder();
    }

    public AttachmentItemBuilder setId(ResourceLocation id) {
        return this;
    }

    public ItemStack build() {
        return ItemStack.f_41583_;
    }
}
