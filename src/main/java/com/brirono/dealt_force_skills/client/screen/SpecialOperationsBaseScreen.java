/*
 * Client screen that shows a server-sent snapshot of the base in four tabs (facilities, sell,
 * buyback, exchange) and turns clicks into C2S_SpecialOperationsBaseAction packets sent through
 * NetworkHandler. The static accept either hands a new snapshot to an already open instance or
 * opens a fresh standalone one. refreshWidgets rebuilds the tab buttons plus the current tab's
 * widgets, while sell grids and buyback rows are drawn directly each frame. Drawing, click
 * handling, scrolling and tooltips each recompute the same layout from panelLeft, panelTop,
 * panelWidth, panelHeight and scrollRow, so a geometry change in one must be repeated in the
 * others. A static one-shot flag set by prepareGtiAccess is taken by the next constructor call and
 * picks which redemption config gates the buyback count box.
 */
package com.brirono.dealt_force_skills.client.screen;

import com.brirono.dealt_force_skills.compat.JustEnoughCharactersCompat;
import com.brirono.dealt_force_skills.config.DealtBaseConfig;
import com.brirono.dealt_force_skills.network.C2S_SpecialOperationsBaseAction;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_SpecialOperationsBaseSnapshot;
import com.brirono.dealt_force_skills.registry.ModGameRules;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Client UI for the base. Each button sends one action to the server using IDs from the
 * latest snapshot; the screen itself only renders what the snapshot contains.
 */
public final class SpecialOperationsBaseScreen extends Screen {
    /**
     * Pitch of the sell grid in pixels; cells are drawn 18 px square, so neighbouring cells have a
     * 2 px gap that still maps to a cell in gridIndex.
     */
    private static final int SLOT = 20;
    /**
     * Vertical pitch of buyback rows; each row background is 24 px tall, and the same pitch
     * converts mouse Y back into a row index for clicks and tooltips.
     */
    private static final int BUYBACK_ROW_HEIGHT = 28;
    /**
     * Upper bound for one redeem request; it matches the four-character limit on the count box, so
     * 9999 is also the largest value that can be typed.
     */
    private static final int MAX_REDEEM_COUNT = 9999;
    /**
     * One-shot handoff: prepareGtiAccess sets it and the constructor reads and clears it, so it
     * affects only the next instance built.
     */
    private static boolean nextOpenUsesGtiAccess;

    /**
     * Latest server snapshot; it is replaced whole by accept or acceptSnapshot and is never edited
     * here, and every list shown or indexed comes from it.
     */
    private S2C_SpecialOperationsBaseSnapshot snapshot;
    /**
     * Fixed at construction from the pending static flag; chooses between the GTI and the normal
     * redemption switch when enabling the buyback count box.
     */
    private final boolean gtiAccess;
    /**
     * When true the background dim is skipped, 68 px are reserved vertically and the panel top is
     * pinned at 42 instead of being centred.
     */
    private final boolean embedded;
    private Tab tab = Tab.FACILITIES;
    /**
     * Either "INVENTORY" or "CONTAINER"; it picks the list in sellStacks (any other value falls
     * back to the inventory) and is sent as the SELL action's id.
     */
    private String sellSource = "INVENTORY";
    /**
     * These strings mirror the edit boxes; since refreshWidgets recreates every box, they re-seed
     * the new boxes so typed text survives tab switches and snapshot updates.
     */
    private String buybackSearch = "";
    private String buybackCount = "1";
    private String haffExchangeAmount = "10";
    private String specialExchangeAmount = "1";
    private EditBox buybackSearchBox;
    private EditBox buybackCountBox;
    private EditBox haffExchangeBox;
    private EditBox specialExchangeBox;
    /**
     * First visible row for the current tab: a facility, a buyback entry or a sell-grid row. It is
     * reset to 0 whenever the shown list changes and is clamped in m_6050_.
     */
    private int scrollRow;

    /**
     * Each id becomes the suffix of its tab button's translation key, and declaration order sets
     * the buttons from left to right.
     */
    private enum Tab {
        FACILITIES("facilities"),
        SELL("sell"),
        BUYBACK("buyback"),
        EXCHANGE("exchange");
        private final String id;
        Tab(String id) { this.id = id; }
    }

    /**
     * Standalone form used by accept; both constructors end in the two-argument one, so both
     * consume the pending GTI flag.
     */
    private SpecialOperationsBaseScreen(S2C_SpecialOperationsBaseSnapshot snapshot) {
        this(snapshot, false);
    }

    private SpecialOperationsBaseScreen(S2C_SpecialOperationsBaseSnapshot snapshot,
                                        boolean embedded) {
        super(Component.m_237115_("screen.dealt_force_skills.base.title"));
        this.snapshot = snapshot;
        // Reading and clearing the flag together means a later ordinary open starts with gtiAccess
        // false.
        this.gtiAccess = nextOpenUsesGtiAccess;
        nextOpenUsesGtiAccess = false;
        this.embedded = embedded;
    }

    /**
     * Builds an instance without the background dim and with the panel pinned near the top; it
     * does not replace the current screen itself.
     */
    public static SpecialOperationsBaseScreen createEmbedded(S2C_SpecialOperationsBaseSnapshot snapshot) {
        return new SpecialOperationsBaseScreen(snapshot, true);
    }

    /**
     * Widgets are rebuilt because button states, facility rows and the count box's enabled state
     * all come from snapshot values.
     */
    public void acceptSnapshot(S2C_SpecialOperationsBaseSnapshot snapshot) {
        this.snapshot = snapshot;
        refreshWidgets();
    }

    public static void prepareGtiAccess() {
        nextOpenUsesGtiAccess = true;
    }

    public static void clearPendingGtiAccess() {
        nextOpenUsesGtiAccess = false;
    }

    /**
     * Updating an open instance in place keeps its tab, scroll position and typed text; only when
     * the current screen in f_91080_ is another type is a new standalone instance passed to
     * m_91152_.
     */
    public static void accept(S2C_SpecialOperationsBaseSnapshot snapshot) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91080_ instanceof SpecialOperationsBaseScreen screen) {
            screen.snapshot = snapshot;
            screen.refreshWidgets();
            return;
        }
        minecraft.m_91152_(new SpecialOperationsBaseScreen(snapshot));
    }

    @Override
    protected void m_7856_() {
        // Layout is derived from the current screen size on each call, so delegating here
        // recomputes all positions whenever m_7856_ runs.
        refreshWidgets();
    }

    private void refreshWidgets() {
        // This method runs again on tab clicks, facility scrolling and new snapshots, so m_169413_
        // comes first and every widget below is added afresh.
        m_169413_();
        int left = panelLeft();
        // Panel width minus 8 px margins on each side, split evenly; at 720 px each tab is 704 / 4
        // = 176 px wide, drawn 173 px wide to leave a 3 px gap, and the floor of 1 keeps the width
        // positive on tiny screens.
        int tabWidth = Math.max(1, (panelWidth() - 16) / Tab.values().length);
        for (int i = 0; i < Tab.values().length; i++) {
            Tab value = Tab.values()[i];
            // A tab click resets scrollRow and rebuilds, so only the chosen tab's widgets remain.
            m_142416_(Button.m_253074_(Component.m_237115_("screen.dealt_force_skills.base.tab." + value.id),
                            button -> { tab = value; scrollRow = 0; refreshWidgets(); })
                    .m_252987_(left + 8 + i * tabWidth, panelTop() + 30, tabWidth - 3, 20)
                    .m_253136_());
        }
        if (tab == Tab.FACILITIES) {
            addFacilityButtons();
        } else if (tab == Tab.SELL) {
            addSellSourceButtons();
        } else if (tab == Tab.BUYBACK) {
            addBuybackInputs();
        } else if (tab == Tab.EXCHANGE) {
            addExchangeButtons();
        }
    }

    private void addFacilityButtons() {
        // Buttons sit 88 px from the panel's right edge, the same buttonX renderFacilities uses to
        // size facility names; they start 2 px above the row text and step 50 px exactly as the
        // rows do.
        int x = panelLeft() + panelWidth() - 88;
        int y = panelTop() + 62;
        // Only rows from scrollRow up to the visible count get buttons, which is why scrolling the
        // facilities tab has to rebuild widgets.
        int end = Math.min(snapshot.facilities().size(), scrollRow + visibleFacilityRows());
        for (int index = scrollRow; index < end; index++) {
            var facility = snapshot.facilities().get(index);
            boolean maxed = facility.level() >= facility.maxLevel();
            // UPGRADE carries only the facility id and the current warehouse page; both numeric
            // fields and the long amount are zero.
            Button button = Button.m_253074_(Component.m_237115_(maxed ? "screen.dealt_force_skills.base.max" : "screen.dealt_force_skills.base.upgrade"),
                            ignored -> send(new C2S_SpecialOperationsBaseAction(
                                    C2S_SpecialOperationsBaseAction.Action.UPGRADE,
                                    facility.id(), 0, 0, 0L, snapshot.warehousePage())))
                    .m_252987_(x, y, 72, 20)
                    .m_253136_();
            // A maxed row still gets a button showing the max label, but f_93623_ is false both
            // for it and for any facility the snapshot marks as not allowed.
            button.f_93623_ = !maxed && facility.allowed();
            m_142416_(button);
            y += 50;
        }
    }

    private void addWarehouseButtons() {
        int y = panelTop() + panelHeight() - 29;
        Button previous = Button.m_253074_(Component.m_237113_("<"), ignored -> requestPage(snapshot.warehousePage() - 1))
                .m_252987_(panelLeft() + 12, y, 24, 20).m_253136_();
        previous.f_93623_ = snapshot.warehousePage() > 0;
        m_142416_(previous);
        Button next = Button.m_253074_(Component.m_237113_(">"), ignored -> requestPage(snapshot.warehousePage() + 1))
                .m_252987_(panelLeft() + 42, y, 24, 20).m_253136_();
        next.f_93623_ = snapshot.warehousePage() + 1 < snapshot.warehousePages();
        m_142416_(next);
    }

    private void addSellSourceButtons() {
        // Each source string is also lowercased to build its button's translation key.
        String[] sources = {"INVENTORY", "CONTAINER"};
        int x = panelLeft() + 12;
        // Width minus the 12 px left margin, the 6 px gap and the 12 px right margin, split over
        // two buttons; a 400 px panel gives 185 px each.
        int buttonWidth = Math.max(1, (panelWidth() - 30) / sources.length);
        for (String source : sources) {
            Button button = Button.m_253074_(Component.m_237115_("screen.dealt_force_skills.base.source." + source.toLowerCase()),
                            ignored -> { sellSource = source; scrollRow = 0; refreshWidgets(); })
                    .m_252987_(x, panelTop() + 57, buttonWidth, 20)
                    .m_253136_();
            // The selected source's button is the one with f_93623_ false, which marks the current
            // choice.
            button.f_93623_ = !source.equals(sellSource);
            m_142416_(button);
            x += buttonWidth + 6;
        }
    }

    private void addExchangeButtons() {
        // The lambdas write typed text back to the fields that seed the next rebuild.
        haffExchangeBox = addAmountBox(panelTop() + 86, haffExchangeAmount, value -> haffExchangeAmount = value);
        specialExchangeBox = addAmountBox(panelTop() + 144, specialExchangeAmount, value -> specialExchangeAmount = value);
        // The target string is sent as the EXCHANGE id, and the supplier reads the field at click
        // time so the latest text is used.
        addExchangeButton("haff_coins", panelTop() + 86, () -> haffExchangeAmount);
        addExchangeButton("current_special", panelTop() + 144, () -> specialExchangeAmount);
    }

    private void addBuybackInputs() {
        int countWidth = 64;
        // Leaves room for the 64 px count box and its label; a 400 px panel gives 400 - 64 - 98 =
        // 238, never below 60.
        int searchWidth = Math.max(60, panelWidth() - countWidth - 98);
        buybackSearchBox = new EditBox(f_96547_, panelLeft() + 12, panelTop() + 57, searchWidth, 20,
                Component.m_237115_("screen.dealt_force_skills.base.search"));
        buybackSearchBox.m_94199_(80);
        buybackSearchBox.m_94144_(buybackSearch);
        // Search text changes the filtered list, so scrollRow resets to keep an old offset from
        // pointing past the new list; no rebuild is needed since rows are drawn each frame.
        buybackSearchBox.m_94151_(value -> {
            buybackSearch = value;
            scrollRow = 0;
        });
        m_142416_(buybackSearchBox);
        buybackCountBox = new EditBox(f_96547_, panelLeft() + panelWidth() - countWidth - 12,
                panelTop() + 57, countWidth, 20,
                Component.m_237115_("screen.dealt_force_skills.base.quantity"));
        buybackCountBox.m_94199_(4);
        // The filter only accepts empty text or 1 to 9999 in digits, so a leading zero or a fifth
        // digit cannot be typed, while clearing the box stays possible.
        buybackCountBox.m_94153_(this::validRedeemCountText);
        buybackCountBox.m_94144_(buybackCount);
        buybackCountBox.m_94151_(value -> buybackCount = value);
        // The count box is usable only when the rebuy game rule is on and the config switch
        // matching gtiAccess is on.
        buybackCountBox.f_93623_ = ModGameRules.isRebuyEnabled(Minecraft.m_91087_().f_91073_)
                && (gtiAccess ? DealtBaseConfig.gtiRedemptionEnabled() : DealtBaseConfig.redemptionEnabled());
        m_142416_(buybackCountBox);
    }

    private EditBox addAmountBox(int y, String value, Consumer<String> responder) {
        // In compact layout the box moves 14 px below its label at the left margin; in wide layout
        // it shares the label's line at x + 170.
        int controlY = compactLayout() ? y + 14 : y;
        int boxX = compactLayout() ? panelLeft() + 12 : panelLeft() + 170;
        // A quarter of the panel width clamped to 54..82; a 240 px panel gives 60, while 400 px or
        // more gives 82.
        int buttonWidth = Math.max(54, Math.min(82, panelWidth() / 4));
        int buttonX = panelLeft() + panelWidth() - buttonWidth - 12;
        // Fills the space up to the button minus a 6 px gap, clamped to 40..120; on a 720 px panel
        // 626 - 170 - 6 = 450 is capped at 120.
        int boxWidth = Math.max(40, Math.min(120, buttonX - boxX - 6));
        EditBox box = new EditBox(f_96547_, boxX, controlY, boxWidth, 20,
                Component.m_237115_("screen.dealt_force_skills.base.quantity"));
        // Eighteen digits always fit in a long, since the largest long has nineteen digits, so any
        // accepted text parses.
        box.m_94199_(18);
        box.m_94153_(this::validLongAmountText);
        box.m_94144_(value);
        box.m_94151_(responder);
        m_142416_(box);
        return box;
    }

    private void addExchangeButton(String target, int y, Supplier<String> amount) {
        // Same Y shift and width formula as addAmountBox, so each button lines up with its box;
        // the two must change together.
        int controlY = compactLayout() ? y + 14 : y;
        int buttonWidth = Math.max(54, Math.min(82, panelWidth() / 4));
        m_142416_(Button.m_253074_(Component.m_237115_("screen.dealt_force_skills.base.exchange.action"),
                ignored -> {
                    // parsePositiveLong gives -1 for empty or unparseable text, so an empty box
                    // sends nothing.
                    long parsed = parsePositiveLong(amount.get());
                    if (parsed > 0L) {
                        send(new C2S_SpecialOperationsBaseAction(
                                C2S_SpecialOperationsBaseAction.Action.EXCHANGE, target, 0, 0,
                                parsed, snapshot.warehousePage()));
                    }
                })
                .m_252987_(panelLeft() + panelWidth() - buttonWidth - 12, controlY,
                        buttonWidth, 20)
                .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!embedded) {
            // Dim the world behind the panel when shown as a standalone screen.
            graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xAA000000);
        }
        int left = panelLeft();
        int top = panelTop();
        // Panel background, then a 2 px accent strip across its top edge.
        graphics.m_280509_(left, top, left + panelWidth(), top + panelHeight(), 0xEE10171C);
        graphics.m_280509_(left, top, left + panelWidth(), top + 2, 0xFFE2B84B);
        // Title is shortened to the panel width minus 20 px, but given at least 40 px.
        graphics.m_280488_(f_96547_, fit(f_96539_.getString(), Math.max(40, panelWidth() - 20)),
                left + 10, top + 11, 0xFFFFFF);
        // Wide layouts put the coin count 150 px from the right edge on the title line; compact
        // layouts move it below the title.
        graphics.m_280430_(f_96547_, Component.m_237110_("screen.dealt_force_skills.base.havoc_coins", snapshot.havocCoins()),
                compactLayout() ? left + 10 : left + panelWidth() - 150,
                compactLayout() ? top + 20 : top + 11, 0xFFE2B84B);

        switch (tab) {
            case FACILITIES -> renderFacilities(graphics);
            case SELL -> renderSell(graphics, mouseX, mouseY);
            case BUYBACK -> renderBuyback(graphics, mouseX, mouseY);
            case EXCHANGE -> renderExchange(graphics);
        }
        // Widgets are drawn after the tab content so they sit on top; the search placeholder and
        // tooltips come after them so nothing covers them.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // The placeholder shows only while the search box is empty and m_93696_ is false, so it
        // disappears once text is typed.
        if (tab == Tab.BUYBACK && buybackSearchBox != null && buybackSearchBox.m_94155_().isEmpty()
                && !buybackSearchBox.m_93696_()) {
            graphics.m_280430_(f_96547_, Component.m_237115_("screen.dealt_force_skills.base.search"),
                    buybackSearchBox.m_252754_() + 4, buybackSearchBox.m_252907_() + 6, 0xFF777777);
        }
        renderItemTooltip(graphics, mouseX, mouseY);
    }

    private void renderFacilities(GuiGraphics graphics) {
        int x = panelLeft() + 14;
        int y = panelTop() + 64;
        int end = Math.min(snapshot.facilities().size(), scrollRow + visibleFacilityRows());
        for (int index = scrollRow; index < end; index++) {
            var facility = snapshot.facilities().get(index);
            int buttonX = panelLeft() + panelWidth() - 88;
            graphics.m_280509_(x - 4, y - 4, panelLeft() + panelWidth() - 12, y + 39, 0x88202B32);
            Component facilityName = Component.m_237115_("screen.dealt_force_skills.base.facility." + facility.id());
            graphics.m_280488_(f_96547_, fit(facilityName.getString(), Math.max(40, buttonX - x - 4)),
                    x, y, 0xFFFFFF);
            // The warehouse row shows slots per page from the snapshot instead of the level line.
            if ("warehouse".equals(facility.id())) {
                int slots = snapshot.warehouseSlotsPerPage();
                graphics.m_280430_(f_96547_, Component.m_237113_(slots + "格"), x, y + 13, 0xFFB8C2C8);
            } else {
                graphics.m_280430_(f_96547_, Component.m_237110_("screen.dealt_force_skills.base.level",
                        facility.level(), facility.maxLevel()), x, y + 13, 0xFFB8C2C8);
            }
            boolean maxed = facility.level() >= facility.maxLevel();
            if (!maxed) {
                // Compact layout indents the next-level text by a quarter of the panel width
                // clamped to 54..80; wide layout uses a fixed 170 px column.
                int detailX = compactLayout() ? x + Math.min(80, Math.max(54, panelWidth() / 4)) : x + 170;
                boolean missing = hasMissingConditions(facility);
                Component nextLevel = Component.m_237110_("screen.dealt_force_skills.base.next",
                        facility.nextLevel(), facility.nextCost());
                // In compact layout this text shares the second line with the level and is cut
                // before the button; in wide layout it sits on the first line uncut.
                graphics.m_280488_(f_96547_, compactLayout()
                                ? fit(nextLevel.getString(), Math.max(28, buttonX - detailX - 4))
                                : nextLevel.getString(),
                        detailX, compactLayout() ? y + 13 : y,
                        missing ? 0xFFCC7777 : 0xFFE2B84B);
                // The condition summary uses facilityConditionWidth, and its position must match
                // the hover box in facilityConditionAt for the tooltip to line up.
                graphics.m_280488_(f_96547_, fit(facilityConditionSummary(facility).getString(), facilityConditionWidth()),
                        compactLayout() ? x : detailX,
                        compactLayout() ? y + 26 : y + 13,
                        missing ? 0xFFFF6B6B : 0xFF7FC9A4);
            }
            // In compact layout the third line holds the condition summary for non-maxed rows, so
            // the effect line appears only when wide or maxed; maxed rows show the current level's
            // effect, others preview the next level.
            if (!compactLayout() || maxed) {
                Component effect = facilityEffect(facility.id(), maxed ? facility.level() : facility.nextLevel());
                graphics.m_280430_(f_96547_, effect, x, y + 26, 0xFF7FC9A4);
            }
            y += 50;
        }
    }

    private void renderSell(GuiGraphics graphics, int mouseX, int mouseY) {
        List<ItemStack> stacks = sellStacks();
        int left = panelLeft() + 14;
        int top = panelTop() + 88;
        // The 14 px margins leave panelWidth - 28 px for cells; at 720 px that is 692 / 20 = 34
        // columns, and a 430 px panel shows 325 / 20 = 16 rows. The same formulas recur in
        // m_6375_, m_6050_ and renderItemTooltip.
        int cols = Math.max(1, (panelWidth() - 28) / SLOT);
        int visibleRows = Math.max(1, (panelHeight() - 105) / SLOT);
        drawStackGrid(graphics, stacks, left, top, cols, visibleRows, scrollRow, mouseX, mouseY);
    }

    private void renderBuyback(GuiGraphics graphics, int mouseX, int mouseY) {
        List<S2C_SpecialOperationsBaseSnapshot.BuybackView> buyback = filteredBuyback();
        int left = panelLeft() + 14;
        int top = panelTop() + 84;
        int buttonX = panelLeft() + panelWidth() - 88;
        Component quantityLabel = Component.m_237115_("screen.dealt_force_skills.base.quantity");
        // The label's right end lands 82 px from the panel edge, 6 px left of the count box that
        // starts 76 px from it.
        graphics.m_280430_(f_96547_, quantityLabel, panelLeft() + panelWidth() - 82 - f_96547_.m_92852_(quantityLabel),
                panelTop() + 63, 0xFFB8C2C8);
        // The start is clamped so the last screen stays full: with 10 entries, 4 visible rows and
        // scrollRow 9 it starts at min(9, 6) = 6. Click and tooltip code repeat this clamp so they
        // hit the entry drawn.
        int index = Math.min(scrollRow, Math.max(0, buyback.size() - visibleBuybackRows()));
        int visibleRows = visibleBuybackRows();
        for (int row = 0; row < visibleRows && index < buyback.size(); row++) {
            var view = buyback.get(index++);
            int y = top + row * BUYBACK_ROW_HEIGHT;
            ItemStack stack = view.stack();
            if (!stack.m_41619_()) {
                graphics.m_280509_(left, y, panelLeft() + panelWidth() - 14, y + 24, 0x88202B32);
                graphics.m_280480_(stack, left + 4, y + 4);
                graphics.m_280488_(f_96547_, fit(stack.m_41786_().getString(),
                                Math.max(40, buttonX - left - 34)), left + 26, y + 3, 0xFFFFFF);
                graphics.m_280430_(f_96547_, Component.m_237110_("screen.dealt_force_skills.base.buyback.price", view.price()),
                        left + 26, y + 14, 0xFFE2B84B);
                // The redeem button is drawn, not a widget; its look follows only the game rule,
                // and m_6375_ hit-tests the same 74 by 20 rectangle at y + 2.
                boolean enabled = ModGameRules.isRebuyEnabled(Minecraft.m_91087_().f_91073_);
                boolean hovered = enabled && inside(mouseX, mouseY, buttonX, y + 2, 74, 20);
                graphics.m_280509_(buttonX, y + 2, buttonX + 74, y + 22,
                        enabled ? (hovered ? 0xFF4B6860 : 0xFF354A45) : 0xFF000000);
                graphics.m_280430_(f_96547_, Component.m_237115_("screen.dealt_force_skills.base.redeem"),
                        buttonX + 12, y + 8, enabled ? 0xFFFFFFFF : 0xFF606060);
            }
        }
    }

    private void renderExchange(GuiGraphics graphics) {
        // Labels sit 5 px below the tops of their boxes (86 and 144) so the text is centred on
        // them; the rate note goes to the panel bottom in compact layout.
        int x = panelLeft() + 24;
        int y = panelTop() + 91;
        graphics.m_280430_(f_96547_, Component.m_237115_("screen.dealt_force_skills.base.exchange.haff"), x, y, 0xFFFFFF);
        graphics.m_280430_(f_96547_, Component.m_237115_("screen.dealt_force_skills.base.exchange.special"), x, y + 58, 0xFFFFFF);
        graphics.m_280430_(f_96547_, Component.m_237115_("screen.dealt_force_skills.base.exchange.rate"), x,
                compactLayout() ? panelTop() + panelHeight() - 16 : y + 126, 0xFFB8C2C8);
    }

    private void drawStackGrid(GuiGraphics graphics, List<ItemStack> stacks, int left, int top,
                               int cols, int visibleRows, int firstRow, int mouseX, int mouseY) {
        // Skips whole rows: with 34 columns and firstRow 2 the first stack drawn is index 68, and
        // end stops at the list size.
        int start = firstRow * cols;
        int end = Math.min(stacks.size(), start + cols * visibleRows);
        for (int index = start; index < end; index++) {
            int local = index - start;
            int x = left + (local % cols) * SLOT;
            int y = top + (local / cols) * SLOT;
            // Hover uses the drawn 18 px cell, so the 2 px gap is not highlighted.
            boolean hovered = inside(mouseX, mouseY, x, y, 18, 18);
            graphics.m_280509_(x, y, x + 18, y + 18, hovered ? 0xAA3C4A51 : 0x88303A40);
            ItemStack stack = stacks.get(index);
            if (!stack.m_41619_()) {
                graphics.m_280480_(stack, x + 1, y + 1);
                graphics.m_280370_(f_96547_, stack, x + 1, y + 1);
            }
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (tab == Tab.SELL) {
            int cols = Math.max(1, (panelWidth() - 28) / SLOT);
            List<ItemStack> stacks = sellStacks();
            // Uses the same origin, columns and row count as renderSell so the clicked cell is the
            // one drawn.
            int index = gridIndex(mouseX, mouseY, panelLeft() + 14, panelTop() + 88, cols,
                    Math.max(1, (panelHeight() - 105) / SLOT), scrollRow, stacks.size());
            if (index >= 0 && !stacks.get(index).m_41619_()) {
                // The index is a position in the list chosen by sellSource and is sent with it;
                // button 1 sends a count of 1, any other button sends the whole stack's m_41613_
                // value.
                send(new C2S_SpecialOperationsBaseAction(
                        C2S_SpecialOperationsBaseAction.Action.SELL, sellSource, index,
                        button == 1 ? 1 : stacks.get(index).m_41613_(), 0L, snapshot.warehousePage()));
                return true;
            }
        } else if (tab == Tab.BUYBACK && button == 0) {
            // Mouse Y is converted into a row using the same top offset and pitch as
            // renderBuyback.
            int row = (int) (mouseY - (panelTop() + 84)) / BUYBACK_ROW_HEIGHT;
            List<S2C_SpecialOperationsBaseSnapshot.BuybackView> buyback = filteredBuyback();
            int index = row + Math.min(scrollRow, Math.max(0, buyback.size() - visibleBuybackRows()));
            int buttonX = panelLeft() + panelWidth() - 88;
            // Clicks need the rebuy game rule and a row that is both visible and inside the
            // filtered list.
            if (ModGameRules.isRebuyEnabled(Minecraft.m_91087_().f_91073_) && row >= 0 && row < visibleBuybackRows() && index >= 0 && index < buyback.size()) {
                if (inside(mouseX, mouseY, buttonX, panelTop() + 84 + row * BUYBACK_ROW_HEIGHT + 2, 74, 20)) {
                    // parseRedeemCount returns -1 for empty or out-of-range text; the click is
                    // still consumed, but nothing is sent.
                    int count = parseRedeemCount();
                    if (count > 0) {
                        send(new C2S_SpecialOperationsBaseAction(
                                C2S_SpecialOperationsBaseAction.Action.REDEEM, "", buyback.get(index).soldIndex(), count, 0L, snapshot.warehousePage()));
                    }
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // The exchange tab has nothing to scroll, so its size of 0 makes max 0 and the event
        // passes to super.
        int size = switch (tab) {
            case FACILITIES -> snapshot.facilities().size();
            case SELL -> sellStacks().size();
            case BUYBACK -> filteredBuyback().size();
            default -> 0;
        };
        // Facilities and buyback scroll one entry at a time, while the sell grid scrolls one row
        // of cols stacks.
        int cols = tab == Tab.FACILITIES || tab == Tab.BUYBACK ? 1 : Math.max(1, (panelWidth() - 28) / SLOT);
        int visible = tab == Tab.FACILITIES
                ? visibleFacilityRows()
                : tab == Tab.BUYBACK ? visibleBuybackRows() : Math.max(1, (panelHeight() - 105) / SLOT);
        // Number of rows, rounded up, minus the visible rows; 20 buyback entries with 12 visible
        // allow scrollRow up to 8, and 100 stacks in 34 columns fit in 3 rows, so the sell tab
        // does not scroll.
        int max = Math.max(0, (size + cols - 1) / cols - visible);
        if (max > 0) {
            // Only the sign of delta counts: a positive delta moves up one row and a negative one
            // moves down one, clamped to 0..max.
            scrollRow = Math.max(0, Math.min(max, scrollRow - (int) Math.signum(delta)));
            // Facility buttons are widgets tied to visible rows, so they need a rebuild; the other
            // tabs redraw from scrollRow each frame.
            if (tab == Tab.FACILITIES) {
                refreshWidgets();
            }
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return super.m_6348_(mouseX, mouseY, button);
    }

    private void renderItemTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // On the facilities tab the tooltip lists missing conditions while the mouse is over a
        // row's condition summary; there are no item tooltips.
        if (tab == Tab.FACILITIES) {
            S2C_SpecialOperationsBaseSnapshot.FacilityView facility = facilityConditionAt(mouseX, mouseY);
            if (facility != null && hasMissingConditions(facility)) {
                graphics.m_280666_(f_96547_, facilityConditionTooltip(facility), mouseX, mouseY);
            }
            return;
        }
        if (tab == Tab.SELL) {
            List<ItemStack> stacks = sellStacks();
            int cols = Math.max(1, (panelWidth() - 28) / SLOT);
            int index = gridIndex(mouseX, mouseY, panelLeft() + 14, panelTop() + 88, cols,
                    Math.max(1, (panelHeight() - 105) / SLOT), scrollRow, stacks.size());
            if (index >= 0 && !stacks.get(index).m_41619_()) {
                graphics.m_280153_(f_96547_, stacks.get(index), mouseX, mouseY);
            }
        } else if (tab == Tab.BUYBACK) {
            int row = (mouseY - (panelTop() + 84)) / BUYBACK_ROW_HEIGHT;
            List<S2C_SpecialOperationsBaseSnapshot.BuybackView> buyback = filteredBuyback();
            int index = row + Math.min(scrollRow, Math.max(0, buyback.size() - visibleBuybackRows()));
            if (row >= 0 && row < visibleBuybackRows() && index >= 0 && index < buyback.size()) {
                // The hover box covers the item icon drawn at left + 4 in renderBuyback.
                if (inside(mouseX, mouseY, panelLeft() + 18,
                        panelTop() + 84 + row * BUYBACK_ROW_HEIGHT + 3, 18, 18)) {
                    ItemStack hovered = buyback.get(index).stack();
                    if (!hovered.m_41619_()) {
                        graphics.m_280153_(f_96547_, hovered, mouseX, mouseY);
                    }
                }
            }
        }
    }

    /**
     * Recomputed on every call so render, click, scroll and tooltip all see the current search
     * text; empty stacks are dropped.
     */
    private List<S2C_SpecialOperationsBaseSnapshot.BuybackView> filteredBuyback() {
        return snapshot.buyback().stream().filter(view -> {
            ItemStack stack = view.stack();
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            // The display name and registry id are joined so a search can match either; a null key
            // adds nothing.
            return !stack.m_41619_() && JustEnoughCharactersCompat.matches(
                    stack.m_41786_().getString() + " " + (id == null ? "" : id),
                    buybackSearch);
        }).toList();
    }

    /**
     * Returns -1 for empty, non-numeric or out-of-range text so callers can test with count > 0.
     */
    private int parseRedeemCount() {
        try {
            int value = Integer.parseInt(buybackCount);
            return value >= 1 && value <= MAX_REDEEM_COUNT ? value : -1;
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

    /**
     * The digits-only check refuses signs that Integer.parseInt would accept, such as "+5" or
     * "-5".
     */
    private boolean validRedeemCountText(String value) {
        return value.isEmpty() || (value.chars().allMatch(Character::isDigit)
                && value.length() <= 4 && parseBoundedInt(value, MAX_REDEEM_COUNT));
    }

    /**
     * Zero and values past the long range are refused, the latter because parsing fails and gives
     * -1.
     */
    private boolean validLongAmountText(String value) {
        return value.isEmpty() || (value.chars().allMatch(Character::isDigit)
                && parsePositiveLong(value) > 0L);
    }

    private boolean parseBoundedInt(String value, int max) {
        try {
            int parsed = Integer.parseInt(value);
            return parsed >= 1 && parsed <= max;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    /**
     * Returns -1 for zero, negatives and unparseable text; callers treat any value not above zero
     * as no amount.
     */
    private long parsePositiveLong(String value) {
        try {
            long parsed = Long.parseLong(value);
            return parsed > 0L ? parsed : -1L;
        } catch (NumberFormatException ignored) {
            return -1L;
        }
    }

    private List<ItemStack> sellStacks() { return switch (sellSource) {
        case "CONTAINER" -> snapshot.container();
        default -> snapshot.inventory();
    }; }

    private int gridIndex(double mouseX, double mouseY, int left, int top, int cols,
                           int visibleRows, int firstRow, int size) {
        // Outside the grid rectangle the result is -1 even if the list is longer than the visible
        // part.
        if (!inside(mouseX, mouseY, left, top, cols * SLOT, visibleRows * SLOT)) return -1;
        int col = (int) (mouseX - left) / SLOT;
        int row = (int) (mouseY - top) / SLOT;
        // Accounts for scrolled rows: at (left + 45, top + 25) with 34 columns and firstRow 1, col
        // 2 and row 1 give (1 + 1) * 34 + 2 = 70.
        int index = (row + firstRow) * cols + col;
        // Cells past the end of the list give -1, so empty trailing cells ignore clicks and
        // tooltips.
        return index >= 0 && index < size ? index : -1;
    }

    private void requestPage(int page) {
        scrollRow = 0;
        send(C2S_SpecialOperationsBaseAction.page(page));
    }

    private void send(C2S_SpecialOperationsBaseAction action) {
        NetworkHandler.sendToServer(action);
    }

    private Item item(String idText) {
        ResourceLocation id = ResourceLocation.m_135820_(idText);
        // Callers skip materials whose lookup gives null, so such materials appear in neither
        // summary nor tooltip.
        return id == null ? null : ForgeRegistries.ITEMS.getValue(id);
    }

    /**
     * && binds tighter than ||: a facility counts as blocked by a material shortfall, or by being
     * disallowed with a required warehouse level above zero.
     */
    private boolean hasMissingConditions(S2C_SpecialOperationsBaseSnapshot.FacilityView facility) {
        return facility.materials().stream()
                       .anyMatch(material -> material.missingCount() > 0)
               || !facility.allowed() && facility.requiredWarehouseLevel() > 0;
    }

    private Component facilityConditionSummary(S2C_SpecialOperationsBaseSnapshot.FacilityView facility) {
        List<String> missing = new ArrayList<>();
        for (var material : facility.materials()) {
            Item item = item(material.itemId());
            if (item != null && material.missingCount() > 0) {
                // Each entry reads as the item name, "x" and the missing count; entries are joined
                // with two spaces below.
                missing.add(item.m_41466_().getString() + "x" + material.missingCount());
            }
        }
        if (!facility.allowed() && facility.requiredWarehouseLevel() > 0) {
            missing.add(Component.m_237110_(
                    "screen.dealt_force_skills.base.requires_warehouse_level",
                    facility.requiredWarehouseLevel()).getString());
        }
        // With nothing missing the summary shows the conditions-met text instead of an empty list.
        return missing.isEmpty()
                ? Component.m_237115_("screen.dealt_force_skills.base.conditions_met")
                : Component.m_237110_("screen.dealt_force_skills.base.missing_summary",
                String.join("  ", missing));
    }

    private List<Component> facilityConditionTooltip(S2C_SpecialOperationsBaseSnapshot.FacilityView facility) {
        List<Component> lines = new ArrayList<>();
        // The header line is added even if no material line follows; the caller shows the tooltip
        // only when hasMissingConditions is true.
        lines.add(Component.m_237115_("screen.dealt_force_skills.base.missing_conditions"));
        for (var material : facility.materials()) {
            Item item = item(material.itemId());
            if (item != null && material.missingCount() > 0) {
                lines.add(Component.m_237113_(material.missingCount() + "x ")
                        .m_7220_(item.m_41466_())
                        .m_130940_(ChatFormatting.RED));
            }
        }
        if (!facility.allowed() && facility.requiredWarehouseLevel() > 0) {
            lines.add(Component.m_237110_(
                    "screen.dealt_force_skills.base.requires_warehouse_level",
                    facility.requiredWarehouseLevel()).m_130940_(ChatFormatting.RED));
        }
        return lines;
    }

    private S2C_SpecialOperationsBaseSnapshot.FacilityView facilityConditionAt(double mouseX, double mouseY) {
        // These boxes must match where renderFacilities draws the summary: wide layout uses 14 +
        // 170 = 184 px in, compact layout uses the left margin on the third line.
        int x = compactLayout() ? panelLeft() + 14 : panelLeft() + 184;
        int y = panelTop() + 64;
        int end = Math.min(snapshot.facilities().size(), scrollRow + visibleFacilityRows());
        for (int index = scrollRow; index < end; index++) {
            var facility = snapshot.facilities().get(index);
            // Maxed rows draw no summary, so they are skipped; the first row whose summary box
            // holds the mouse wins.
            if (facility.level() < facility.maxLevel()
                && inside(mouseX, mouseY, x,
                    y + (compactLayout() ? 26 : 11),
                    facilityConditionWidth(), 12)) {
                return facility;
            }
            y += 50;
        }
        return null;
    }

    private int facilityConditionWidth() {
        // Room left for the summary after the name and button columns, never below 1 px.
        return Math.max(1, panelWidth() - (compactLayout() ? 110 : 290));
    }

    private String fit(String value, int maxWidth) {
        if (f_96547_.m_92895_(value) <= maxWidth) {
            return value;
        }
        // Leaves space for the ellipsis but keeps at least 8 px of text even when maxWidth is
        // tiny.
        return f_96547_.m_92834_(value, Math.max(8, maxWidth - f_96547_.m_92895_("..."))) + "...";
    }

    private Component facilityEffect(String id, int level) {
        // Most effects scale linearly with level; decontamination's last argument becomes 1 from
        // level 3, and the warehouse value is read from a table indexed by the level, floored at
        // 0.
        return switch (id) {
            case "command_center" -> Component.m_237110_(
                    "screen.dealt_force_skills.base.effect.command_center", level * 20, level * 10);
            case "shooting_range" -> Component.m_237110_(
                    "screen.dealt_force_skills.base.effect.shooting_range", level * 3, level * 5);
            case "training_center" -> Component.m_237110_(
                    "screen.dealt_force_skills.base.effect.training_center", level * 7, level * 3);
            case "diving_center" -> Component.m_237110_(
                    "screen.dealt_force_skills.base.effect.diving_center",
                    level * 30, level * 25, level * 15);
            case "decontamination_room" -> Component.m_237110_(
                    "screen.dealt_force_skills.base.effect.decontamination_room",
                    level * 25, level, level * 30, level >= 3 ? 1 : 0);
            case "warehouse" -> Component.m_237110_(
                    "screen.dealt_force_skills.base.effect.warehouse",
                    new int[]{0,27,54,108,216,312,468,624,1060,1440,1960}[Math.max(0, level)]);
            default -> Component.m_237119_();
        };
    }

    private int panelWidth() {
        // Screen width minus a 10 px margin on each side, capped at 720 and kept at least 1.
        return Math.max(1, Math.min(720, f_96543_ - 20));
    }

    private int panelHeight() {
        // Embedded panels start at 42, so reserving 68 leaves a 26 px bottom margin; standalone
        // panels are centred with 10 px margins.
        int reservedTop = embedded ? 68 : 20;
        return Math.max(1, Math.min(430, f_96544_ - reservedTop));
    }

    private int panelLeft() { return (f_96543_ - panelWidth()) / 2; }
    private int panelTop() { return embedded ? 42 : (f_96544_ - panelHeight()) / 2; }

    /**
     * All compact-versus-wide choices in this class switch at a 620 px panel width.
     */
    private boolean compactLayout() { return panelWidth() < 620; }

    private int visibleFacilityRows() {
        // Rows are 50 px and start 68 px into the panel; a 430 px panel shows 362 / 50 = 7 rows.
        return Math.max(1, (panelHeight() - 68) / 50);
    }

    private int visibleBuybackRows() {
        // Buyback rows start 84 px in and need room below; a 430 px panel shows 336 / 28 = 12
        // rows.
        return Math.max(1, (panelHeight() - 94) / BUYBACK_ROW_HEIGHT);
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_7379_() {
        // Both f_96541_ and its f_91074_ are checked, so closing with either null goes straight to
        // super.
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            f_96541_.f_91074_.m_6915_();
        }
        super.m_7379_();
    }

    private boolean inside(double mouseX, double mouseY, int x, int y, int w, int h) {
        // Half-open test: the right and bottom edges fall outside, so neighbouring rectangles
        // never both match.
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }
}
