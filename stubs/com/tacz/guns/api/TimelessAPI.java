// Stand-in for TaCZ's TimelessAPI: no TaCZ is present, so it knows no gun, attachment or ammo (not served by any registry).
package com.tacz.guns.api;

import com.tacz.guns.resource.index.CommonGunIndex;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public final class TimelessAPI {
    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) {
        return Optional.empty();
    }

    public static Set<Map.Entry<ResourceLocation, CommonGunIndex>> getAllCommonGunIndex() {
        return Set.of();
    }

    public static Set<Map.Entry<ResourceLocation, Object>> getAllCommonAttachmentIndex() {
        return Set.of();
    }

    public static Set<Map.Entry<ResourceLocation, Object>> getAllCommonAmmoIndex() {
        return Set.of();
    }
}
