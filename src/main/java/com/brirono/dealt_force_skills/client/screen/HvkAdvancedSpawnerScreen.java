/*
 * Edits one spawner's settings from an S2C_OpenHvkAdvancedSpawner: an entity id box plus six
 * numeric boxes filled from the packet. Saving parses all six as ints and sends them with the
 * packet's position and the entity text in a C2S_ConfigureHvkAdvancedSpawner, then calls m_7379_.
 * A bad number instead keeps the screen open and shows an error line. Layout offsets appear both
 * when building widgets and when drawing, so the two must change together.
 */
package com.brirono.dealt_force_skills.client.screen;

import com.brirono.dealt_force_skills.network.C2S_ConfigureHvkAdvancedSpawner;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_OpenHvkAdvancedSpawner;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class HvkAdvancedSpawnerScreen extends Screen {
    private static final int PANEL_WIDTH = 360;
    /**
     * Holds the position sent back on save and the starting values for every box.
     */
    private final S2C_OpenHvkAdvancedSpawner data;
    private final List<Field> fields = new ArrayList<>();
    private EditBox entityId;
    private Component error = Component.m_237119_();

    private HvkAdvancedSpawnerScreen(S2C_OpenHvkAdvancedSpawner data) {
        super(Component.m_237115_("screen.dealt_force_skills.hvk_advanced_spawner"));
        this.data = data;
    }

    public static void open(S2C_OpenHvkAdvancedSpawner data) {
        Minecraft.m_91087_().m_91152_(new HvkAdvancedSpawnerScreen(data));
    }

    @Override
    protected void m_7856_() {
        // Cleared so repeated runs leave exactly six entries, since save() reads them by position
        // 0 to 5.
        fields.clear();
        int left = (f_96543_ - PANEL_WIDTH) / 2;
        // The 270-tall panel is centred but its top never goes above 20; f_96544_ 240 gives
        // max(20, -15) = 20.
        int top = Math.max(20, (f_96544_ - 270) / 2);
        entityId = new EditBox(f_96547_, left + 150, top + 30, 190, 20,
                Component.m_237115_("screen.dealt_force_skills.hvk_advanced_spawner.entity"));
        entityId.m_94199_(1024);
        entityId.m_94144_(data.entityId());
        m_142416_(entityId);
        // This order fixes the indexes save() reads: 0 interval, 1 count, 2 living limit, 3 total
        // limit, 4 random range, 5 activity range, each 26 lower.
        addField(left, top + 56, "spawn_interval", data.spawnInterval());
        addField(left, top + 82, "spawn_count", data.spawnCount());
        addField(left, top + 108, "living_limit", data.livingLimit());
        addField(left, top + 134, "total_limit", data.totalLimit());
        addField(left, top + 160, "random_range", data.randomRange());
        addField(left, top + 186, "activity_range", data.activityRange());
        m_142416_(Button.m_253074_(CommonComponents.save(), button -> save())
                .m_252987_(left + 150, top + 240, 92, 20).m_253136_());
        m_142416_(Button.m_253074_(CommonComponents.cancel(), button -> m_7379_())
                .m_252987_(left + 248, top + 240, 92, 20).m_253136_());
        m_264313_(entityId);
    }

    private void addField(int left, int y, String key, int value) {
        EditBox box = new EditBox(f_96547_, left + 250, y, 90, 20,
                Component.m_237115_("screen.dealt_force_skills.hvk_advanced_spawner." + key));
        box.m_94144_(Integer.toString(value));
        // 11 characters is enough for any signed int, such as -2147483648.
        box.m_94199_(11);
        m_142416_(box);
        fields.add(new Field(key, box));
    }

    private void save() {
        try {
            // One bad field aborts the whole save before anything is sent, so the server never
            // gets a partial update.
            int interval = parse(fields.get(0).box);
            int count = parse(fields.get(1).box);
            int living = parse(fields.get(2).box);
            int total = parse(fields.get(3).box);
            int random = parse(fields.get(4).box);
            int activity = parse(fields.get(5).box);
            NetworkHandler.sendToServer(new C2S_ConfigureHvkAdvancedSpawner(data.pos(),
                    entityId.m_94155_(), interval, count, living, total, random, activity));
            // Reached only after the packet is sent, so an invalid number leaves the screen open.
            m_7379_();
        } catch (NumberFormatException ignored) {
            // Nothing resets this later, so the message stays until the screen closes.
            error = Component.m_237115_("screen.dealt_force_skills.hvk_advanced_spawner.invalid");
        }
    }

    // Parses as long first so values outside the int range are rejected instead of wrapping
    private static int parse(EditBox box) {
        // Surrounding spaces are allowed; "" or "12a" throws and ends in the error message.
        long value = Long.parseLong(box.m_94155_().trim());
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new NumberFormatException();
        }
        return (int) value;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int left = (f_96543_ - PANEL_WIDTH) / 2;
        int top = Math.max(20, (f_96544_ - 270) / 2);
        graphics.m_280509_(left, top, left + PANEL_WIDTH, top + 270, 0xE0101519);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, top + 9, 0xFFFFFF);
        graphics.m_280614_(f_96547_, Component.m_237115_(
                "screen.dealt_force_skills.hvk_advanced_spawner.entity"), left + 12, top + 36,
                0xDDE7EA, false);
        // Labels follow the 26-unit step of addField, 6 lower than each box's top.
        for (int i = 0; i < fields.size(); i++) {
            graphics.m_280614_(f_96547_, Component.m_237115_(
                    "screen.dealt_force_skills.hvk_advanced_spawner." + fields.get(i).key),
                    left + 12, top + 62 + i * 26, 0xDDE7EA, false);
        }
        // The message starts empty, so nothing shows until a save fails.
        if (!error.getString().isEmpty()) {
            graphics.m_280614_(f_96547_, error, left + 12, top + 246, 0xFF6666, false);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private record Field(String key, EditBox box) { }

    /**
     * Gives the two buttons the gui.done and gui.cancel labels.
     */
    private static final class CommonComponents {
        private static Component save() { return Component.m_237115_("gui.done"); }
        private static Component cancel() { return Component.m_237115_("gui.cancel"); }
    }
}
