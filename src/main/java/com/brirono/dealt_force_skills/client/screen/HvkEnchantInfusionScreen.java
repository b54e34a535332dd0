/*
 * Client screen for infusing the item stored at a block with enchantments or, when
 * apotheosisAvailable is set, with affixes. Clicking the item slot sends RETRIEVE, and clicking a
 * player inventory slot sends INSERT_SLOT with that slot's index. Selecting a row puts its current
 * value in the level box; -/+ move the value within 0 and the row's maximum, and Apply sends APPLY
 * or APPLY_AFFIX with the row id and the parsed value. Every list read goes through the active*
 * helpers, which switch on affixMode, so selected and scroll index whichever list is showing.
 * Reopening for the same position carries the mode, the selection id and the scroll over, and the
 * first init restores them.
 */
package com.brirono.dealt_force_skills.client.screen;

import com.brirono.dealt_force_skills.network.C2S_HvkEnchantInfusionAction;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_OpenHvkEnchantInfusion;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

public final class HvkEnchantInfusionScreen extends Screen {
    private static final int PANEL_WIDTH = 330;
    private static final int PANEL_HEIGHT = 234;
    private static final int ROW_HEIGHT = 20;
    private static final int VISIBLE_ROWS = 3;
    private static final int SLOT_SIZE = 18;

    private final BlockPos pos;
    private final ItemStack stack;
    private final List<S2C_OpenHvkEnchantInfusion.Entry> entries;
    private final boolean apotheosisAvailable;
    private final List<S2C_OpenHvkEnchantInfusion.AffixEntry> affixes;
    /**
     * Taken from the previous screen by open; only the first init reads these, through
     * restoreSelection.
     */
    private final String initialSelectionId;
    private final int initialScroll;

    private int left;
    private int top;
    private int scroll;
    /**
     * -1 means no row is selected; otherwise an index into the list of the current mode.
     */
    private int selected = -1;
    private boolean affixMode;

    private EditBox levelBox;
    private Button applyButton;
    private Button enchantmentModeButton;
    private Button affixModeButton;

    private HvkEnchantInfusionScreen(S2C_OpenHvkEnchantInfusion msg, boolean affixMode,
                                     String initialSelectionId, int initialScroll) {
        super(Component.m_237115_("screen.dealt_force_skills.hvk_enchant_infusion"));
        this.pos = msg.pos();
        this.stack = msg.stack();
        this.entries = msg.entries();
        this.apotheosisAvailable = msg.apotheosisAvailable();
        this.affixes = msg.affixes();
        // A request for affix mode falls back to enchantment mode when affixes are unavailable.
        this.affixMode = affixMode && apotheosisAvailable;
        this.initialSelectionId = initialSelectionId;
        this.initialScroll = initialScroll;
    }

    public static void open(S2C_OpenHvkEnchantInfusion msg) {
        Minecraft minecraft = Minecraft.m_91087_();
        boolean affixMode = false;
        String selectedId = null;
        int scroll = 0;
        // Reopening for the same block keeps the current mode, selection and scroll position.
        if (minecraft.f_91080_ instanceof HvkEnchantInfusionScreen current && current.pos.equals(msg.pos())) {
            affixMode = current.affixMode;
            // The selection is carried by id rather than by index, so restoreSelection can find it
            // again even if the new message lists entries in a different order.
            selectedId = current.selectedId();
            scroll = current.scroll;
        }
        minecraft.m_91152_(new HvkEnchantInfusionScreen(msg, affixMode, selectedId, scroll));
    }

    @Override
    protected void m_7856_() {
        // Null only on the first init; a later init, such as after a resize, keeps the selection,
        // the scroll and the typed text.
        String previousText = levelBox == null ? null : levelBox.m_94155_();
        left = (f_96543_ - PANEL_WIDTH) / 2;
        top = (f_96544_ - PANEL_HEIGHT) / 2;

        enchantmentModeButton = m_142416_(Button.m_253074_(
                        Component.m_237115_("screen.dealt_force_skills.hvk_enchant_infusion.enchantments"),
                        button -> setAffixMode(false))
                .m_252987_(left + 62, top + 28, 90, SLOT_SIZE).m_253136_());
        // The affix button exists only when affixes are available, which is why updateControls
        // checks it for null.
        if (apotheosisAvailable) {
            affixModeButton = m_142416_(Button.m_253074_(
                            Component.m_237115_("screen.dealt_force_skills.hvk_enchant_infusion.affixes"),
                            button -> setAffixMode(true))
                    .m_252987_(left + 156, top + 28, 90, SLOT_SIZE).m_253136_());
        }
        levelBox = new EditBox(f_96547_, left + 198, top + 208, 52, SLOT_SIZE,
                Component.m_237115_("screen.dealt_force_skills.hvk_enchant_infusion.level"));
        levelBox.m_94199_(10);
        // The filter rejects any edit that would make the text invalid for the current mode, and
        // the length is capped at 10 characters.
        levelBox.m_94153_(this::validLevelInput);
        m_142416_(levelBox);
        m_142416_(Button.m_253074_(Component.m_237113_("-"), button -> adjust(-1))
                .m_252987_(left + 176, top + 208, SLOT_SIZE, SLOT_SIZE).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("+"), button -> adjust(1))
                .m_252987_(left + 254, top + 208, SLOT_SIZE, SLOT_SIZE).m_253136_());
        applyButton = m_142416_(Button.m_253074_(
                        Component.m_237115_("screen.dealt_force_skills.hvk_enchant_infusion.apply"),
                        button -> apply())
                .m_252987_(left + 276, top + 208, 48, SLOT_SIZE).m_253136_());
        // This must run after levelBox exists, because it fills the box. It must also run before
        // updateControls, so the controls reflect the restored selection. On a later init the
        // current selection, scroll and typed text are kept instead.
        if (previousText == null) {
            restoreSelection();
        } else {
            levelBox.m_94144_(previousText);
        }
        updateControls();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280509_(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xEE171A1D);
        graphics.m_280509_(left + 1, top + 1, left + PANEL_WIDTH - 1, top + 24, 0xFF343A40);
        graphics.m_280614_(f_96547_, f_96539_, left + 8, top + 8, 0xFFF1F3F5, false);

        renderSlot(graphics, stack, left + 21, top + 50, mouseX, mouseY, false);
        // Each mode shows a different player value under its own label, and shows 0 when there is
        // no player.
        int experience = f_96541_.f_91074_ == null ? 0
                : affixMode ? f_96541_.f_91074_.f_36079_ : f_96541_.f_91074_.f_36078_;
        String experienceKey = affixMode
                ? "screen.dealt_force_skills.hvk_enchant_infusion.experience_points"
                : "screen.dealt_force_skills.hvk_enchant_infusion.experience";
        graphics.m_280614_(f_96547_, Component.m_237110_(experienceKey, experience),
                left + 12, top + 80, 0xFFB8C0C8, false);
        renderInventory(graphics, mouseX, mouseY);

        int listLeft = left + 62;
        int listTop = top + 50;
        int rowWidth = PANEL_WIDTH - 70;
        // Three rows of 20 px starting at top + 50; mouseClicked converts y back to a row with the
        // same numbers.
        for (int visual = 0; visual < VISIBLE_ROWS; visual++) {
            int index = scroll + visual;
            if (index >= activeEntryCount()) {
                break;
            }
            int y = listTop + visual * ROW_HEIGHT;
            int rowColor = index == selected ? 0xFF4B5D50 : ((visual & 1) == 0
                    ? 0xFF24292E : 0xFF202428);
            graphics.m_280509_(listLeft, y, listLeft + rowWidth, y + ROW_HEIGHT - 2, rowColor);
            String levelLabel = activeValueText(index);
            int labelWidth = f_96547_.m_92895_(levelLabel);
            // The name gets whatever width is left after the value label. Example: in the 260 px
            // row, a 20 px label leaves 260 - 12 - 20 = 228 px.
            Component name = trimmedName(activeName(index), rowWidth - 12 - labelWidth);
            graphics.m_280614_(f_96547_, name, listLeft + 5, y + 5, 0xFFE9ECEF, false);
            graphics.m_280056_(f_96547_, levelLabel,
                    left + PANEL_WIDTH - 13 - labelWidth, y + 5, 0xFF9FE2B0, false);
        }
        graphics.m_280614_(f_96547_, Component.m_237115_(affixMode
                        ? "screen.dealt_force_skills.hvk_enchant_infusion.affix_value"
                        : "screen.dealt_force_skills.hvk_enchant_infusion.level"),
                left + 62, top + 213, 0xFFB8C0C8, false);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Clicks are tested in order (stored item slot, then inventory, then list rows), and the
        // first match consumes the click.
        if (button == 0 && inside(mouseX, mouseY, left + 21, top + 50, SLOT_SIZE, SLOT_SIZE)) {
            NetworkHandler.sendToServer(new C2S_HvkEnchantInfusionAction(
                    pos, C2S_HvkEnchantInfusionAction.Action.RETRIEVE, 0, "", 0));
            return true;
        }
        int sourceSlot = inventorySlotAt(mouseX, mouseY);
        if (button == 0 && sourceSlot >= 0) {
            NetworkHandler.sendToServer(new C2S_HvkEnchantInfusionAction(
                    pos, C2S_HvkEnchantInfusionAction.Action.INSERT_SLOT, sourceSlot, "", 0));
            return true;
        }
        // Casting to int truncates toward zero, so a point just above the list (for example -0.5
        // rows) would become row 0; the mouseY >= top + 50 check excludes it.
        int row = (int) ((mouseY - (top + 50)) / ROW_HEIGHT);
        if (button == 0 && mouseX >= left + 62 && mouseX < left + PANEL_WIDTH - 8
                && mouseY >= top + 50 && row >= 0 && row < VISIBLE_ROWS) {
            int index = scroll + row;
            if (index < activeEntryCount()) {
                selected = index;
                // Selecting a row overwrites the box with that row's current value, in the format
                // of the current mode.
                levelBox.m_94144_(formatInputValue(activeCurrentValue(selected)));
                updateControls();
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int max = Math.max(0, activeEntryCount() - VISIBLE_ROWS);
        scroll = Math.max(0, Math.min(max, scroll + (delta < 0 ? 1 : -1)));
        return true;
    }

    private void adjust(int delta) {
        if (selected < 0) {
            return;
        }
        int current = parseInputValue();
        // In affix mode one step is 0.01, because values are held as hundredths. Example: with a
        // maximum of 5 and the box at "5", "+" gives 6, which is clamped to 5. Text that cannot be
        // parsed counts as 0.
        int next = Math.max(0, Math.min(activeMaxValue(selected), current + delta));
        levelBox.m_94144_(formatInputValue(next));
    }

    private void apply() {
        if (selected < 0) {
            return;
        }
        // Text that cannot be parsed is sent as 0; the range is checked only by adjust, not here.
        int level = parseInputValue();
        NetworkHandler.sendToServer(new C2S_HvkEnchantInfusionAction(pos,
                affixMode ? C2S_HvkEnchantInfusionAction.Action.APPLY_AFFIX
                        : C2S_HvkEnchantInfusionAction.Action.APPLY,
                0, activeId(selected), level));
    }

    private void updateControls() {
        // The bounds check also covers a selection left over from a list that has since become
        // shorter.
        boolean hasSelected = selected >= 0 && selected < activeEntryCount();
        if (levelBox != null) {
            levelBox.m_94186_(hasSelected);
        }
        if (applyButton != null) {
            applyButton.f_93623_ = hasSelected;
        }
        if (enchantmentModeButton != null) {
            // The button for the mode already shown is turned off and the other is turned on.
            enchantmentModeButton.f_93623_ = affixMode;
        }
        if (affixModeButton != null) {
            affixModeButton.f_93623_ = !affixMode;
        }
    }

    private void renderInventory(GuiGraphics graphics, int mouseX, int mouseY) {
        if (f_96541_.f_91074_ == null) {
            return;
        }
        int inventoryLeft = left + 84;
        int inventoryTop = top + 114;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Main grid slots are 9 to 35, laid out row by row; for example, row 1, column 0
                // is slot 18.
                int slot = 9 + row * 9 + column;
                renderSlot(graphics, f_96541_.f_91074_.m_150109_().m_8020_(slot),
                        inventoryLeft + column * SLOT_SIZE, inventoryTop + row * SLOT_SIZE,
                        mouseX, mouseY, false);
            }
        }
        int hotbarTop = top + 174;
        for (int column = 0; column < 9; column++) {
            renderSlot(graphics, f_96541_.f_91074_.m_150109_().m_8020_(column),
                    inventoryLeft + column * SLOT_SIZE, hotbarTop, mouseX, mouseY,
                    column == f_96541_.f_91074_.m_150109_().f_35977_);
        }
    }

    private void renderSlot(GuiGraphics graphics, ItemStack item, int x, int y,
                            int mouseX, int mouseY, boolean selected) {
        graphics.m_280509_(x, y, x + SLOT_SIZE, y + SLOT_SIZE, selected ? 0xFFF0C75E : 0xFF596168);
        graphics.m_280509_(x + 1, y + 1, x + SLOT_SIZE - 1, y + SLOT_SIZE - 1, 0xFF101316);
        graphics.m_280480_(item, x + 1, y + 1);
        // A tooltip appears only for a hovered slot that is not empty.
        if (!item.m_41619_() && inside(mouseX, mouseY, x, y, SLOT_SIZE, SLOT_SIZE)) {
            graphics.m_280153_(f_96547_, item, mouseX, mouseY);
        }
    }

    // Maps the cursor to a player inventory index: 9-35 for the main grid, 0-8 for the hotbar.
    private int inventorySlotAt(double mouseX, double mouseY) {
        int inventoryLeft = left + 84;
        int inventoryTop = top + 114;
        if (inside(mouseX, mouseY, inventoryLeft, inventoryTop, SLOT_SIZE * 9, SLOT_SIZE * 3)) {
            // Example: a click 40 px right and 20 px below the grid origin gives column 2 and row
            // 1, so slot 9 + 9 + 2 = 20.
            int column = (int) (mouseX - inventoryLeft) / SLOT_SIZE;
            int row = (int) (mouseY - inventoryTop) / SLOT_SIZE;
            return 9 + row * 9 + column;
        }
        int hotbarTop = top + 174;
        if (inside(mouseX, mouseY, inventoryLeft, hotbarTop, SLOT_SIZE * 9, SLOT_SIZE)) {
            return (int) (mouseX - inventoryLeft) / SLOT_SIZE;
        }
        return -1;
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private void setAffixMode(boolean enabled) {
        if (enabled && !apotheosisAvailable) {
            return;
        }
        affixMode = enabled;
        // Scroll, selection and box are reset because their indexes and value format belonged to
        // the other list.
        scroll = 0;
        selected = -1;
        levelBox.m_94144_("");
        updateControls();
    }

    private void restoreSelection() {
        // Clamps the carried scroll to the new list; for example, 5 entries with initialScroll 4
        // give max(0, 5 - 3) = 2.
        scroll = Math.max(0, Math.min(initialScroll, Math.max(0, activeEntryCount() - VISIBLE_ROWS)));
        if (initialSelectionId == null) {
            return;
        }
        for (int index = 0; index < activeEntryCount(); index++) {
            if (initialSelectionId.equals(activeId(index))) {
                selected = index;
                // Scrolls just far enough to show the restored row; for example, index 7 with
                // scroll 2 gives 7 >= 5, so scroll becomes 5 and rows 5 to 7 are shown.
                if (index < scroll) {
                    scroll = index;
                } else if (index >= scroll + VISIBLE_ROWS) {
                    scroll = index - VISIBLE_ROWS + 1;
                }
                levelBox.m_94144_(formatInputValue(activeCurrentValue(index)));
                return;
            }
        }
    }

    private boolean validLevelInput(String value) {
        if (value.isEmpty()) {
            return true;
        }
        // Affix text allows digits, an optional point and at most two decimals, so partial input
        // such as "." or "1." can be typed; enchantment text allows digits only.
        return affixMode ? value.matches("\\d*(?:\\.\\d{0,2})?")
                : value.chars().allMatch(Character::isDigit);
    }

    // Affix values are typed as decimals with two places and handled as hundredths.
    private int parseInputValue() {
        String raw = levelBox.m_94155_();
        try {
            if (!affixMode) {
                // An empty box, or ten digits beyond the int range, throws NumberFormatException
                // and yields 0.
                return Integer.parseInt(raw);
            }
            if (raw.isEmpty() || raw.equals(".")) {
                return 0;
            }
            // Examples: "1.25" gives 125, "1." gives 100 and ".5" gives 50. A value outside the
            // int range makes intValueExact throw, and the result is 0.
            return new BigDecimal(raw).movePointRight(2).intValueExact();
        } catch (ArithmeticException | NumberFormatException ignored) {
            return 0;
        }
    }

    private String formatInputValue(int value) {
        return affixMode ? formatAffixValue(value) : Integer.toString(value);
    }

    private String selectedId() {
        return selected >= 0 && selected < activeEntryCount() ? activeId(selected) : null;
    }

    private int activeEntryCount() {
        return affixMode ? affixes.size() : entries.size();
    }

    private String activeId(int index) {
        return affixMode ? affixes.get(index).id() : entries.get(index).id();
    }

    private int activeCurrentValue(int index) {
        return affixMode ? affixes.get(index).currentValue() : entries.get(index).currentLevel();
    }

    private int activeMaxValue(int index) {
        return affixMode ? affixes.get(index).maxValue() : entries.get(index).maxLevel();
    }

    private Component activeName(int index) {
        return affixMode ? Component.m_237113_(affixes.get(index).name())
                : enchantmentName(entries.get(index).id());
    }

    private String activeValueText(int index) {
        if (!affixMode) {
            return activeCurrentValue(index) + "/" + activeMaxValue(index);
        }
        return formatAffixValue(activeCurrentValue(index)) + "/" + formatAffixValue(activeMaxValue(index));
    }

    private static String formatAffixValue(int value) {
        // Example: 125 becomes "1.25". Locale.ROOT keeps the point as the separator, so the text
        // passes validLevelInput again when it is put back in the box.
        return String.format(Locale.ROOT, "%.2f", value / 100.0F);
    }

    private Component trimmedName(Component name, int maxWidth) {
        String text = name.getString();
        if (f_96547_.m_92895_(text) <= maxWidth) {
            return name;
        }
        String ellipsis = "...";
        // The width of the ellipsis is taken off first, so the trimmed text plus "..." fits within
        // maxWidth.
        return Component.m_237113_(f_96547_.m_92834_(text, Math.max(0, maxWidth - f_96547_.m_92895_(ellipsis))) + ellipsis);
    }

    private static Component enchantmentName(String id) {
        ResourceLocation location = ResourceLocation.m_135820_(id);
        Enchantment enchantment = location == null ? null : BuiltInRegistries.f_256876_.m_7745_(location);
        // Falls back to the raw id when the id does not parse or the registry lookup gives null.
        return enchantment == null ? Component.m_237113_(id) : enchantment.m_44700_(1);
    }
}
