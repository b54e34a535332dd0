package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.config.ConfigEntryData;
import com.brirono.dealt_force_skills.config.ConfigFileId;
import com.brirono.dealt_force_skills.config.TomlConfigFile;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * 客户端 HUD 布局，保存在 config 目录下的 dealthudlayout.toml。
 * With global.hud_layout off, the skill buttons keep the position their overlay asks for and their
 * size. With it on, they sit right of the DFGame health bar, bottom on the bar's bottom line,
 * moved by global.x_offset / global.y_offset and scaled by global.button_scale (0.25 to 3.0); the
 * health bar scales with them. Every public method is synchronized on the class; changes are
 * saved on flush.
 */
public final class ClientHudLayout {
    public static final String FILE_NAME = "dealthudlayout.toml";
    private static final String HUD_LAYOUT = "global.hud_layout";
    private static final String X_OFFSET = "global.x_offset";
    private static final String Y_OFFSET = "global.y_offset";
    private static final String BUTTON_SCALE = "global.button_scale";
    private static final float MIN_SCALE = 0.25F;
    private static final float MAX_SCALE = 3.0F;
    /** Size of one skill button, as CommanderHudOverlay draws it. */
    private static final int BUTTON_SIZE = 40;
    /** Gap between the right end of the health bar and the first button. */
    private static final int BAR_GAP = 6;
    private static final TomlConfigFile FILE = new TomlConfigFile(FILE_NAME, false, null);

    private ClientHudLayout() {
    }

    /** The x of the button row: the given default with the layout off. */
    public static synchronized int x(int defaultX) {
        if (!layoutEnabled()) {
            return defaultX;
        }
        return anchorX();
    }

    /**
     * The y of the button row: the given default with the layout off, or when there is no client
     * window to measure.
     */
    public static synchronized int y(int defaultY) {
        if (!layoutEnabled()) {
            return defaultY;
        }
        int height = guiHeight();
        if (height <= 0) {
            return defaultY;
        }
        // ClientDFGameHandler draws the bar from height - round(30 * s) with a height of
        // round(10 * s); the unscaled button's bottom sits on the bar's bottom line.
        float scale = buttonScale();
        int barBottom = height - Math.round(30 * scale) + Math.round(10 * scale);
        return barBottom - BUTTON_SIZE + intValue(Y_OFFSET, 0);
    }

    /** The effective button scale: 1.0 with the layout off. */
    public static synchronized float buttonScale() {
        if (!layoutEnabled()) {
            return 1.0F;
        }
        Object configured = FILE.value(BUTTON_SCALE, 1.0D);
        float scale = configured instanceof Number number ? number.floatValue() : 1.0F;
        return Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
    }

    /** The scale of the DFGame health bar, which follows the buttons. */
    public static synchronized float guiScaleFactor() {
        return buttonScale();
    }

    /**
     * Scales one button about the left end of the row and the button's bottom line, so the buttons
     * of a row stay side by side and on the bar's bottom line. Closing the handle restores the pose.
     */
    public static ButtonScale scaleButton(GuiGraphics graphics, int x, int y, int size) {
        float scale;
        int pivotX;
        synchronized (ClientHudLayout.class) {
            scale = buttonScale();
            pivotX = layoutEnabled() ? anchorX() : x;
        }
        if (scale == 1.0F) {
            return ButtonScale.NONE;
        }
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(pivotX, y + size, 0.0F);
        pose.m_85841_(scale, scale, 1.0F);
        pose.m_252880_(-pivotX, -(y + size), 0.0F);
        return new ButtonScale(pose);
    }

    /**
     * Sets one of the four layout keys. Returns false for another path or a value of the wrong
     * type; nothing is saved before flush.
     */
    public static synchronized boolean setValue(String path, Object value) {
        Object stored;
        switch (path == null ? "" : path) {
            case HUD_LAYOUT -> stored = value instanceof Boolean enabled ? enabled : null;
            case X_OFFSET, Y_OFFSET -> stored = value instanceof Number number ? Integer.valueOf(number.intValue()) : null;
            case BUTTON_SCALE -> stored = value instanceof Number number ? Double.valueOf(number.doubleValue()) : null;
            default -> stored = null;
        }
        if (stored == null) {
            return false;
        }
        FILE.config().set(path, stored);
        FILE.markDirty();
        return true;
    }

    public static synchronized void flush() {
        FILE.flush();
    }

    /** Reads the file again from disk; on a load failure the old values stay. */
    public static synchronized void forceReload() {
        FILE.reload();
    }

    /** The four layout keys with their stored values (not the effective ones). */
    public static synchronized List<ConfigEntryData> snapshotEntries() {
        return List.of(
                ConfigEntryData.of(ConfigFileId.HUD, HUD_LAYOUT, FILE.value(HUD_LAYOUT, false)),
                ConfigEntryData.of(ConfigFileId.HUD, X_OFFSET, FILE.value(X_OFFSET, 0)),
                ConfigEntryData.of(ConfigFileId.HUD, Y_OFFSET, FILE.value(Y_OFFSET, 0)),
                ConfigEntryData.of(ConfigFileId.HUD, BUTTON_SCALE, FILE.value(BUTTON_SCALE, 1.0D)));
    }

    private static boolean layoutEnabled() {
        return FILE.value(HUD_LAYOUT, false) instanceof Boolean enabled && enabled;
    }

    /** Right of the health bar, which ClientDFGameHandler draws from round(10 * s), round(200 * s) wide. */
    private static int anchorX() {
        float scale = buttonScale();
        return Math.round(10 * scale) + Math.round(200 * scale) + BAR_GAP + intValue(X_OFFSET, 0);
    }

    private static int intValue(String path, int defaultValue) {
        Object configured = FILE.value(path, defaultValue);
        return configured instanceof Number number ? number.intValue() : defaultValue;
    }

    private static int guiHeight() {
        // The commands may ask on a dedicated server, which has no window.
        if (!FMLEnvironment.dist.isClient()) {
            return 0;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft == null || minecraft.m_91268_() == null ? 0 : minecraft.m_91268_().m_85446_();
    }

    /** Returned by scaleButton; close() pops the pose it pushed, if any. */
    public static final class ButtonScale implements AutoCloseable {
        private static final ButtonScale NONE = new ButtonScale(null);
        private final PoseStack pose;

        private ButtonScale(PoseStack pose) {
            this.pose = pose;
        }

        @Override
        public void close() {
            if (pose != null) {
                pose.m_85849_();
            }
        }
    }
}
