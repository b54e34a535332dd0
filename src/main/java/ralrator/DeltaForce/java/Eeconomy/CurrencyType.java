/*
 * Two currencies, each carrying an id that fromId resolves back and a display name built from that
 * id.
 */
package ralrator.DeltaForce.java.Eeconomy;

import net.minecraft.network.chat.Component;

/**
 * 货币类型
 * id 同时是指令字面量（/df economy <id>）、经济配置中的键和存储目录名。
 */
public enum CurrencyType {
    HAVOC_COIN("havoc_coin"),
    DELTA_COIN("delta_coin");

    private final String id;

    CurrencyType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** 显示名，翻译键 currency.deltaforce.<id> */
    public Component getDisplayName() {
        return Component.m_237115_("currency.deltaforce." + id);
    }

    /**
     * 按 id 查找货币，未知 id 返回 null
     */
    public static CurrencyType fromId(String id) {
        // A linear scan; an unknown or null id returns null, since String.equals(null) is false.
        for (CurrencyType type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return null;
    }
}
