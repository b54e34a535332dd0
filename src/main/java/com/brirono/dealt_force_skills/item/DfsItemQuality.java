/*
 * Defines nine quality tiers, each with a key, a tier number equal to its declaration index and an
 * RGB color, plus rainbow text coloring driven by the wall clock. of() decides a stack's quality
 * by checking, in order, a per-item-id override map filled through applyTagQualityOverride, the
 * item's own quality, an equipment profile, and a color code in tamarind display names, falling
 * back to WHITE. The override map is static and shared, so it persists until
 * clearTagQualityOverrides is called.
 */
package com.brirono.dealt_force_skills.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 物品品质等级及其对应的显示颜色。
 */
public enum DfsItemQuality {
    GRAY("gray", 0, 0x888888),
    WHITE("white", 1, 0xFFFFFF),
    GREEN("green", 2, 0x55FF55),
    BLUE("blue", 3, 0x55AAFF),
    PURPLE("purple", 4, 0xAA55FF),
    GOLD("gold", 5, 0xFFD34D),
    RED("red", 6, 0xFF5555),
    RED_7("red", 7, 0xFF5555),
    COLORFUL("colorful", 8, 0xFF55FF);

    /** 彩虹品质一轮循环时长（毫秒）；1.2 秒一圈。 */
    private static final long RAINBOW_CYCLE_MILLIS = 1200L;

    /** 相邻字符色相步进（越小整串越「一段色」）。 */
    private static final float RAINBOW_HUE_STEP = 0.08F;

    private final String key;
    private final int tier;
    private final int color;

    DfsItemQuality(String key, int tier, int color) {
        this.key = key;
        this.tier = tier;
        this.color = color;
    }

    public String key() {
        return key;
    }

    public int tier() {
        return tier;
    }

    public int color() {
        return color;
    }

    /**
     * 当前彩虹相位，与玩家屏幕无关，仅由系统时间驱动。
     *
     * @return 0..1 之间的相位。
     */
    public static float rainbowPhase() {
        // With a 1200 ms cycle, a clock value ending in 600 ms past a multiple of 1200 gives phase
        // 600 / 1200 = 0.5. The result stays in [0, 1).
        return (System.currentTimeMillis() % RAINBOW_CYCLE_MILLIS) / (float) RAINBOW_CYCLE_MILLIS;
    }

    /**
     * 给定相位 + 字符索引的彩虹色相（不透明）。第 {@code i} 个字符的色相为 {@code phase + i * RAINBOW_HUE_STEP}。
     */
    public static int rainbowColor(float phase, int glyphIndex) {
        // The modulo wraps the hue, so phase 0.95 at glyph 1 gives 0.95 + 0.08 = 1.03, which
        // becomes 0.03. The fixed 0.85 and 1.0 are passed to Mth together with the hue.
        float hue = (phase + glyphIndex * RAINBOW_HUE_STEP) % 1.0F;
        return Mth.m_14169_(hue, 0.85F, 1.0F);
    }

    /**
     * 与 {@link #rainbowColor(float, int)} 相同，但带 alpha。
     */
    public static int rainbowColor(float phase, int glyphIndex, int alpha) {
        // Alpha is clamped before it is shifted into the top byte, so 300 becomes 255 and -5
        // becomes 0.
        return (Mth.m_14045_(alpha, 0, 255) << 24) | rainbowColor(phase, glyphIndex);
    }

    /**
     * 把单色 {@link Component} 渲染为逐字彩虹色的 {@link MutableComponent}。
     *
     * <p>逐字相同相位，故整串颜色「流动」时不撕裂。</p>
     */
    public static MutableComponent rainbowText(Component component) {
        return rainbowText(component, rainbowPhase());
    }

    /** 同 {@link #rainbowText(Component)} 但允许调用者传入固定相位。 */
    public static MutableComponent rainbowText(Component component, float phase) {
        // getString flattens the component, so any styling it had is dropped. The loop steps by
        // code point, so a surrogate pair stays one glyph and uses one hue step. An empty string
        // yields an empty component.
        String text = component.getString();
        MutableComponent rainbow = Component.m_237119_();
        int i = 0;
        for (int offset = 0; offset < text.length(); ) {
            int codePoint = text.codePointAt(offset);
            String glyph = new String(Character.toChars(codePoint));
            int color = rainbowColor(phase, i);
            rainbow.m_7220_(Component.m_237113_(glyph)
                    .m_130938_(style -> style.m_178520_(color)));
            offset += Character.charCount(codePoint);
            i++;
        }
        return rainbow;
    }

    private static final Map<ResourceLocation, Integer> TAG_QUALITY_OVERRIDES = new HashMap<>();

    /**
     * tagAge is treated as an index into values(), and the tier of that constant is stored. For
     * example, 4 stores PURPLE's tier 4. An index outside 0..8 is ignored, and a repeated id
     * overwrites the earlier entry.
     */
    public static void applyTagQualityOverride(ResourceLocation itemId, int tagAge) {
        DfsItemQuality[] qualities = values();
        if (tagAge >= 0 && tagAge < qualities.length) {
            TAG_QUALITY_OVERRIDES.put(itemId, qualities[tagAge].tier);
        }
    }

    public static void clearTagQualityOverrides() {
        TAG_QUALITY_OVERRIDES.clear();
    }

    /**
     * The override is matched back by tier, and the first constant with that tier is returned.
     * Because each tier equals its index, stored tier 7 resolves to RED_7 rather than RED.
     */
    public static DfsItemQuality of(ItemStack stack) {
        if (stack.m_41619_()) {
            return WHITE;
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id != null) {
            Integer overrideTier = TAG_QUALITY_OVERRIDES.get(id);
            if (overrideTier != null) {
                for (DfsItemQuality q : values()) {
                    if (q.tier == overrideTier) {
                        return q;
                    }
                }
            }
        }
        if (stack.m_41720_() instanceof QualityTooltipItem tooltipItem) {
            return tooltipItem.quality();
        }
        if (stack.m_41720_() instanceof DfsEquipmentItem equipmentItem) {
            return equipmentItem.profile().quality();
        }
        // Items of the tamarind namespace carry their quality as the first
        // MC color code (§x) in the display name.
        if (id != null && "tamarind".equals(id.m_135827_())) {
            String plain = stack.m_41786_().getString();
            int marker = plain.indexOf((char) 167);
            // The character after § is lowercased, so "§5Sword" and "§C..." map to PURPLE and RED.
            // A § at the very end of the name has no code after it and falls through to WHITE.
            if (marker >= 0 && marker + 1 < plain.length()) {
                return tamarindQuality(Character.toLowerCase(plain.charAt(marker + 1)));
            }
        }
        return WHITE;
    }

    /**
     * MC color code → tamarind quality tier. Unknown codes fall back to WHITE.
     */
    static DfsItemQuality tamarindQuality(char code) {
        return switch (code) {
            case '5' -> PURPLE;
            case '9' -> BLUE;
            case '6' -> GOLD;
            case 'c' -> RED;
            case 'a' -> GREEN;
            case 'f' -> WHITE;
            default -> WHITE;
        };
    }
}
