// Stand-in for TaCZ's CommonGunIndex (not served by any registry).
package com.tacz.guns.resource.index;

import com.tacz.guns.resource.pojo.data.gun.GunData;

public class CommonGunIndex {
    private final String type;
    private final GunData gunData;

    public CommonGunIndex(String type, GunData gunData) {
        this.type = type;
        this.gunData = gunData;
    }

    public String getType() {
        return type;
    }

    public GunData getGunData() {
        return gunData;
    }
}
