/*
 * Client screen for setting up an arena at a block position, built from a server message that
 * supplies the structure names, the selected structure and a modifier bitmask. The player picks a
 * structure from a scrollable list or types one into the edit box, and toggles modifiers in a
 * second list. Each click flips the modifier's bit in mask, and the score shown is recomputed from
 * mask on every frame. Save and Start both send the position, the box text, the mask and a start
 * flag to the server; only Start closes the screen. The two lists scroll independently.
 */
package com.brirono.dealt_force_skills.client.screen;

import com.brirono.dealt_force_skills.arena.HvkAsaraArenaModifier;
import com.brirono.dealt_force_skills.network.C2S_ConfigureHvkAsaraArena;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_OpenHvkAsaraArena;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public final class HvkAsaraArenaScreen extends Screen {
    private static final int PANEL_WIDTH = 430;
    private static final int PANEL_HEIGHT = 278;

    private final BlockPos pos;
    private final List<String> structures;
    /**
     * One bit per modifier ordinal; sanitized from the server value and afterwards changed only
     * through toggle.
     */
    private long mask;

    private int left;
    private int top;
    /**
     * Index of the first visible row in each list, kept between 0 and count minus visible rows by
     * clampScroll.
     */
    private int structureScroll;
    private int modifierScroll;
    private EditBox structureBox;

    private HvkAsaraArenaScreen(S2C_OpenHvkAsaraArena msg) {
        super(Component.m_237115_("screen.dealt_force_skills.hvk_asara_arena"));
        this.pos = msg.pos();
        this.structures = List.copyOf(msg.structures());
        this.mask = HvkAsaraArenaModifier.sanitize(msg.modifierMask());
    }

    public static void open(S2C_OpenHvkAsaraArena msg) {
        Minecraft.m_91087_().m_91152_(new HvkAsaraArenaScreen(msg));
        // The edit box only exists after init, so the selection is filled in on the next client task.
        Minecraft.m_91087_().execute(() -> {
            // The current screen is read again inside the task, so the text is filled in only if
            // this arena screen is still open by then.
            Screen screen = Minecraft.m_91087_().f_91080_;
            if (screen instanceof HvkAsaraArenaScreen arena && arena.structureBox != null) {
                arena.structureBox.m_94144_(msg.selectedStructure());
            }
        });
    }

    @Override
    protected void m_7856_() {
        // Centres the panel; for example, a 480-wide window gives left = (480 - 430) / 2 = 25.
        left = (f_96543_ - PANEL_WIDTH) / 2;
        top = (f_96544_ - PANEL_HEIGHT) / 2;

        // Init rebuilds the edit box, so text typed before a resize is carried over; on the first
        // init there is no box yet and it starts empty.
        String previous = structureBox != null ? structureBox.m_94155_() : "";
        structureBox = m_142416_(new EditBox(f_96547_, left + 10, top + 31, 172, 18,
                Component.m_237115_("screen.dealt_force_skills.hvk_asara_arena.structure")));
        structureBox.m_94199_(256);
        structureBox.m_94144_(previous);
        m_142416_(Button.m_253074_(Component.m_237115_("screen.dealt_force_skills.hvk_asara_arena.save"),
                button -> submit(false)).m_252987_(left + 294, top + 250, 58, 18).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("screen.dealt_force_skills.hvk_asara_arena.start"),
                button -> submit(true)).m_252987_(left + 358, top + 250, 62, 18).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280509_(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xEE16191C);
        graphics.m_280509_(left + 1, top + 1, left + PANEL_WIDTH - 1, top + 24, 0xFF343A40);
        graphics.m_280614_(f_96547_, f_96539_, left + 9, top + 8, 0xFFF1F3F5, false);
        graphics.m_280614_(f_96547_, Component.m_237110_("screen.dealt_force_skills.hvk_asara_arena.score",
                HvkAsaraArenaModifier.score(mask)), left + 10, top + 253, 0xFFF0C36B, false);

        renderStructures(graphics, mouseX, mouseY);
        renderModifiers(graphics, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void renderStructures(GuiGraphics graphics, int mouseX, int mouseY) {
        int listLeft = left + 10;
        int listTop = top + 55;
        if (structures.isEmpty()) {
            graphics.m_280614_(f_96547_, Component.m_237115_("screen.dealt_force_skills.hvk_asara_arena.no_structures"),
                    listLeft + 4, listTop + 5, 0xFFE9A0A0, false);
            return;
        }
        // Nine rows of 20 px starting 55 below the top; the click handler relies on the same
        // geometry (top + 55 to top + 235, that is 9 × 20 = 180 px).
        for (int visual = 0; visual < 9; visual++) {
            int index = structureScroll + visual;
            if (index >= structures.size()) {
                break;
            }
            int y = listTop + visual * 20;
            String name = structures.get(index);
            // The highlight compares against the box text, so a typed name that equals a list
            // entry is highlighted as well.
            boolean selected = name.equals(structureBox.m_94155_());
            graphics.m_280509_(listLeft, y, listLeft + 172, y + 18,
                    selected ? 0xFF4B5D50 : ((visual & 1) == 0 ? 0xFF252A2F : 0xFF202428));
            String label = HvkResourceDisplayNames.structure(name).getString();
            // The label is clipped to 162 px so that it stays inside the 172 px row with its 5 px
            // inset.
            String clipped = f_96547_.m_92834_(label, 162);
            graphics.m_280056_(f_96547_, clipped, listLeft + 5, y + 5, 0xFFE9ECEF, false);
        }
    }

    private void renderModifiers(GuiGraphics graphics, int mouseX, int mouseY) {
        HvkAsaraArenaModifier[] modifiers = HvkAsaraArenaModifier.values();
        int rowHeight = 21;
        int listLeft = left + 192;
        int listTop = top + 31;
        // Ten rows of 21 px starting 31 below the top, which matches the click area top + 31 to
        // top + 241 (10 × 21 = 210 px).
        for (int visual = 0; visual < 10; visual++) {
            int index = modifierScroll + visual;
            if (index >= modifiers.length) {
                break;
            }
            HvkAsaraArenaModifier modifier = modifiers[index];
            int y = listTop + visual * rowHeight;
            // Each modifier occupies the mask bit at its ordinal.
            boolean active = (mask & 1L << modifier.ordinal()) != 0L;
            graphics.m_280509_(listLeft, y, left + PANEL_WIDTH - 10, y + rowHeight - 2,
                    active ? 0xFF435C48 : 0xFF24292E);
            graphics.m_280614_(f_96547_, Component.m_237115_(modifier.translationKey()), listLeft + 5, y + 5,
                    active ? 0xFFA8E6B7 : 0xFFE9ECEF, false);
            graphics.m_280056_(f_96547_, "+" + modifier.score(), left + PANEL_WIDTH - 43, y + 5,
                    0xFFF0C36B, false);
            if (mouseX >= listLeft && mouseX < left + PANEL_WIDTH - 10
                    && mouseY >= y && mouseY < y + rowHeight - 2) {
                graphics.m_280557_(f_96547_, Component.m_237115_(modifier.translationKey() + ".description"),
                        mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Example: a click at mouseY = top + 97 gives (97 - 55) / 20 = 2, which selects entry
        // structureScroll + 2. A click on an empty row inside the area is still consumed and
        // changes nothing.
        if (button == 0 && mouseX >= left + 10 && mouseX < left + 182
                && mouseY >= top + 55 && mouseY < top + 235) {
            int index = structureScroll + (int) ((mouseY - top - 55) / 20);
            if (index >= 0 && index < structures.size()) {
                structureBox.m_94144_(structures.get(index));
            }
            return true;
        }
        if (button == 0 && mouseX >= left + 192 && mouseX < left + PANEL_WIDTH - 10
                && mouseY >= top + 31 && mouseY < top + 241) {
            int index = modifierScroll + (int) ((mouseY - top - 31) / 21);
            if (index >= 0 && index < HvkAsaraArenaModifier.values().length) {
                mask = HvkAsaraArenaModifier.toggle(mask, HvkAsaraArenaModifier.values()[index]);
            }
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // The wheel picks a list by x: everything left of left + 188 (the structure list ends at
        // 182) scrolls structures, and everything else scrolls modifiers.
        if (mouseX < left + 188) {
            structureScroll = clampScroll(structureScroll, structures.size(), 9, delta);
        } else {
            modifierScroll = clampScroll(modifierScroll, HvkAsaraArenaModifier.values().length, 10, delta);
        }
        return true;
    }

    // Moves one row per wheel step, keeping the last page fully visible.
    private static int clampScroll(int current, int count, int visible, double delta) {
        // A negative delta scrolls down. Example: count 12 and visible 9 give a maximum of 3, so
        // from 3 a downward step stays at 3. When there are fewer entries than visible rows, the
        // scroll stays at 0.
        return Math.max(0, Math.min(Math.max(0, count - visible), current + (delta < 0 ? 1 : -1)));
    }

    private void submit(boolean start) {
        // The box text is sent as typed, whether or not it matches a listed structure.
        NetworkHandler.sendToServer(new C2S_ConfigureHvkAsaraArena(pos, structureBox.m_94155_(), mask, start));
        if (start) {
            m_7379_();
        }
    }
}
