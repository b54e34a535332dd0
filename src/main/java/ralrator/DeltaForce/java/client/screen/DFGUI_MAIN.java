/*
 * Builds the full-screen main menu: a row of seven translated tabs over a solid background, with
 * either the selected tab's built-in panel or one embedded sub-screen below it. The selected tab
 * is mirrored into the static lastSelectedTab, so a rebuilt screen reopens on the same tab.
 * Clicking the warehouse, exchange or logistics tab sends an open request to the server. The
 * replies come back through showWarehouse, showGtiMarket and showGtiBase. Rendering and input are
 * dispatched in a fixed order: overlays, then tabs, then the embedded sub-screen, then the static
 * StartGameScreen, Operator and WarehousePanel helpers.
 */
package ralrator.DeltaForce.java.client.screen;

import com.brirono.dealt_force_skills.client.screen.GtiTradingHallScreen;
import com.brirono.dealt_force_skills.client.screen.SpecialOperationsBaseScreen;
import com.brirono.dealt_force_skills.network.C2S_GtiSpecialOperationsAction;
import com.brirono.dealt_force_skills.network.C2S_SpecialOperationsBaseAction;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_SpecialOperationsBaseSnapshot;
import com.brirono.dealt_force_skills.shop.GtiTradingHallManager;

import java.util.List;

import ralrator.DeltaForce.java.client.DFClientConfig;
import ralrator.DeltaForce.java.network.C2S_DfWarehouseAction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

/**
 * 合并主界面 —— 3D 玩家模型 + 顶部 7 个页签
 */
public class DFGUI_MAIN extends Screen {

    /**
     * Opaque ARGB colour (alpha FF) filled over the whole window first on every frame, so nothing
     * from the world shows through.
     */
    private static final int BG_COLOR = 0xFF0E1819;
    private static final int TAB_COUNT = 7;
    private static final float UI_SCALE = 0.75f;
    private static final int TAB_BASE_WIDTH = 91;
    private static final int TAB_BASE_HEIGHT = 32;
    /**
     * Tab geometry recalculated in m_7856_ from the window size and config. Both the tab drawing
     * loop and handleTabClick read these four fields, so the drawn tabs and their hit boxes always
     * match.
     */
    private int tabWidth;
    private int tabHeight;
    private int tabStartX;
    private int tabStartY;

    // ===== 贴图 =====
    private static final ResourceLocation TABS_OFF =
            new ResourceLocation("deltaforce", "textures/gui/main_tabs_off.png");
    private static final ResourceLocation TABS_ON =
            new ResourceLocation("deltaforce", "textures/gui/main_tabs_on.png");

    /**
     * These indices must match the positions in TAB_LANG_KEYS. Tab 0 (start game) is tested
     * against the literal 0 throughout.
     */
    private static final int WAREHOUSE_TAB_INDEX = 1;
    private static final int OPERATOR_TAB_INDEX = 2;
    private static final int EXCHANGE_TAB_INDEX = 4;
    private static final int LOGISTICS_TAB_INDEX = 5;

    // 页签名称翻译键
    private static final String[] TAB_LANG_KEYS = {
            "tab.deltaforce.start_game",
            "tab.deltaforce.warehouse",
            "tab.deltaforce.operator",
            "tab.deltaforce.department",
            "tab.deltaforce.exchange",
            "tab.deltaforce.logistics",
            "tab.deltaforce.gunsmith"
    };

    /**
     * Static, so it outlives each instance. A newly built screen reopens on the last tab, and
     * openTo* and GameModeSelectionScreen set it before constructing.
     */
    static int lastSelectedTab = 0;
    /**
     * Per-instance copy of the current tab. Every write here is paired with a write to
     * lastSelectedTab.
     */
    private int selectedTab;
    /**
     * Embedded page such as the trading hall, the base page or the operator confirmation. While it
     * is non-null, the tab's own panel and the top-right info are not drawn. It also receives the
     * forwarded clicks, scroll, drags, keys, characters and ticks. Switching tabs, receiving
     * warehouse data and closing the screen all clear it.
     */
    private Screen subScreen;

    // 仓库页面待同步数据
    private int warehouseTotalSlots = 120;
    private int warehousePage = 0;
    private String warehouseContainer = "主仓库";
    private List<ItemStack> warehouseItems = List.of();

    public DFGUI_MAIN() {
        super(Component.m_237113_("DFGUI_MAIN"));
        this.selectedTab = lastSelectedTab;
    }

    /** 打开主界面并切到干员页 */
    public static void openToOperator() {
        // Set before constructing, because the constructor copies lastSelectedTab into
        // selectedTab.
        lastSelectedTab = OPERATOR_TAB_INDEX;
        StartGameScreen.closeOverlayPanels();
        Minecraft.m_91087_().m_91152_(new DFGUI_MAIN());
    }

    public static void openToLogistics() {
        lastSelectedTab = LOGISTICS_TAB_INDEX;
        StartGameScreen.closeOverlayPanels();
        // The pending access is cleared and the screen is opened before the open request is sent.
        // The new screen already sits on the logistics tab, so showGtiBase accepts the reply.
        SpecialOperationsBaseScreen.clearPendingGtiAccess();
        Minecraft.m_91087_().m_91152_(new DFGUI_MAIN());
        NetworkHandler.sendToServer(C2S_SpecialOperationsBaseAction.open());
    }

    public void showGtiMarket(long coins, List<GtiTradingHallManager.Entry> entries) {
        // Market data that arrives after the user has left the exchange tab is dropped rather than
        // pulling them back.
        if (selectedTab != EXCHANGE_TAB_INDEX) {
            return;
        }
        selectedTab = EXCHANGE_TAB_INDEX;
        lastSelectedTab = EXCHANGE_TAB_INDEX;
        StartGameScreen.closeOverlayPanels();
        // An existing hall is updated in place, which keeps its scroll and selection. Otherwise a
        // new one is created and sized to the current window.
        if (subScreen instanceof GtiTradingHallScreen hall) {
            hall.receive(coins, entries);
            return;
        }
        subScreen = GtiTradingHallScreen.createEmbedded(coins, entries);
        subScreen.m_6575_(Minecraft.m_91087_(), f_96543_, f_96544_);
    }

    public void showGtiBase(S2C_SpecialOperationsBaseSnapshot snapshot) {
        if (selectedTab != LOGISTICS_TAB_INDEX) {
            return;
        }
        selectedTab = LOGISTICS_TAB_INDEX;
        lastSelectedTab = LOGISTICS_TAB_INDEX;
        StartGameScreen.closeOverlayPanels();
        // Same pattern as the market: update an embedded base page in place, or create one and
        // size it to the window.
        if (subScreen instanceof SpecialOperationsBaseScreen base) {
            base.acceptSnapshot(snapshot);
            return;
        }
        subScreen = SpecialOperationsBaseScreen.createEmbedded(snapshot);
        subScreen.m_6575_(Minecraft.m_91087_(), f_96543_, f_96544_);
    }

    /** 填充仓库数据并清除子界面，由 WarehousePanel 渲染 */
    public void showWarehouse(int page, String container, int pageSlots, List<ItemStack> items) {
        // Unlike the market and base handlers, this method does not check the current tab. It also
        // discards any embedded page, so WarehousePanel draws the grid instead.
        this.warehousePage = page;
        this.warehouseContainer = container;
        this.warehouseTotalSlots = pageSlots;
        this.warehouseItems = items;
        this.subScreen = null;
    }

    /** 仅在仓库标签页时返回 true */
    public boolean isWarehouseTab() {
        return selectedTab == WAREHOUSE_TAB_INDEX;
    }

    public void showOperatorConfirm(String characterId) {
        // An existing confirmation dialog is left as it is, so a repeated request cannot replace
        // the character it was opened for.
        if (subScreen instanceof OperatorSwitchConfirmScreen) {
            return;
        }
        subScreen = new OperatorSwitchConfirmScreen(characterId);
        subScreen.m_6575_(Minecraft.m_91087_(), f_96543_, f_96544_);
    }

    public void showOperatorMissingConfirm() {
        // Boolean-constructor variant for the missing-operator case. It likewise never replaces a
        // confirmation dialog that is already open.
        if (!(subScreen instanceof OperatorSwitchConfirmScreen)) {
            subScreen = new OperatorSwitchConfirmScreen(true);
            subScreen.m_6575_(Minecraft.m_91087_(), f_96543_, f_96544_);
        }
    }

    public void closeOperatorConfirm() {
        // Clears only a confirmation dialog, so an embedded market or base page survives this
        // call.
        if (subScreen instanceof OperatorSwitchConfirmScreen) {
            subScreen = null;
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        DFClientConfig cfg = DFClientConfig.getInstance();

        // Worked example at width 854: sideReserve = 120, available = 614, 614 / 7 = 87, so
        // tabWidth = min(68, 87) = 68. At width 400: sideReserve = min(120, max(56, 80)) = 80,
        // available = 240, so tabWidth = 34.
        int preferredTabWidth = 68;
        int sideReserve = f_96543_ < 620 ? Math.min(120, Math.max(56, f_96543_ / 5)) : 120;
        // Math.max(TAB_COUNT, …) keeps the quotient at least 1 when the window is narrower than
        // twice the side reserve. The outer Math.max(1, …) guards the same case.
        int availableTabWidth = Math.max(TAB_COUNT, f_96543_ - sideReserve * 2);
        tabWidth = Math.max(1, Math.min(preferredTabWidth, availableTabWidth / TAB_COUNT));
        // Height is one eighth of the window, clamped to 18–24. For example, 480 / 8 = 60 gives
        // 24, and 120 / 8 = 15 gives 18.
        tabHeight = Math.max(18, Math.min(24, f_96544_ / 8));
        tabStartX = 10 + cfg.getTabXOffset();
        tabStartY = 10 + cfg.getTabYOffset();
        StartGameScreen.requestSnapshot();
        // A screen reopened directly on the warehouse tab never goes through handleTabClick, so
        // the OPEN request is sent here instead.
        if (selectedTab == WAREHOUSE_TAB_INDEX)
            NetworkHandler.sendToServer(
                    new C2S_DfWarehouseAction(C2S_DfWarehouseAction.Action.OPEN, 0, 0, 0));
        // The existing sub-screen is resized with the new dimensions rather than rebuilt, which
        // keeps its state across window resizes.
        if (subScreen != null)
            subScreen.m_6574_(Minecraft.m_91087_(), f_96543_, f_96544_);
    }

    @Override
    public void m_280273_(GuiGraphics guiGraphics) {
        guiGraphics.m_280509_(0, 0, f_96543_, f_96544_, BG_COLOR);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        // 底部半透明栏
        int bottomBarColor = 0x30333333;
        // Translucent strip (alpha 0x30) covering the bottom 20 pixels, behind the bottom bar
        // buttons.
        guiGraphics.m_280509_(0, f_96544_ - 20, f_96543_, f_96544_, bottomBarColor);

        // Captured once, so that every panel check later in this frame agrees even though
        // subScreen is drawn further down.
        boolean hasEmbeddedPage = subScreen != null;
        if (!hasEmbeddedPage) {
            // 3D 玩家模型居中
            if (selectedTab == 0) {
                StartGameScreen.renderPlayerModel(guiGraphics, f_96543_ / 2, f_96544_ / 2 - 40);
                StartGameScreen.renderModePanels(guiGraphics, mouseX, mouseY, f_96543_, f_96544_);
            }
            // 干员tab：在画面中央渲染选中干员预览模型 + 干员查看面板（拖动条等）
            if (selectedTab == OPERATOR_TAB_INDEX) {
                Operator.renderSelectedPreview(guiGraphics, f_96543_, f_96544_);
                Operator.render(guiGraphics, mouseX, mouseY, f_96543_, f_96544_);
            }
            // 仓库：仅在没有嵌入子界面时绘制网格
            if (selectedTab == WAREHOUSE_TAB_INDEX) {
                WarehousePanel.render(guiGraphics, mouseX, mouseY, f_96543_, f_96544_,
                        warehouseItems, warehouseTotalSlots, warehousePage, warehouseContainer);
            }
        }

        // The bottom bar buttons are drawn whether or not a page is embedded. The click handler
        // likewise still checks them after the sub-screen.
        StartGameScreen.renderBottomBarButtons(guiGraphics, mouseX, mouseY, f_96543_, f_96544_, selectedTab);
        if (!hasEmbeddedPage) {
            StartGameScreen.renderTopRightInfo(guiGraphics, mouseX, mouseY, f_96543_, f_96544_, selectedTab);
        }

        // 渲染页签（off/on 贴图）
        for (int i = 0; i < TAB_COUNT; i++) {
            ResourceLocation tex = (i == selectedTab) ? TABS_ON : TABS_OFF;
            int x = tabStartX + i * tabWidth;
            // Each tab is drawn with the on or off texture at exactly the size of its hit box.
            guiGraphics.m_280163_(tex, x, tabStartY, 0.0F, 0.0F, tabWidth, tabHeight, tabWidth, tabHeight);

            // 渲染页签文字
            Component tabTitle = Component.m_237115_(TAB_LANG_KEYS[i]);
            int textWidth = this.f_96547_.m_92852_(tabTitle);
            // The label is centred in the tab. For example, with tabWidth 68 and a 40-pixel label,
            // textX = x + 14.
            int textX = x + (tabWidth - textWidth) / 2;
            int textY = tabStartY + (tabHeight - this.f_96547_.f_92710_) / 2;
            int textColor = (i == selectedTab) ? 0xFFFFFFFF : 0xFFAAAAAA;
            guiGraphics.m_280614_(this.f_96547_, tabTitle, textX, textY, textColor, false);
        }

        // 子界面渲染在页签之上
        if (subScreen != null) {
            // The sub-screen is drawn after the tabs, so it can cover them. The StartGameScreen
            // overlay is drawn only when no page is embedded.
            subScreen.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        }
        if (!hasEmbeddedPage) {
            StartGameScreen.renderOverlayOnTop(guiGraphics, mouseX, mouseY, f_96543_, f_96544_);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // An open overlay consumes every click, from any button, so nothing underneath reacts
        // until the overlay closes.
        if (StartGameScreen.hasOpenOverlay()) {
            StartGameScreen.handleOverlayClick((int) mouseX, (int) mouseY, button, f_96543_, f_96544_);
            return true;
        }
        // Tabs are checked before the sub-screen, so they stay clickable even when an embedded
        // page covers them. Only the left button switches tabs.
        if (button == 0 && handleTabClick(mouseX, mouseY)) return true;
        if (subScreen != null && subScreen.m_6375_(mouseX, mouseY, button)) return true;
        if (StartGameScreen.handleBottomButtonClick((int) mouseX, (int) mouseY, button, f_96543_, f_96544_, selectedTab))
            return true;
        // Start-game targets, the top-right icon and the operator and warehouse panels react only
        // to the left button.
        if (button == 0) {
            if (selectedTab == 0) {
                if (StartGameScreen.isPreBattleRepClicked((int) mouseX, (int) mouseY, f_96543_, f_96544_))
                    return true;
                if (StartGameScreen.isNoTargetClicked((int) mouseX, (int) mouseY, f_96543_, f_96544_))
                    return true;
            }
            if (StartGameScreen.isTopRightIconClicked((int) mouseX, (int) mouseY, f_96543_, f_96544_))
                return true;
            if (selectedTab == OPERATOR_TAB_INDEX && Operator.handleMouseClicked((int) mouseX, (int) mouseY, f_96543_, f_96544_))
                return true;
            if (selectedTab == WAREHOUSE_TAB_INDEX && WarehousePanel.handleMousePressed((int) mouseX, (int) mouseY, f_96543_, f_96544_, button))
                return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Hit test with half-open ranges, so a point on the boundary between two tabs belongs to the
     * right-hand one. Clicking the tab that is already selected still clears subScreen and resends
     * that tab's open request.
     */
    private boolean handleTabClick(double mouseX, double mouseY) {
        for (int i = 0; i < TAB_COUNT; i++) {
            int x = tabStartX + i * tabWidth;
            if (mouseX < x || mouseX >= x + tabWidth || mouseY < tabStartY || mouseY >= tabStartY + tabHeight)
                continue;
            // 切走仓库标签页前清理拖动状态
            if (selectedTab == WAREHOUSE_TAB_INDEX && i != WAREHOUSE_TAB_INDEX) {
                WarehousePanel.resetInteractionState();
            }
            selectedTab = i;
            lastSelectedTab = i;
            subScreen = null;
            StartGameScreen.closeOverlayPanels();
            if (i == WAREHOUSE_TAB_INDEX) {
                NetworkHandler.sendToServer(
                        new C2S_DfWarehouseAction(C2S_DfWarehouseAction.Action.OPEN, 0, 0, 0));
            } else if (i == EXCHANGE_TAB_INDEX) {
                NetworkHandler.sendToServer(new C2S_GtiSpecialOperationsAction(
                        C2S_GtiSpecialOperationsAction.Action.OPEN_MARKET, 0, 0));
            } else if (i == LOGISTICS_TAB_INDEX) {
                NetworkHandler.sendToServer(C2S_SpecialOperationsBaseAction.open());
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Overlay panels get the scroll wheel first, then the sub-screen.
        if (StartGameScreen.handlePanelScroll(delta)) {
            return true;
        }
        if (subScreen != null && subScreen.m_6050_(mouseX, mouseY, delta)) {
            return true;
        }
        // The warehouse and operator tabs consume every scroll event regardless of cursor
        // position, so super never sees it there.
        if (selectedTab == WAREHOUSE_TAB_INDEX) {
            WarehousePanel.handleMouseScrolled(mouseX, mouseY, delta, f_96543_, f_96544_);
            return true;
        }
        if (selectedTab == OPERATOR_TAB_INDEX) {
            Operator.handleMouseScrolled(delta);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button,
                                double dragX, double dragY) {
        if (subScreen != null && subScreen.m_7979_(mouseX, mouseY, button, dragX, dragY)) {
            return true;
        }
        if (selectedTab == WAREHOUSE_TAB_INDEX && button == 0) {
            WarehousePanel.handleMouseDragged((int) mouseX, (int) mouseY);
            return true;
        }
        if (selectedTab == OPERATOR_TAB_INDEX && button == 0) {
            Operator.handleMouseDragged((int) mouseX);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // The release goes to both panels whatever tab is selected, so a drag started before a tab
        // change still ends. The sub-screen's return value is ignored and super always runs.
        WarehousePanel.handleMouseReleased((int) mouseX, (int) mouseY, button);
        // 释放拖动条，阻止它跟随鼠标
        Operator.handleMouseReleased();
        if (subScreen != null) {
            subScreen.m_6348_(mouseX, mouseY, button);
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public void m_7379_() {
        // 关闭整个主界面时清理拖动状态
        WarehousePanel.resetInteractionState();
        Operator.clearPending();
        StartGameScreen.resetSessionState();
        subScreen = null;
        super.m_7379_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Y 键关闭主界面
        if (keyCode == GLFW.GLFW_KEY_Y) {
            this.m_7379_();
            return true;
        }
        if (subScreen != null && subScreen.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (subScreen != null && subScreen.m_5534_(codePoint, modifiers)) {
            return true;
        }
        return super.m_5534_(codePoint, modifiers);
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Forwards the tick so an embedded page keeps updating while it is shown.
        if (subScreen != null)
            subScreen.m_86600_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
