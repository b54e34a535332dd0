// Stand-in for TaCZ's GunData (not served by any registry).
package com.tacz.guns.resource.pojo.data.gun;

import net.minecraft.resources.ResourceLocation;

public class GunData {
    private final ResourceLocation ammoId;

    public GunData(ResourceLocation ammoId) {
        this.ammoId = ammoId;
    }

    public ResourceLocation getAmmoId() {
        return ammoId;
    }
}
