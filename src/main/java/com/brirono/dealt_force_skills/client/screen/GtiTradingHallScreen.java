/*
 * Lists shop entries from the server with prices and the coin total, filtered by category buttons
 * and a search box, with one buy button per shown row. A buy sends a BUY action with the entry's
 * index in the full list and a quantity from the count box. open() refreshes a screen that is
 * already showing instead of stacking a new one. Search, quantity and category are static, so they
 * outlast each instance until resetSessionState. Buy buttons live in rowButtons so filtering,
 * scrolling and refresh can swap only them.
 */
package com.brirono.dealt_force_skills.client.screen;

import com.brirono.dealt_force_skills.compat.JustEnoughCharactersCompat;
import com.brirono.dealt_force_skills.network.C2S_GtiSpecialOperationsAction;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.shop.GtiTradingHallManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class GtiTradingHallScreen extends Screen {
    /**
     * Static, so reopening restores the last search, quantity and category; a null category means
     * all categories.
     */
    private static String savedSearch = "";
    private static String savedCount = "1";
    private static GtiTradingHallManager.Category savedCategory;

    private long coins;
    private List<GtiTradingHallManager.Entry> entries;
    private final List<Button> rowButtons = new ArrayList<>();

    private EditBox search;
    private EditBox count;
    private GtiTradingHallManager.Category selectedCategory;
    private int scroll;
    /**
     * Set only by createEmbedded: drawing skips the background fill, top() is pinned at 42 and
     * panelHeight may shrink to 1 instead of 170.
     */
    private boolean embedded;

    private GtiTradingHallScreen(long coins, List<GtiTradingHallManager.Entry> entries) {
        super(Component.m_237115_("screen.dealt_force_skills.gti.market"));
        this.coins = coins;
        // Copied so the positions sent with BUY refer to this snapshot of the list.
        this.entries = List.copyOf(entries);
        this.selectedCategory = savedCategory;
    }

    public static void open(long coins, List<GtiTradingHallManager.Entry> entries) {
        if (Minecraft.m_91087_().f_91080_ instanceof GtiTradingHallScreen screen) {
            screen.refresh(coins, entries);
        } else {
            Minecraft.m_91087_().m_91152_(new GtiTradingHallScreen(coins, entries));
        }
    }

    public static GtiTradingHallScreen createEmbedded(long coins, List<GtiTradingHallManager.Entry> entries) {
        GtiTradingHallScreen screen = new GtiTradingHallScreen(coins, entries);
        screen.embedded = true;
        return screen;
    }

    public static void resetSessionState() {
        savedSearch = "";
        savedCount = "1";
        savedCategory = null;
    }

    public void receive(long coins, List<GtiTradingHallManager.Entry> entries) {
        refresh(coins, entries);
    }

    @Override
    protected void m_7856_() {
        rebuild();
    }

    private void rebuild() {
        m_169413_();
        addCategoryButtons();

        search = new EditBox(f_96547_, left() + 12, top() + 94, panelWidth() - 102, 20,
                Component.m_237115_("screen.dealt_force_skills.gti.search"));
        search.m_94144_(savedSearch);
        // An edit resets scroll to the top and rebuilds only the buy rows, since the filtered list
        // may now be shorter.
        search.m_94151_(value -> {
            savedSearch = value;
            scroll = 0;
            rebuildRows();
        });
        m_142416_(search);

        count = new EditBox(f_96547_, left() + panelWidth() - 82, top() + 94, 70, 20,
                Component.m_237115_("screen.dealt_force_skills.gti.quantity"));
        // Only digits may be typed, at most 4, yet the box can still be empty or "0", so
        // parseCount clamps again.
        count.m_94153_(value -> value.isEmpty() || value.chars().allMatch(Character::isDigit));
        count.m_94199_(4);
        count.m_94144_(savedCount);
        count.m_94151_(value -> savedCount = value);
        m_142416_(count);

        rebuildRows();
    }

    private void addCategoryButtons() {
        // Slot 0 is the all-categories button (null) and each enum value takes the next slot.
        addCategoryButton(null, 0);
        GtiTradingHallManager.Category[] categories = GtiTradingHallManager.Category.values();
        for (int i = 0; i < categories.length; i++) {
            addCategoryButton(categories[i], i + 1);
        }
    }

    private void addCategoryButton(GtiTradingHallManager.Category category, int slot) {
        int gap = 4;
        // Three buttons per row: with panelWidth 240 the width is 69, and slot 4 lands in column 1
        // of row 1, at x = left()+12+73 and y = top()+52.
        int buttonWidth = (panelWidth() - 32) / 3;
        int x = left() + 12 + (slot % 3) * (buttonWidth + gap);
        int y = top() + 32 + (slot / 3) * 20;
        Component label = Component.m_237115_(category == null
                ? "screen.dealt_force_skills.gti.category.all" : category.translationKey());
        Button button = Button.m_253074_(label, clicked -> {
            selectedCategory = category; savedCategory = category; scroll = 0; rebuild();
        }).m_252987_(x, y, buttonWidth, 18).m_253136_();
        button.f_93623_ = selectedCategory != category;
        m_142416_(button);
    }

    private void rebuildRows() {
        // Each tracked buy button is passed to m_169411_ and the list is cleared before new ones
        // are made for the current window.
        rowButtons.forEach(this::m_169411_);
        rowButtons.clear();
        clampScroll();
        List<Indexed> visible = visible();
        // Rows scroll to end-1 are built; with 12 matches, scroll 3 and 4 visible rows that is
        // rows 3 to 6, each 30 below the last from top()+122.
        int end = Math.min(visible.size(), scroll + visibleRows());
        for (int row = scroll; row < end; row++) {
            Indexed indexed = visible.get(row);
            int y = top() + 122 + (row - scroll) * 30;
            Button buy = Button.m_253074_(Component.m_237115_("screen.dealt_force_skills.gti.buy"), button -> {
                // The quantity is read from savedCount at click time, so edits made after the row
                // was built still apply.
                int amount = parseCount();
                if (amount > 0) {
                    NetworkHandler.sendToServer(new C2S_GtiSpecialOperationsAction(
                            C2S_GtiSpecialOperationsAction.Action.BUY, indexed.index(), amount));
                }
            }).m_252987_(left() + panelWidth() - 66, y + 3, 54, 20).m_253136_();
            rowButtons.add(m_142416_(buy));
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!embedded) {
            m_280273_(graphics);
        }
        graphics.m_280509_(left(), top(), left() + panelWidth(), top() + panelHeight(), 0xEE10171C);
        graphics.m_280430_(f_96547_, f_96539_, left() + 12, top() + 12, 0xFFFFFF);
        graphics.m_280430_(f_96547_, Component.m_237110_("screen.dealt_force_skills.gti.coins", coins),
                left() + panelWidth() - 155, top() + 12, 0xFFE2B84B);
        List<Indexed> visible = visible();
        int end = Math.min(visible.size(), scroll + visibleRows());
        // Uses the same window and 30-unit step as rebuildRows so each item lines up with its buy
        // button.
        for (int row = scroll; row < end; row++) {
            GtiTradingHallManager.Entry entry = visible.get(row).entry();
            int y = top() + 122 + (row - scroll) * 30;
            graphics.m_280480_(entry.stack(), left() + 14, y + 5);
            graphics.m_280430_(f_96547_, fit(entry.stack().m_41786_(), panelWidth() - 190),
                    left() + 38, y + 6, 0xFFFFFF);
            graphics.m_280488_(f_96547_, Long.toString(entry.price()), left() + 38, y + 17, 0xFFE2B84B);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6050_(double x, double y, double delta) {
        // Each call moves one row, down for negative delta and up otherwise, clamped to 0 through
        // matches minus visible rows.
        int max = Math.max(0, visible().size() - visibleRows());
        scroll = Math.max(0, Math.min(max, scroll + (delta < 0 ? 1 : -1)));
        rebuildRows();
        return true;
    }

    private List<Indexed> visible() {
        List<Indexed> result = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            GtiTradingHallManager.Entry entry = entries.get(i);
            String text = entry.stack().m_41786_().getString();
            if ((selectedCategory == null || entry.category() == selectedCategory)
                    && JustEnoughCharactersCompat.matches(text, savedSearch)) {
                result.add(new Indexed(i, entry));
            }
        }
        return result;
    }

    private void refresh(long coins, List<GtiTradingHallManager.Entry> entries) {
        // Search, category and scroll are kept; clampScroll inside rebuildRows pulls scroll back
        // if the new list is shorter.
        this.coins = coins; this.entries = List.copyOf(entries); rebuildRows();
    }

    private void clampScroll() {
        scroll = Math.max(0, Math.min(scroll, Math.max(0, visible().size() - visibleRows())));
    }

    private int parseCount() {
        // Unparseable text such as "" gives 1; anything else is clamped to 1..9999, so "0" also
        // becomes 1.
        try { return Math.max(1, Math.min(9999, Integer.parseInt(savedCount))); }
        catch (NumberFormatException ignored) { return 1; }
    }

    private Component fit(Component value, int width) {
        String s = value.getString();
        // Too-wide text is cut to the width minus the ellipsis width, but never under 8, then
        // "..." is appended.
        return f_96547_.m_92895_(s) <= width ? value
                : Component.m_237113_(f_96547_.m_92834_(s, Math.max(8, width - f_96547_.m_92895_("..."))) + "...");
    }

    /**
     * For example f_96543_ 400 gives min(500, 376) = 376, while 200 gives 240.
     */
    private int panelWidth() { return Math.max(240, Math.min(500, f_96543_ - 24)); }
    private int panelHeight() { return embedded
            ? Math.max(1, Math.min(360, f_96544_ - 68)) : Math.max(170, Math.min(360, f_96544_ - 24)); }
    private int left() { return (f_96543_ - panelWidth()) / 2; }
    private int top() { return embedded ? 42 : (f_96544_ - panelHeight()) / 2; }
    /**
     * Rows start 122 below the top, so 130 is held back; a 360 panel fits (360-130)/30 = 7 rows,
     * and there is always at least 1.
     */
    private int visibleRows() { return Math.max(1, (panelHeight() - 130) / 30); }

    @Override public boolean m_7043_() { return false; }

    // index is the entry's position in the full list, as sent with a BUY action
    private record Indexed(int index, GtiTradingHallManager.Entry entry) { }
}
