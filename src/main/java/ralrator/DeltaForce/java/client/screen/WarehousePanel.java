/*
 * Draws a client-side warehouse panel and turns mouse input on it into server requests. The host
 * screen calls render every frame and the handle methods for mouse events. render and the press
 * and scroll handlers call layout first, so the slot geometry kept in static fields matches the
 * current screen size. Hit tests, scrollbars, drop highlights and the click flash all read that
 * shared geometry and the warehouse list cached by the last render. A press becomes a click, a
 * double click, a drag or a sweep, depending on distance moved, hold time and Screen.m_96638_;
 * each transfer is sent as a C2S_DfWarehouseAction packet and no item is changed locally.
 */
package ralrator.DeltaForce.java.client.screen;

import com.brirono.dealt_force_skills.network.NetworkHandler;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ralrator.DeltaForce.java.network.C2S_DfWarehouseAction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * 仓库面板——左侧装备与背包 + 右侧仓库。
 * 支持拖放、双击快速存取、Shift 扫动存取和滚动。
 */
public class WarehousePanel {

    private static final int SLOT = 20;
    /**
     * Reference inner size for scaling items in drawStackGrid: an inner of 18 draws at scale 1.0,
     * and an inner of 30 draws at about 1.67.
     */
    private static final int GRID_INNER = 18;
    private static final int SCROLLBAR_W = 4;
    private static final int BAR_PADDING = 6;
    /**
     * Armor slot pitch in the wide layout; the compact layout uses SLOT instead.
     */
    private static final int WIDE_ARMOR_SLOT = 40;
    /**
     * Always two columns, so the six equipment slots form three rows.
     */
    private static final int WIDE_ARMOR_COLS = 2;
    /**
     * The inventory grid is always 9 wide and shows at most 4 rows; the rest is reached by
     * scrolling.
     */
    private static final int INV_COLS = 9;
    private static final int INV_MAX_ROWS = 4;
    /**
     * layout sets gridCols to this value every time, so the warehouse grid is always 8 columns
     * wide.
     */
    private static final int MIN_GRID_COLS = 8;
    /**
     * Upper limit on visible warehouse rows; layout may show fewer on short screens.
     */
    private static final int GRID_ROWS = 15;

    /**
     * Kept squared so handleMouseDragged can compare dx*dx+dy*dy without a square root; moving
     * more than 7 pixels starts a drag.
     */
    private static final double DRAG_DISTANCE_SQ = 7.0D * 7.0D;
    /**
     * A press held longer than this also starts a drag, but the check only runs when a drag event
     * arrives.
     */
    private static final long DRAG_TIME_MS = 300;
    /**
     * A second press on the same slot within this many milliseconds counts as a double click.
     */
    private static final long DOUBLE_CLICK_MS = 250;

    /**
     * Source codes tag which area a press, drag or flash refers to. Armor indices 0–5 follow the
     * order of slotKeys in render: head, chest, legs, feet, offhand, mainhand.
     */
    private static final int SOURCE_INVENTORY = 0;
    private static final int SOURCE_WAREHOUSE = 1;
    private static final int SOURCE_ARMOR = 2;

    // ==================== 状态持久化 ====================
    private static int warehouseScrollRow = 0;
    /**
     * Scroll rows and bar-drag flags are static, so they persist across frames and panel openings
     * until resetInteractionState. A bar-drag flag is set when a press lands on a scrollbar and
     * cleared on any release.
     */
    private static boolean draggingWarehouseBar = false;
    private static int itemScrollRow = 0;
    private static boolean draggingItemBar = false;

    /**
     * Press state written by handleMousePressed. pressOnSlot marks presses that hit an item slot,
     * which are the only presses that can become drags, sweeps or click flashes.
     */
    private static boolean pressing = false;
    private static int pressButton = -1;
    private static double pressX = 0;
    private static double pressY = 0;
    private static long pressTime = 0;
    private static boolean pressOnSlot = false;
    private static int pressSource = -1;
    private static int pressIndex = -1;
    /**
     * Previous click, used for double-click detection; it is cleared whenever Screen.m_96638_
     * holds, so those clicks never pair.
     */
    private static int lastClickSource = -1;
    private static int lastClickIndex = -1;
    private static long lastClickTime = 0;
    /**
     * shiftSweep latches on the first drag event of a slot press while Screen.m_96638_ holds;
     * SHIFT_SWEEP_SLOTS records the indices already sent so that each slot is sent only once per
     * sweep.
     */
    private static boolean shiftSweep = false;
    private static final Set<Integer> SHIFT_SWEEP_SLOTS = new HashSet<>();

    /**
     * Drag state. dragStack is drawn under the cursor, and its m_41613_ value goes into the drop
     * packet.
     */
    private static boolean dragging = false;
    private static ItemStack dragStack = ItemStack.f_41583_;
    private static int dragSource = -1;
    private static int dragIndex = -1;
    /**
     * Highlight shown on one slot for FLASH_DURATION_MS after a click or an auto transfer.
     */
    private static int flashSource = -1;
    private static int flashIndex = -1;
    private static long flashTime = 0;
    private static final long FLASH_DURATION_MS = 400;

    /**
     * Captured by render; the input handlers hit-test and look up stacks against the list from the
     * last frame.
     */
    private static int warehouseDataSize = 0;
    private static List<ItemStack> currentWarehouse = List.of();

    /**
     * Geometry filled in by layout, except invY, which only render sets.
     */
    private static int armorX;
    private static int armorY;
    private static int invX;
    private static int invY;
    private static int itemBarX;
    private static int gridX;
    private static int gridY;
    private static int gridBarX;
    private static int gridRows;

    private static int gridCols;
    private static int gridSlot;
    private static int gridInner;
    private static int invSlot;
    private static int invInner;

    private static int topY;
    private static int armorSlot;
    private static int armorInner;
    private static int armorCols;
    private static int armorRows;
    private static int armorRowStride;
    private static int armorColumnStride;
    private static int invRows;
    /**
     * True when the screen is under 360 pixels high or under 620 pixels wide; this switches to
     * small armor slots, tighter spacing and no slot labels.
     */
    private static boolean compactLayout;

    /** 重置滚动和拖放状态。 */
    public static void resetInteractionState() {
        // flashTime and the press coordinates are left as they are: with flashIndex at -1,
        // renderFlash draws nothing, and the next press rewrites the coordinates.
        warehouseScrollRow = 0;
        itemScrollRow = 0;
        draggingWarehouseBar = false;
        draggingItemBar = false;
        pressing = false;
        pressButton = -1;
        pressOnSlot = false;
        pressSource = -1;
        pressIndex = -1;
        lastClickSource = -1;
        lastClickIndex = -1;
        lastClickTime = 0;
        shiftSweep = false;
        SHIFT_SWEEP_SLOTS.clear();
        dragging = false;
        dragStack = ItemStack.f_41583_;
        dragSource = -1;
        dragIndex = -1;
        flashSource = -1;
        flashIndex = -1;
        warehouseDataSize = 0;
        currentWarehouse = List.of();
    }

    /**
     * Static-only holder; it is never instantiated.
     */
    private WarehousePanel() {
    }

    /**
     * Per frame: caches the warehouse list, recomputes layout, draws equipment, inventory and
     * warehouse with their scrollbars, then the flash overlay, the dragged stack with drop-target
     * highlights, and finally a tooltip. Nothing is cached or drawn when there is no local player.
     */
    public static void render(GuiGraphics g, int mouseX, int mouseY, int screenWidth, int screenHeight,
                              List<ItemStack> warehouseItems, int totalSlots, int page, String container) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            return;
        }
        Font font = mc.f_91062_;
        // Cached first, so input handled between frames hits the same list the player sees.
        warehouseDataSize = warehouseItems.size();
        currentWarehouse = warehouseItems;

        // Recomputed every frame so a resized screen is picked up immediately.
        layout(screenWidth, screenHeight);

        // ---------- 左侧：装备 + 背包 ----------
        drawSectionLabel(g, font, Component.m_237115_("warehouse.deltaforce.armor"), armorX, topY - 12);
        ItemStack head = player.m_150109_().m_36052_(3);
        ItemStack chest = player.m_150109_().m_36052_(2);
        ItemStack legs = player.m_150109_().m_36052_(1);
        ItemStack feet = player.m_150109_().m_36052_(0);
        ItemStack offhand = player.m_21206_();
        ItemStack mainhand = player.m_21205_();
        // This order defines armor indices 0–5 used by equipSlotAt, armorStackAt, hoveredStackAt
        // and the EQUIP packets; all of them must keep the same order.
        ItemStack[] slots = {head, chest, legs, feet, offhand, mainhand};
        String[] slotKeys = {
                "warehouse.deltaforce.slot.head",
                "warehouse.deltaforce.slot.chest",
                "warehouse.deltaforce.slot.legs",
                "warehouse.deltaforce.slot.feet",
                "warehouse.deltaforce.slot.offhand",
                "warehouse.deltaforce.slot.mainhand"
        };
        for (int i = 0; i < slots.length; i++) {
            // With armorCols 2, i=3 gives row 1, column 1, and i=5 gives row 2, column 1.
            int row = i / armorCols;
            int col = i % armorCols;
            int x = armorX + col * armorColumnStride;
            int y = armorY + row * armorRowStride;
            drawBigSlot(g, font, x, y, slots[i], mouseX, mouseY);
            // Labels are skipped in compact mode, where the row stride leaves only 2 pixels below
            // each slot.
            if (!compactLayout) {
                String label = Component.m_237115_(slotKeys[i]).getString();
                int labelW = font.m_92895_(label);
                g.m_280056_(font, label, x + (armorSlot - labelW) / 2, y + armorSlot + 2, 0xFFB8C2C8, false);
            }
        }

        // The inventory label sits below the three armor rows, 4 or 8 pixels lower depending on
        // compactLayout.
        int invLabelY = armorY + armorRows * armorRowStride + (compactLayout ? 4 : 8);
        drawSectionLabel(g, font, Component.m_237115_("warehouse.deltaforce.inventory"), invX, invLabelY);
        // invY is set only here, so input handlers use the value from the last rendered frame. It
        // matches the invTop that layout computes: label offset plus 12 gives 16 compact and 20
        // wide.
        invY = invLabelY + 12;
        // Clamped every frame because the list size or the visible rows can change; for example,
        // 36 stacks make 4 rows, so with 4 visible rows the maximum scroll is 0.
        int itemMax = itemMaxScroll(player.m_150109_().f_35974_.size());
        if (itemScrollRow > itemMax) {
            itemScrollRow = itemMax;
        }
        if (itemScrollRow < 0) {
            itemScrollRow = 0;
        }
        drawStackGrid(g, font, player.m_150109_().f_35974_, invX, invY,
                INV_COLS, invRows, itemScrollRow, SOURCE_INVENTORY, mouseX, mouseY, invSlot, invInner);
        drawScrollbar(g, itemBarX, invY, invRows * invSlot, invRows, itemScrollRow, itemMax);

        // ---------- 右侧：仓库 ----------
        drawSectionLabel(g, font, warehouseTitle(page, container, totalSlots), gridX, topY - 12);
        // Re-clamped because the warehouse list can shrink between frames, for example on a page
        // change.
        int gridMax = gridMaxScroll(warehouseItems.size());
        if (warehouseScrollRow > gridMax) {
            warehouseScrollRow = gridMax;
        }
        if (warehouseScrollRow < 0) {
            warehouseScrollRow = 0;
        }
        drawStackGrid(g, font, warehouseItems, gridX, gridY,
                gridCols, gridRows, warehouseScrollRow, SOURCE_WAREHOUSE, mouseX, mouseY, gridSlot, gridInner);
        drawScrollbar(g, gridBarX, gridY, gridRows * gridSlot, gridRows, warehouseScrollRow, gridMax);

        // renderFlash also expires the flash and covers armor slots, which drawStackGrid never
        // draws.
        renderFlash(g, font);

        if (dragging && !dragStack.m_41619_()) {
            // Offset by 8 so the 16-pixel item is centred on the cursor.
            g.m_280480_(dragStack, mouseX - 8, mouseY - 8);
            g.m_280370_(font, dragStack, mouseX - 8, mouseY - 8);
            // This local armorSlot shadows the field of the same name; here it is an equipment
            // index from 0 to 5, not a size.
            int armorSlot = equipSlotAt(mouseX, mouseY);
            if (armorSlot >= 0) {
                int row = armorSlot / armorCols;
                int col = armorSlot % armorCols;
                int x = armorX + col * armorColumnStride;
                int y = armorY + row * armorRowStride;
                g.m_280509_(x, y, x + armorInner, y + armorInner, 0x55FFFFFF);
            }
            int wh = gridIndexAt(mouseX, mouseY, gridX, gridY, gridCols, gridRows, warehouseScrollRow, warehouseDataSize, gridSlot, gridInner);
            if (wh >= 0) {
                // Converts the absolute list index back to a visible row and column to place the
                // highlight.
                int row = wh / gridCols - warehouseScrollRow;
                int col = wh % gridCols;
                if (row >= 0 && row < gridRows) {
                    int x = gridX + col * gridSlot;
                    int y = gridY + row * gridSlot;
                    g.m_280509_(x, y, x + gridInner, y + gridInner, 0x55FFFFFF);
                }
            }
            int inv = gridIndexAt(mouseX, mouseY, invX, invY, INV_COLS, invRows, itemScrollRow, inventorySize(), invSlot, invInner);
            if (inv >= 0) {
                int row = inv / INV_COLS - itemScrollRow;
                int col = inv % INV_COLS;
                if (row >= 0 && row < invRows) {
                    int x = invX + col * invSlot;
                    int y = invY + row * invSlot;
                    g.m_280509_(x, y, x + invInner, y + invInner, 0x55FFFFFF);
                }
            }
        }

        // The tooltip is suppressed during a drag so it does not cover the dragged stack.
        if (!dragging) {
            ItemStack hovered = hoveredStackAt(mouseX, mouseY, player.m_150109_().f_35974_, warehouseItems);
            if (!hovered.m_41619_()) {
                g.m_280153_(font, hovered, mouseX, mouseY);
            }
        }
    }

    /**
     * Computes all slot sizes and positions from the screen size alone. Example, 854×480: not
     * compact, topY 60, armorSlot 40, three armor rows at stride 50, invSlot 40, invRows 4,
     * gridSlot 51, gridX 428, gridRows 7.
     */
    private static void layout(int screenWidth, int screenHeight) {
        compactLayout = screenHeight < 360 || screenWidth < 620;
        topY = compactLayout ? 70 : 60;
        int leftX = compactLayout ? 8 : 30;
        armorSlot = compactLayout ? SLOT : WIDE_ARMOR_SLOT;
        armorInner = armorSlot - 2;
        armorCols = WIDE_ARMOR_COLS;
        // Ceiling division: six slots in 2 columns give 3 rows.
        armorRows = (6 + armorCols - 1) / armorCols;
        armorRowStride = armorSlot + (compactLayout ? 2 : 10);
        armorColumnStride = armorSlot + (compactLayout ? 4 : 8);
        armorX = leftX;
        armorY = topY;

        invX = leftX;
        int barSpace = SCROLLBAR_W + BAR_PADDING;
        int gap = 20;
        // The left area ends 20 pixels before mid-screen; at width 854 it is 407 wide.
        int leftAreaW = screenWidth / 2 - gap;
        // Slots are sized so nine columns plus the scrollbar fit: (407-30-10)/9 = 40. The minimum
        // is 16 on narrow screens.
        invSlot = Math.max(16, (leftAreaW - leftX - barSpace) / INV_COLS);
        invInner = invSlot - 2;
        // Same top as the invY that render later derives from the label position.
        int invTop = armorY + armorRows * armorRowStride + (compactLayout ? 16 : 20);
        // Kept at least one slot below invTop, so invRows never falls below 1; at height 480 it is
        // 456, giving min(4, 226/40) = 4 rows.
        int contentBottom = Math.max(invTop + invSlot, screenHeight - 24);
        invRows = Math.max(1, Math.min(INV_MAX_ROWS, (contentBottom - invTop) / invSlot));
        // The scrollbar starts 6 pixels after the ninth column: 30 + 360 + 6 = 396 in the example.
        itemBarX = invX + INV_COLS * invSlot + BAR_PADDING;

        gridCols = MIN_GRID_COLS;
        int halfX = screenWidth / 2;
        int rightMargin = 8;
        // Width from mid-screen to the right edge, minus margin and scrollbar: 854 - 8 - 10 - 427
        // = 409, so gridSlot is 409/8 = 51.
        int availW = screenWidth - rightMargin - barSpace - halfX;
        gridSlot = Math.max(16, availW / gridCols);
        gridInner = gridSlot - 2;
        // Right-aligned: the grid ends exactly before the scrollbar space, so gridX is 854 - 18 -
        // 408 = 428 in the example.
        gridX = screenWidth - rightMargin - barSpace - gridCols * gridSlot;
        gridY = topY;
        gridBarX = gridX + gridCols * gridSlot + BAR_PADDING;
        // (480 - 60 - 24)/51 = 7 visible rows, capped at GRID_ROWS and never below 1.
        gridRows = Math.min(GRID_ROWS, Math.max(1, (screenHeight - topY - 24) / gridSlot));
    }

    private static void drawSectionLabel(GuiGraphics g, Font font, Component label, int x, int y) {
        g.m_280614_(font, label, x, y, 0xFFB8C2C8, false);
    }

    /**
     * Builds the heading from the grid key, the container name, the page component and the total
     * slot count in parentheses.
     */
    private static Component warehouseTitle(int page, String container, int totalSlots) {
        return Component.m_237115_("warehouse.deltaforce.grid")
                .m_130946_(" · " + container + " · ")
                .m_7220_(Component.m_237110_("warehouse.deltaforce.page", page))
                .m_130946_(" (" + totalSlots + ")");
    }

    /**
     * Equipment slots draw at armorInner size with an item at a 1-pixel offset and no scaling,
     * unlike the grid slots.
     */
    private static void drawBigSlot(GuiGraphics g, Font font, int x, int y, ItemStack stack, int mouseX, int mouseY) {
        boolean hovered = inside(mouseX, mouseY, x, y, armorInner, armorInner);
        g.m_280509_(x, y, x + armorInner, y + armorInner, hovered ? 0xAA3C4A51 : 0x88303A40);
        if (!stack.m_41619_()) {
            g.m_280480_(stack, x + 1, y + 1);
            g.m_280370_(font, stack, x + 1, y + 1);
        }
    }

    /**
     * Draws only the visible window, from row firstRow for visibleRows rows, starting at list
     * index firstRow*cols. Each item is translated to its slot and scaled by inner/GRID_INNER
     * inside the m_85836_/m_85849_ pair, so the scaling affects only that stack.
     */
    private static void drawStackGrid(GuiGraphics g, Font font, List<ItemStack> stacks, int left, int top, int cols,
                                      int visibleRows, int firstRow, int source, int mouseX, int mouseY, int slot, int inner) {
        // Example: gridSlot 51 gives inner 49 and scale 49/18 ≈ 2.72.
        float scale = inner / (float) GRID_INNER;
        int start = firstRow * cols;
        // Clamped to the list size, so a partial last row draws only the existing slots and an
        // empty list draws nothing.
        int end = Math.min(stacks.size(), start + cols * visibleRows);
        for (int index = start; index < end; index++) {
            int local = index - start;
            int x = left + (local % cols) * slot;
            int y = top + (local / cols) * slot;
            boolean hovered = inside(mouseX, mouseY, x, y, inner, inner);
            g.m_280509_(x, y, x + inner, y + inner, hovered ? 0xAA3C4A51 : 0x88303A40);
            ItemStack stack = stacks.get(index);
            if (!stack.m_41619_()) {
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(x, y, 0);
                g.m_280168_().m_85841_(scale, scale, 1.0f);
                g.m_280480_(stack, 1, 1);
                g.m_280370_(font, stack, 1, 1);
                g.m_280168_().m_85849_();
            }
            // The flash overlay is drawn on top of the item so the slot visibly lights up.
            if (flashSource == source && flashIndex == index) {
                g.m_280509_(x, y, x + inner, y + inner, flashColor());
            }
        }
    }

    /**
     * When nothing scrolls, the thumb fills the whole track. Otherwise its height is proportional
     * to the visible share, with a minimum of 12. Example: track 357, 7 visible, max 3 gives a
     * thumb of 250 and a travel of 107; row 1 places the thumb 36 pixels down.
     */
    private static void drawScrollbar(GuiGraphics g, int x, int y, int trackH, int visibleRows, int scrollRow, int maxScroll) {
        g.m_280509_(x, y, x + SCROLLBAR_W, y + trackH, 0xFF263139);
        if (maxScroll <= 0) {
            g.m_280509_(x - 1, y, x + SCROLLBAR_W + 1, y + trackH, 0xFF8FA4AE);
            return;
        }
        int thumbH = Math.max(12, Math.round((float) trackH * visibleRows / (visibleRows + maxScroll)));
        int travel = Math.max(1, trackH - thumbH);
        int thumbY = y + Math.round((scrollRow / (float) maxScroll) * travel);
        g.m_280509_(x - 1, thumbY, x + SCROLLBAR_W + 1, thumbY + thumbH, 0xFF8FA4AE);
    }

    /**
     * Alpha fades linearly from 0x80 to 0 over FLASH_DURATION_MS; after 100 ms, remain is 0.75,
     * alpha is 96, and the colour is 0x60FFFFFF. The clamp keeps alpha within 0..0x80.
     */
    private static int flashColor() {
        long elapsed = System.currentTimeMillis() - flashTime;
        float remain = 1.0f - Math.max(0.0f, Math.min(1.0f, elapsed / (float) FLASH_DURATION_MS));
        int alpha = (int) (0x80 * remain);
        return (alpha << 24) | 0x00FFFFFF;
    }

    private static void renderFlash(GuiGraphics g, Font font) {
        long elapsed = System.currentTimeMillis() - flashTime;
        // An expired flash is cleared here, which also stops drawStackGrid from drawing it.
        if (flashIndex < 0 || elapsed > FLASH_DURATION_MS) {
            flashSource = -1;
            flashIndex = -1;
            return;
        }
        int color = flashColor();

        if (flashSource == SOURCE_INVENTORY) {
            // Skipped when the flashed inventory row is scrolled out of view.
            int row = flashIndex / INV_COLS - itemScrollRow;
            int col = flashIndex % INV_COLS;
            if (row >= 0 && row < invRows) {
                int x = invX + col * invSlot;
                int y = invY + row * invSlot;
                g.m_280509_(x, y, x + invInner, y + invInner, color);
            }
        } else if (flashSource == SOURCE_WAREHOUSE) {
            int row = flashIndex / gridCols - warehouseScrollRow;
            int col = flashIndex % gridCols;
            if (row >= 0 && row < gridRows) {
                int x = gridX + col * gridSlot;
                int y = gridY + row * gridSlot;
                g.m_280509_(x, y, x + gridInner, y + gridInner, color);
            }
        } else if (flashSource == SOURCE_ARMOR) {
            int row = flashIndex / armorCols;
            int col = flashIndex % armorCols;
            int x = armorX + col * armorColumnStride;
            int y = armorY + row * armorRowStride;
            g.m_280509_(x, y, x + armorInner, y + armorInner, color);
        }
    }

    /**
     * Checks in this order: equipment slots holding a stack, then inventory, then warehouse. It
     * returns ItemStack.f_41583_ when nothing is hit.
     */
    private static ItemStack hoveredStackAt(int mouseX, int mouseY, List<ItemStack> invItems, List<ItemStack> warehouseItems) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            ItemStack[] slots = {
                    player.m_150109_().m_36052_(3),
                    player.m_150109_().m_36052_(2),
                    player.m_150109_().m_36052_(1),
                    player.m_150109_().m_36052_(0),
                    player.m_21206_(),
                    player.m_21205_()
            };
            for (int i = 0; i < slots.length; i++) {
                int row = i / armorCols;
                int col = i % armorCols;
                int x = armorX + col * armorColumnStride;
                int y = armorY + row * armorRowStride;
                if (!slots[i].m_41619_() && inside(mouseX, mouseY, x, y, armorInner, armorInner)) {
                    return slots[i];
                }
            }
        }
        ItemStack inv = gridStackAt(mouseX, mouseY, invX, invY, INV_COLS, invRows, itemScrollRow, invItems, invSlot, invInner);
        if (!inv.m_41619_()) {
            return inv;
        }
        return gridStackAt(mouseX, mouseY, gridX, gridY, gridCols, gridRows, warehouseScrollRow, warehouseItems, gridSlot, gridInner);
    }

    /**
     * Same walk as gridIndexAt, but returns the stack itself.
     */
    private static ItemStack gridStackAt(int mouseX, int mouseY, int left, int top, int cols, int visibleRows,
                                          int firstRow, List<ItemStack> stacks, int slot, int inner) {
        int start = firstRow * cols;
        int end = Math.min(stacks.size(), start + cols * visibleRows);
        for (int index = start; index < end; index++) {
            int local = index - start;
            int x = left + (local % cols) * slot;
            int y = top + (local / cols) * slot;
            if (inside(mouseX, mouseY, x, y, inner, inner)) {
                return stacks.get(index);
            }
        }
        return ItemStack.f_41583_;
    }

    // ==================== Input ====================

    public static boolean handleMousePressed(int mouseX, int mouseY, int screenWidth, int screenHeight, int button) {
        // Returns true when the press is consumed by an equipment slot, inventory slot, warehouse
        // slot or scrollbar. Any other button, or a miss, clears pressing and returns false.
        // Layout is redone for the current size, but invY still comes from the last render.
        layout(screenWidth, screenHeight);
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        pressing = true;
        pressButton = button;
        pressX = mouseX;
        pressY = mouseY;
        pressTime = System.currentTimeMillis();
        pressOnSlot = false;
        pressSource = -1;
        pressIndex = -1;
        dragging = false;
        if (player == null) {
            return false;
        }
        if (button == 0) {
            // Equipment slots are checked first and only when they hold a stack; they take no part
            // in double clicks.
            int armorSlot = equipSlotAt(mouseX, mouseY);
            if (armorSlot >= 0 && !armorStackAt(armorSlot).m_41619_()) {
                pressSource = SOURCE_ARMOR;
                pressIndex = armorSlot;
                pressOnSlot = true;
                return true;
            }

            int inv = gridIndexAt(mouseX, mouseY, invX, invY, INV_COLS, invRows, itemScrollRow, player.m_150109_().f_35974_.size(), invSlot, invInner);
            if (inv >= 0 && !player.m_150109_().m_8020_(inv).m_41619_()) {
                long now = System.currentTimeMillis();
                // A double click is a second press on the same inventory slot within 250 ms:
                // presses at 1000 ms and 1200 ms trigger it. Clearing pressing stops the release
                // from flashing or dragging.
                if (!Screen.m_96638_() && lastClickSource == SOURCE_INVENTORY && inv == lastClickIndex && now - lastClickTime <= DOUBLE_CLICK_MS) {
                    sendAutoDeposit(inv);
                    lastClickSource = -1;
                    lastClickIndex = -1;
                    lastClickTime = 0;
                    pressing = false;
                    return true;
                }
                // While Screen.m_96638_ holds, the last click is wiped so that press cannot pair;
                // it may instead start a sweep in handleMouseDragged.
                lastClickSource = Screen.m_96638_() ? -1 : SOURCE_INVENTORY;
                lastClickIndex = Screen.m_96638_() ? -1 : inv;
                lastClickTime = Screen.m_96638_() ? 0 : now;
                pressSource = SOURCE_INVENTORY;
                pressIndex = inv;
                pressOnSlot = true;
                return true;
            }

            int wh = gridIndexAt(mouseX, mouseY, gridX, gridY, gridCols, gridRows, warehouseScrollRow, warehouseDataSize, gridSlot, gridInner);
            // Also bounded by the cached list before calling get, and empty warehouse slots are
            // not pressable.
            if (wh >= 0 && wh < currentWarehouse.size() && !currentWarehouse.get(wh).m_41619_()) {
                long now = System.currentTimeMillis();
                if (!Screen.m_96638_() && lastClickSource == SOURCE_WAREHOUSE && wh == lastClickIndex && now - lastClickTime <= DOUBLE_CLICK_MS) {
                    sendAutoWithdraw(wh);
                    lastClickSource = -1;
                    lastClickIndex = -1;
                    lastClickTime = 0;
                    pressing = false;
                    return true;
                }
                lastClickSource = Screen.m_96638_() ? -1 : SOURCE_WAREHOUSE;
                lastClickIndex = Screen.m_96638_() ? -1 : wh;
                lastClickTime = Screen.m_96638_() ? 0 : now;
                pressSource = SOURCE_WAREHOUSE;
                pressIndex = wh;
                pressOnSlot = true;
                return true;
            }

            int itemMax = itemMaxScroll(inventorySize());
            // The hit area spans from 4 pixels left of the 4-pixel bar to 6 pixels right of it,
            // and it is active only when the list can scroll.
            if (itemMax > 0 && inside(mouseX, mouseY, itemBarX - 4, invY, SCROLLBAR_W + 10, invRows * invSlot)) {
                draggingItemBar = true;
                // Jumps to the clicked position at once; later drag events keep updating it.
                setItemScrollFromMouse(mouseY, itemMax);
                return true;
            }

            int gridMax = gridMaxScroll(warehouseDataSize);
            if (gridMax > 0 && inside(mouseX, mouseY, gridBarX - 4, gridY, SCROLLBAR_W + 10, gridRows * gridSlot)) {
                draggingWarehouseBar = true;
                setWarehouseScrollFromMouse(mouseY, gridMax);
                return true;
            }
        }
        pressing = false;
        return false;
    }

    /**
     * No layout call here: drag handling uses the geometry from the last press or render.
     * Precedence is scrollbar drag, then sweep, then drag start.
     */
    public static void handleMouseDragged(int mouseX, int mouseY) {
        if (draggingWarehouseBar) {
            setWarehouseScrollFromMouse(mouseY, gridMaxScroll(warehouseDataSize));
            return;
        }
        if (draggingItemBar) {
            setItemScrollFromMouse(mouseY, itemMaxScroll(inventorySize()));
            return;
        }
        // A sweep begins only from an inventory or warehouse slot press, and only if
        // Screen.m_96638_ holds on a drag event; once latched it continues until release.
        if (pressing && pressOnSlot && (pressSource == SOURCE_INVENTORY || pressSource == SOURCE_WAREHOUSE)
                && (shiftSweep || Screen.m_96638_())) {
            shiftSweep = true;
            if (pressSource == SOURCE_INVENTORY) {
                // The pressed slot goes first, then whatever slot is under the cursor; the set
                // drops repeats and misses of -1.
                depositSweepSlot(pressIndex);
                int hovered = gridIndexAt(mouseX, mouseY, invX, invY, INV_COLS, invRows, itemScrollRow, inventorySize(), invSlot, invInner);
                depositSweepSlot(hovered);
            } else {
                withdrawSweepSlot(pressIndex);
                int hovered = gridIndexAt(mouseX, mouseY, gridX, gridY, gridCols, gridRows, warehouseScrollRow, warehouseDataSize, gridSlot, gridInner);
                withdrawSweepSlot(hovered);
            }
            return;
        }
        // Starts a drag once the cursor moves more than 7 pixels or the press is older than 300
        // ms. dragStack is taken from the pressed slot at that moment.
        if (pressing && pressOnSlot && !dragging) {
            double dx = mouseX - pressX;
            double dy = mouseY - pressY;
            boolean movedEnough = dx * dx + dy * dy > DRAG_DISTANCE_SQ;
            boolean heldLong = System.currentTimeMillis() - pressTime > DRAG_TIME_MS;
            if (movedEnough || heldLong) {
                dragging = true;
                dragSource = pressSource;
                dragIndex = pressIndex;
                dragStack = stackAt(pressSource, pressIndex).m_41777_();
            }
            return;
        }
    }

    /**
     * Sweep end, drag drop and plain click are mutually exclusive; whichever applies, the press,
     * drag-source and scrollbar state is cleared afterwards.
     */
    public static void handleMouseReleased(int mouseX, int mouseY, int button) {
        if (shiftSweep && button == 0) {
            shiftSweep = false;
            SHIFT_SWEEP_SLOTS.clear();
            dragging = false;
            dragStack = ItemStack.f_41583_;
        } else if (dragging && button == 0) {
            dragging = false;
            if (!dragStack.m_41619_()) {
                int armorSlot = equipSlotAt(mouseX, mouseY);
                int wh = gridIndexAt(mouseX, mouseY, gridX, gridY, gridCols, gridRows, warehouseScrollRow, warehouseDataSize, gridSlot, gridInner);
                int inv = gridIndexAt(mouseX, mouseY, invX, invY, INV_COLS, invRows, itemScrollRow, inventorySize(), invSlot, invInner);
                // Drop targets are tried in order per source. For inventory: equipment, warehouse,
                // then another inventory slot. For warehouse: equipment, inventory, then another
                // warehouse slot. For armor: inventory, then warehouse. Dropping on the source
                // slot or outside every target sends nothing.
                switch (dragSource) {
                    case SOURCE_INVENTORY -> {
                        if (armorSlot >= 0) {
                            NetworkHandler.sendToServer(new C2S_DfWarehouseAction(C2S_DfWarehouseAction.Action.EQUIP, dragIndex, armorSlot, dragStack.m_41613_()));
                        } else if (wh >= 0) {
                            NetworkHandler.sendToServer(new C2S_DfWarehouseAction(C2S_DfWarehouseAction.Action.DEPOSIT, dragIndex, wh, dragStack.m_41613_()));
                        } else if (inv >= 0 && inv != dragIndex) {
                            NetworkHandler.sendToServer(new C2S_DfWarehouseAction(C2S_DfWarehouseAction.Action.MOVE_INV, dragIndex, inv, dragStack.m_41613_()));
                        }
                    }
                    case SOURCE_WAREHOUSE -> {
                        if (armorSlot >= 0) {
                            NetworkHandler.sendToServer(new C2S_DfWarehouseAction(C2S_DfWarehouseAction.Action.EQUIP_WH, dragIndex, armorSlot, dragStack.m_41613_()));
                        } else if (inv >= 0) {
                            NetworkHandler.sendToServer(new C2S_DfWarehouseAction(C2S_DfWarehouseAction.Action.WITHDRAW, dragIndex, inv, dragStack.m_41613_()));
                        } else if (wh >= 0 && wh != dragIndex) {
                            NetworkHandler.sendToServer(new C2S_DfWarehouseAction(C2S_DfWarehouseAction.Action.MOVE_WH, dragIndex, wh, dragStack.m_41613_()));
                        }
                    }
                    case SOURCE_ARMOR -> {
                        if (inv >= 0) {
                            // Armor moves send a count of 0; only the inventory and warehouse
                            // sources pass the stack's m_41613_ value.
                            NetworkHandler.sendToServer(new C2S_DfWarehouseAction(C2S_DfWarehouseAction.Action.UNEQUIP, dragIndex, inv, 0));
                        } else if (wh >= 0) {
                            NetworkHandler.sendToServer(new C2S_DfWarehouseAction(C2S_DfWarehouseAction.Action.UNEQUIP_WH, dragIndex, wh, 0));
                        }
                    }
                }
            }
            dragStack = ItemStack.f_41583_;
        } else if (pressing && pressOnSlot && button == pressButton) {
            flashSource = pressSource;
            flashIndex = pressIndex;
            flashTime = System.currentTimeMillis();
        }

        pressing = false;
        dragSource = -1;
        dragIndex = -1;
        draggingWarehouseBar = false;
        draggingItemBar = false;
    }

    /**
     * Negative means the cursor is over no slot; Set.add returns false for an index already sent
     * in this sweep.
     */
    private static void depositSweepSlot(int inventorySlot) {
        if (inventorySlot < 0 || !SHIFT_SWEEP_SLOTS.add(inventorySlot)) {
            return;
        }
        sendAutoDeposit(inventorySlot);
    }

    /**
     * Target -1 leaves the destination unchosen by the client; the flash marks the slot the
     * request came from.
     */
    private static void sendAutoDeposit(int inventorySlot) {
        ItemStack stack = stackAt(SOURCE_INVENTORY, inventorySlot);
        if (stack.m_41619_()) {
            return;
        }
        NetworkHandler.sendToServer(new C2S_DfWarehouseAction(C2S_DfWarehouseAction.Action.DEPOSIT_AUTO, inventorySlot, -1, stack.m_41613_()));
        flashSource = SOURCE_INVENTORY;
        flashIndex = inventorySlot;
        flashTime = System.currentTimeMillis();
    }

    /**
     * Warehouse counterpart of depositSweepSlot, sharing the same set of sent indices.
     */
    private static void withdrawSweepSlot(int warehouseSlot) {
        if (warehouseSlot < 0 || !SHIFT_SWEEP_SLOTS.add(warehouseSlot)) {
            return;
        }
        sendAutoWithdraw(warehouseSlot);
    }

    /**
     * Does nothing when the cached warehouse stack at that index is missing or fails the m_41619_
     * check.
     */
    private static void sendAutoWithdraw(int warehouseSlot) {
        ItemStack stack = stackAt(SOURCE_WAREHOUSE, warehouseSlot);
        if (stack.m_41619_()) {
            return;
        }
        NetworkHandler.sendToServer(new C2S_DfWarehouseAction(C2S_DfWarehouseAction.Action.WITHDRAW_AUTO, warehouseSlot, -1, stack.m_41613_()));
        flashSource = SOURCE_WAREHOUSE;
        flashIndex = warehouseSlot;
        flashTime = System.currentTimeMillis();
    }

    /**
     * Moves one row per event whatever the magnitude, upward for positive scrollY. The warehouse
     * area is checked before the inventory area.
     */
    public static void handleMouseScrolled(double mouseX, double mouseY, double scrollY, int screenWidth, int screenHeight) {
        layout(screenWidth, screenHeight);
        if (inside(mouseX, mouseY, gridX, gridY, gridCols * gridSlot, gridRows * gridSlot)) {
            int max = gridMaxScroll(warehouseDataSize);
            if (max > 0) {
                // Row 2 with scrollY 1.0 becomes row 1; the result is clamped to 0..max.
                warehouseScrollRow = Math.max(0, Math.min(max, warehouseScrollRow - (int) Math.signum(scrollY)));
            }
        } else if (inside(mouseX, mouseY, invX, invY, INV_COLS * invSlot, invRows * invSlot)) {
            int max = itemMaxScroll(inventorySize());
            if (max > 0) {
                itemScrollRow = Math.max(0, Math.min(max, itemScrollRow - (int) Math.signum(scrollY)));
            }
        }
    }

    /**
     * Inverse of drawScrollbar: puts the thumb centre at the cursor. Example with track 357, thumb
     * 250, travel 107 and gridY 60: the cursor at 260 gives ratio 75/107 ≈ 0.70, and 0.70 × 3
     * rounds to row 2.
     */
    private static void setWarehouseScrollFromMouse(double mouseY, int maxScroll) {
        if (maxScroll <= 0) {
            return;
        }
        int trackH = gridRows * gridSlot;
        int thumbH = Math.max(12, Math.round((float) trackH * gridRows / (gridRows + maxScroll)));
        int travel = Math.max(1, trackH - thumbH);
        float ratio = (float) (mouseY - gridY - thumbH / 2.0) / travel;
        warehouseScrollRow = Math.max(0, Math.min(maxScroll, Math.round(ratio * maxScroll)));
    }

    /**
     * Inventory counterpart of setWarehouseScrollFromMouse, using invY and invRows.
     */
    private static void setItemScrollFromMouse(double mouseY, int maxScroll) {
        if (maxScroll <= 0) {
            return;
        }
        int trackH = invRows * invSlot;
        int thumbH = Math.max(12, Math.round((float) trackH * invRows / (invRows + maxScroll)));
        int travel = Math.max(1, trackH - thumbH);
        float ratio = (float) (mouseY - invY - thumbH / 2.0) / travel;
        itemScrollRow = Math.max(0, Math.min(maxScroll, Math.round(ratio * maxScroll)));
    }

    // ==================== Helpers ====================

    private static ItemStack stackAt(int source, int index) {
        // Bounds-checked lookup used for drag starts and auto transfers; an unknown source or an
        // out-of-range index gives ItemStack.f_41583_.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (source == SOURCE_INVENTORY && player != null && index >= 0 && index < player.m_150109_().f_35974_.size()) {
            return player.m_150109_().m_8020_(index);
        }
        if (source == SOURCE_WAREHOUSE && index >= 0 && index < currentWarehouse.size()) {
            return currentWarehouse.get(index);
        }
        if (source == SOURCE_ARMOR && player != null && index >= 0 && index < 6) {
            return armorStackAt(index);
        }
        return ItemStack.f_41583_;
    }

    /**
     * The index order must match the slots arrays in render and hoveredStackAt.
     */
    private static ItemStack armorStackAt(int slotIndex) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return ItemStack.f_41583_;
        }
        return switch (slotIndex) {
            case 0 -> player.m_150109_().m_36052_(3);
            case 1 -> player.m_150109_().m_36052_(2);
            case 2 -> player.m_150109_().m_36052_(1);
            case 3 -> player.m_150109_().m_36052_(0);
            case 4 -> player.m_21206_();
            case 5 -> player.m_21205_();
            default -> ItemStack.f_41583_;
        };
    }

    /**
     * Same placement as render, so it returns the equipment index drawn under the cursor, or -1.
     */
    private static int equipSlotAt(int mouseX, int mouseY) {
        for (int i = 0; i < 6; i++) {
            int row = i / armorCols;
            int col = i % armorCols;
            int x = armorX + col * armorColumnStride;
            int y = armorY + row * armorRowStride;
            if (inside(mouseX, mouseY, x, y, armorInner, armorInner)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the absolute list index of the visible slot under the cursor. It returns -1 in the
     * 2-pixel gaps between slots, past the end of the list, and outside the visible rows.
     */
    private static int gridIndexAt(int mouseX, int mouseY, int left, int top, int cols, int visibleRows,
                                    int firstRow, int size, int slot, int inner) {
        int start = firstRow * cols;
        int end = Math.min(size, start + cols * visibleRows);
        for (int index = start; index < end; index++) {
            int local = index - start;
            int x = left + (local % cols) * slot;
            int y = top + (local / cols) * slot;
            if (inside(mouseX, mouseY, x, y, inner, inner)) {
                return index;
            }
        }
        return -1;
    }

    private static int inventorySize() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player == null ? 0 : player.m_150109_().f_35974_.size();
    }

    private static int itemMaxScroll(int size) {
        // Rows needed minus rows shown: 41 stacks need 5 rows, so with 4 visible the maximum is 1.
        return Math.max(0, (size + INV_COLS - 1) / INV_COLS - invRows);
    }

    private static int gridMaxScroll(int size) {
        // Example: 100 stacks in 8 columns need 13 rows, so with 7 visible the maximum is 6.
        return Math.max(0, (size + gridCols - 1) / gridCols - gridRows);
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // The rectangle is half-open: the left and top edges count as inside, the right and bottom
        // edges do not.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
