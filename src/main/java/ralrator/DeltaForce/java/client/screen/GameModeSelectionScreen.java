/*
 * Draws a full-screen start-game menu with seven tabs along the top, a bottom bar holding return
 * and ESC controls plus six icons, and a large centre button that flips the DeltaForce DFGame
 * flag. The draw method recomputes the return, ESC and centre-button rectangles and the hovered
 * icon index on every frame, and stores them in fields. The click handler tests against those
 * stored values, so each click is judged against the layout of the last drawn frame. Before the
 * first frame they are all zero and the hover index is -1. Tab clicks, return, ESC and the Y key
 * lead to DFGUI_MAIN, while clicks on the social icon are forwarded to StartGameScreen.
 */
package ralrator.DeltaForce.java.client.screen;

import ralrator.DeltaForce.java.DeltaForce;
import ralrator.DeltaForce.java.client.DFClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.lwjgl.glfw.GLFW;

/**
 * 开始游戏界面：与 DFGUI_MAIN 布局一致（仅开始游戏 tab 高亮），中央按钮切换 DFGame 开关。
 */
public class GameModeSelectionScreen extends Screen {

    private static final int BG_COLOR = 0xFF0E1819;
    /** 底部栏高度 */
    private static final int BAR_HEIGHT = 20;
    private static final int BOTTOM_BAR_COLOR = 0x30333333;  // 半透明
    private static final ResourceLocation BTN_BUTTON = new ResourceLocation("deltaforce", "textures/gui/button.png");

    /** 中央按钮纹理：DFGame 未开启用 gbutton-hover（开始），开启用 gbutton-update-hover（关闭） */
    private static final ResourceLocation BTN_START_ALPHA = new ResourceLocation("deltaforce", "textures/temp/mod-gbutton-hover.png");
    private static final ResourceLocation BTN_CLOSE_ALPHA = new ResourceLocation("deltaforce", "textures/temp/mod-gbutton-update-hover.png");
    /**
     * The centre button's hit box is these sizes halved with integer math, 994*50/100 = 497 by
     * 218*50/100 = 109, which matches the texture drawn at full size under ALPHA_BTN_SCALE.
     */
    private static final int ALPHA_TEX_W = 994;
    private static final int ALPHA_TEX_H = 218;
    private static final float ALPHA_BTN_SCALE = 0.5f;  // 缩 0.5 倍显示

    /** 右下 6 个按钮（从左到右）：排行榜、招募、社交、部署、收起、多人游戏 */
    private static final ResourceLocation BTN_LEADERBOARD = new ResourceLocation("deltaforce", "textures/gui/start_game/leaderboard.png");
    private static final ResourceLocation BTN_RECRUIT = new ResourceLocation("deltaforce", "textures/gui/start_game/recruit.png");
    private static final ResourceLocation BTN_SOCIAL = new ResourceLocation("deltaforce", "textures/gui/start_game/social.png");
    private static final ResourceLocation BTN_PLAYER_SLOTS = new ResourceLocation("deltaforce", "textures/gui/start_game/player_slots.png");
    /**
     * Indexed by icon position from left to right; the last three slots share one texture, and
     * index 2 is the social icon that the friend count and click forwarding single out.
     */
    private static final ResourceLocation[] NEW_BTN_TEXTURES = {BTN_LEADERBOARD, BTN_RECRUIT, BTN_SOCIAL, BTN_PLAYER_SLOTS, BTN_PLAYER_SLOTS, BTN_PLAYER_SLOTS};
    /**
     * Must match the length of NEW_BTN_TEXTURES and the six positions set in the draw loop, since
     * both are indexed up to this count.
     */
    private static final int NEW_BTN_COUNT = 6;
    /** 图标贴图以 64 为基准缩放：排行榜/招募/社交 ×0.45，部署/收起/多人 ×0.225；按钮区域高 20 */
    private static final int ICON_TEX_SIZE = 64;
    /**
     * Every icon slot is this tall, and every slot except social is this wide. Texture size is
     * ICON_TEX_SIZE times the scale, truncated to int: 64*0.45 = 28 and 64*0.225 = 14. So the
     * first, second and third icons (28 pixels) overhang a 20-wide slot by 4 on each side.
     */
    private static final int ICON_DRAW_SIZE = 20;
    private static final float ICON_TEX_SCALE = 0.45f;   // 用于排行榜/招募/社交
    private static final int MARGIN_RIGHT = 30;
    private static final int GAP_DEPLOY = 3;           // 多人、收起、部署之间的间距
    private static final int GAP_SOCIAL_DEPLOY = 7;    // 社交与部署之间的间距
    private static final int GAP_RECRUIT_SOCIAL = 6;   // 招募与社交之间的间距
    /** 社交按钮加宽 10 像素，其余不变 */
    private static final int SOCIAL_DRAW_W = ICON_DRAW_SIZE + 10;
    private static final int GAP_LEADERBOARD_RECRUIT = 6;  // 排行榜与招募之间的间距

    private static final float DEPLOY_TEX_SCALE = 0.225f; // 用于部署/收起/多人

    /** 当前悬停的新按钮下标，-1 表示无（用于画悬停背景并拦截点击，防止穿透） */
    private int hoveredNewBtn = -1;
    /**
     * Must match the length of TAB_LANG_KEYS. Both the draw loop and the click loop index that
     * array and place tab i at tabStartX + i * tabWidth.
     */
    private static final int TAB_COUNT = 7;
    private static final float UI_SCALE = 0.75f;
    private static final int TAB_BASE_WIDTH = 91;
    private static final int TAB_BASE_HEIGHT = 32;
    private static final ResourceLocation TABS_OFF = new ResourceLocation("deltaforce", "textures/gui/main_tabs_off.png");
    private static final ResourceLocation TABS_ON = new ResourceLocation("deltaforce", "textures/gui/main_tabs_on.png");
    private static final String[] TAB_LANG_KEYS = {
            "tab.deltaforce.start_game", "tab.deltaforce.warehouse", "tab.deltaforce.operator",
            "tab.deltaforce.department", "tab.deltaforce.exchange", "tab.deltaforce.logistics", "tab.deltaforce.gunsmith"
    };
    /**
     * Set in m_7856_ from fixed sizes plus DFClientConfig offsets, and read by both drawing and
     * click testing, so the two always agree.
     */
    private int tabWidth;
    private int tabHeight;
    private int tabStartX;
    private int tabStartY;

    /** 底部按钮：贴图 128x48，显示尺寸为一半：64x24 */
    private static final int BUTTON_TEX_W = 128;
    private static final int BUTTON_TEX_H = 48;
    private static final int BUTTON_DRAW_W = 80;
    private static final int BUTTON_DRAW_H = 20;
    private static final float BUTTON_TEX_SCALE = 0.5f;
    private static final int RETURN_START_X = 28;
    private static final int ESC_TEXT_X_OFFSET = -15;
    private static final int ESC_TEXT_Y_OFFSET = 2;
    private static final float ESC_TEXT_SCALE = 0.75f;  // ESC 缩小一点点

    /** 返回/退出 与 ESC 的 X、Y、W、H（供 mouseClicked 与绘制一致） */
    private int escX, escY, escW, escH;
    private int returnX, returnY, returnW, returnH;

    /** 中央 Alpha 按钮：纹理 994x218，缩放 0.5 */
    private int alphaBtnX, alphaBtnY, alphaBtnW, alphaBtnH;

    public GameModeSelectionScreen() {
        super(Component.m_237115_("screen.deltaforce.game_mode_selection"));
    }

    /**
     * Re-reads DFClientConfig every time it runs, so changed tab offsets take effect on the next
     * run. Tabs are fixed at 68x24, so the seven tabs span 476 pixels.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        DFClientConfig cfg = DFClientConfig.getInstance();
        this.tabWidth = 68;
        this.tabHeight = 24;
        this.tabStartX = 10 + cfg.getTabXOffset();
        this.tabStartY = 10 + cfg.getTabYOffset();
    }

    @Override
    public void m_280273_(GuiGraphics guiGraphics) {
        // Opaque fill over the whole screen, so nothing behind this screen shows through.
        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, BG_COLOR);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The background is filled before super draws, and everything after this line draws on top
        // of both.
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        // Tab 标签 - 与主页一致，仅开始游戏 tab 高亮
        for (int i = 0; i < TAB_COUNT; i++) {
            ResourceLocation tex = (i == 0) ? TABS_ON : TABS_OFF;
            int x = tabStartX + i * tabWidth;
            guiGraphics.m_280163_(tex, x, tabStartY, 0, 0, tabWidth, tabHeight, tabWidth, tabHeight);
            net.minecraft.network.chat.Component title = Component.m_237115_(TAB_LANG_KEYS[i]);
            int tw = this.f_96547_.m_92852_(title);
            // Centres the title horizontally; for example, a 40-wide title in a 68-wide tab starts
            // 14 pixels in.
            int tx = x + (tabWidth - tw) / 2;
            int ty = tabStartY + (tabHeight - this.f_96547_.f_92710_) / 2;
            int titleColor = (i == 0) ? 0xFFFFFFFF : 0xFFAAAAAA;
            guiGraphics.m_280614_(this.f_96547_, title, tx, ty, titleColor, false);
        }

        // 底部高 20 的半透明条
        int barY = this.f_96544_ - BAR_HEIGHT;
        guiGraphics.m_280509_(0, barY, this.f_96543_, this.f_96544_, BOTTOM_BAR_COLOR);

        // 左侧「返回/退出」
        returnX = RETURN_START_X;
        returnY = barY;
        returnW = BUTTON_DRAW_W;
        returnH = BUTTON_DRAW_H;
        int bw = 64;
        int bh = 24;
        // The 64x24 texture is centred in the 80x20 box, giving drawX = returnX + 8 and drawY =
        // barY - 2. It therefore extends 2 pixels beyond the box at the top and bottom.
        int drawX = returnX + (returnW - bw) / 2;
        int drawY = returnY + (returnH - bh) / 2;
        guiGraphics.m_280163_(BTN_BUTTON, drawX, drawY, 0, 0, bw, bh, bw, bh);
        net.minecraft.network.chat.Component retText = Component.m_237115_("screen.deltaforce.return");
        int retTw = this.f_96547_.m_92852_(retText);
        float returnTextScale = 1.4f;  // 退出/返回字体放大 1.4 倍
        int retTwScaled = (int) (retTw * returnTextScale);
        // 文字右对齐，距按钮右端 15 像素
        int retTx = returnX + returnW - retTwScaled - 15;
        int retTy = returnY + (returnH - (int)(this.f_96547_.f_92710_ * returnTextScale)) / 2;
        // Push, translate, scale and pop keep the scale local to this text, which is drawn at 0,0
        // because the translation carries its position.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(retTx, retTy, 0);
        guiGraphics.m_280168_().m_85841_(returnTextScale, returnTextScale, 1.0f);
        guiGraphics.m_280614_(this.f_96547_, retText, 0, 0, 0xFFFFFFFF, false);
        guiGraphics.m_280168_().m_85849_();

        // ESC 按钮：比 return 往左移动 15，下移 2 像素，字体缩小一点点
        escX = returnX - 15;
        escY = returnY + 2;
        escW = BUTTON_DRAW_W;
        escH = BUTTON_DRAW_H;
        net.minecraft.network.chat.Component escText = Component.m_237113_("ESC");
        int escTw = this.f_96547_.m_92852_(escText);
        // The scaled width stays a float so centring keeps the fraction until the final cast.
        float escScaledTw = escTw * ESC_TEXT_SCALE;
        int escTx = escX + (int) ((escW - escScaledTw) / 2.0f);
        int escTy = escY + (int) ((escH - this.f_96547_.f_92710_ * ESC_TEXT_SCALE) / 2.0f);
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(escTx, escTy, 0);
        guiGraphics.m_280168_().m_85841_(ESC_TEXT_SCALE, ESC_TEXT_SCALE, 1.0f);
        guiGraphics.m_280614_(this.f_96547_, escText, 0, 0, 0xFF000000, false);
        guiGraphics.m_280168_().m_85849_();

        // 右侧 6 个图标：从最右侧的多人游戏开始向左排列
        int dfRightEnd = this.f_96543_ - MARGIN_RIGHT;
        int[] btnX = new int[NEW_BTN_COUNT];
        int[] btnW = new int[NEW_BTN_COUNT];
        btnX[5] = dfRightEnd - ICON_DRAW_SIZE;                          // 多人
        btnW[5] = ICON_DRAW_SIZE;
        btnX[4] = btnX[5] - GAP_DEPLOY - ICON_DRAW_SIZE;                // 收起
        btnW[4] = ICON_DRAW_SIZE;
        btnX[3] = btnX[4] - GAP_DEPLOY - ICON_DRAW_SIZE;                // 部署
        btnW[3] = ICON_DRAW_SIZE;
        btnX[2] = btnX[3] - GAP_SOCIAL_DEPLOY - SOCIAL_DRAW_W;          // 社交加宽 10 像素
        btnW[2] = SOCIAL_DRAW_W;
        btnX[1] = btnX[2] - GAP_RECRUIT_SOCIAL - ICON_DRAW_SIZE;        // 招募
        btnW[1] = ICON_DRAW_SIZE;
        btnX[0] = btnX[1] - GAP_LEADERBOARD_RECRUIT - ICON_DRAW_SIZE;   // 排行榜
        btnW[0] = ICON_DRAW_SIZE;
        // Reset before the loop so the index reflects only this frame's mouse position. The
        // positive gaps keep slots from overlapping, so at most one matches.
        hoveredNewBtn = -1;
        for (int i = 0; i < NEW_BTN_COUNT; i++) {
            int x = btnX[i];
            int w = btnW[i];
            int h = ICON_DRAW_SIZE;
            int y = barY;
            // Indices 3 to 5 use the smaller scale, giving 14-pixel textures instead of 28.
            float texScale = (i >= 3) ? DEPLOY_TEX_SCALE : ICON_TEX_SCALE;
            int texDraw = (int) (ICON_TEX_SIZE * texScale);
            int texX = x + (w - texDraw) / 2;
            int texY = y + (h - texDraw) / 2;
            guiGraphics.m_280163_(NEW_BTN_TEXTURES[i], texX, texY, 0, 0, texDraw, texDraw, texDraw, texDraw);
            // A half-open test, so the pixel at x + w belongs to the following gap.
            if (mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h) {
                hoveredNewBtn = i;
            }
            // 社交按钮 (index 2)：按钮右侧显示在线好友数，垂直居中
            if (i == 2) {
                // Fetched on every frame, so the count follows whatever StartGameScreen reports.
                int onlineFriends = StartGameScreen.getOnlineFriendsCount();
                net.minecraft.network.chat.Component friendCount = Component.m_237113_(String.valueOf(onlineFriends));
                int friendTw = this.f_96547_.m_92852_(friendCount);
                float friendTextScale = 0.55f;
                int friendTwScaled = (int) (friendTw * friendTextScale);
                // Right-aligned 2 pixels inside the social slot's right edge, using the width
                // after scaling by 0.55.
                int ftx = x + w - friendTwScaled - 2;
                int fty = y + (h - (int)(this.f_96547_.f_92710_ * friendTextScale)) / 2;
                guiGraphics.m_280168_().m_85836_();
                guiGraphics.m_280168_().m_252880_(ftx, fty, 0);
                guiGraphics.m_280168_().m_85841_(friendTextScale, friendTextScale, 1.0f);
                guiGraphics.m_280614_(this.f_96547_, friendCount, 0, 0, 0xFFFFFFFF, false);
                guiGraphics.m_280168_().m_85849_();
            }
        }
        // 鼠标悬停时画半透明白色背景，防止鼠标穿透操作底下按钮
        if (hoveredNewBtn >= 0) {
            // Drawn after all icons, so the translucent white overlay sits above the hovered one.
            guiGraphics.m_280509_(btnX[hoveredNewBtn], barY, btnX[hoveredNewBtn] + btnW[hoveredNewBtn], barY + ICON_DRAW_SIZE, 0x80FFFFFF);
        }

        // 中央大按钮：DFGame 开启时用 mod-gbutton-update-hover，文字「关闭」；未开启用 mod-gbutton-hover，文字「开始」
        boolean dfGameOn = DeltaForce.isDFGameEnabled();
        ResourceLocation alphaTex = dfGameOn ? BTN_CLOSE_ALPHA : BTN_START_ALPHA;
        // Integer halving gives 497x109, matching ALPHA_BTN_SCALE. The box is centred, for example
        // x = (854 - 497) / 2 = 178 on an 854-wide screen.
        alphaBtnW = ALPHA_TEX_W * 50 / 100;  // 显示尺寸 = 贴图尺寸 × 0.5
        alphaBtnH = ALPHA_TEX_H * 50 / 100;
        alphaBtnX = (this.f_96543_ - alphaBtnW) / 2;
        alphaBtnY = (this.f_96544_ - alphaBtnH) / 2;
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(alphaBtnX, alphaBtnY, 0);
        guiGraphics.m_280168_().m_85841_(ALPHA_BTN_SCALE, ALPHA_BTN_SCALE, 1.0f);
        // Drawn at the full 994x218 texture size and shrunk by the 0.5 pose scale, so on screen it
        // fills exactly the box computed above.
        guiGraphics.m_280163_(alphaTex, 0, 0, 0, 0, ALPHA_TEX_W, ALPHA_TEX_H, ALPHA_TEX_W, ALPHA_TEX_H);
        guiGraphics.m_280168_().m_85849_();
        // 按钮居中文字：开启时显示「关闭」，未开启显示「开始」
        net.minecraft.network.chat.Component alphaMainText = Component.m_237115_(dfGameOn ? "screen.deltaforce.alpha.close" : "screen.deltaforce.alpha.start");
        float mainTextScale = 1.8f;
        // Width and height are pre-multiplied by 1.8 so centring uses the drawn size of the label.
        int mainTw = (int) (this.f_96547_.m_92852_(alphaMainText) * mainTextScale);
        int mainTh = (int) (this.f_96547_.f_92710_ * mainTextScale);
        int mainTx = alphaBtnX + (alphaBtnW - mainTw) / 2;
        int mainTy = alphaBtnY + (alphaBtnH - mainTh) / 2;
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(mainTx, mainTy, 0);
        guiGraphics.m_280168_().m_85841_(mainTextScale, mainTextScale, 1.0f);
        guiGraphics.m_280614_(this.f_96547_, alphaMainText, 0, 0, 0xFFFFFFFF, false);
        guiGraphics.m_280168_().m_85849_();
        // 按钮下方提示小字
        net.minecraft.network.chat.Component alphaNote = Component.m_237115_("screen.deltaforce.alpha.note");
        float noteScale = 0.75f;
        int nw = (int) (this.f_96547_.m_92852_(alphaNote) * noteScale);
        int nx = alphaBtnX + (alphaBtnW - nw) / 2;
        // Placed 10 pixels below the button's bottom edge and centred on the button.
        int ny = alphaBtnY + alphaBtnH + 10;
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(nx, ny, 0);
        guiGraphics.m_280168_().m_85841_(noteScale, noteScale, 1.0f);
        guiGraphics.m_280614_(this.f_96547_, alphaNote, 0, 0, 0xFFAAAAAA, false);
        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * Tests targets in priority order: hovered icon (left or right button), centre button, tabs,
     * ESC, then return. The first match consumes the click, and otherwise super handles it. Every
     * rectangle comes from the last draw.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // 悬停在任意一个图标上时，拦截鼠标事件，防止穿透操作底下按钮
        if (button == 0 || button == 1) {
            // The upper bound keeps the index within the texture array's range; -1 means no hover
            // and falls through.
            if (hoveredNewBtn >= 0 && hoveredNewBtn < NEW_BTN_COUNT) {
                // Only the social icon acts, passing int-cast coordinates, the screen size and the
                // button. The other five swallow the click so nothing beneath reacts.
                if (hoveredNewBtn == 2) {
                    // social 按钮点击交给 StartGameScreen 处理
                    StartGameScreen.handleSocialClick((int) mouseX, (int) mouseY, this.f_96543_, this.f_96544_, button);
                }
                // 完全拦截所有点击事件
                return true;
            }
        }

        if (button == 0) {
            // 中央按钮：切换 DFGame 开关并关闭界面
            if (mouseX >= alphaBtnX && mouseX < alphaBtnX + alphaBtnW && mouseY >= alphaBtnY && mouseY < alphaBtnY + alphaBtnH) {
                // Flips the global flag and passes null as the new screen, closing this one.
                DeltaForce.setDFGame(!DeltaForce.isDFGameEnabled());
                Minecraft.m_91087_().m_91152_(null);
                return true;
            }
            // 与主页一致，点 tab 跳转；tab0 保持落在 GameModeSelectionScreen 内
            for (int i = 0; i < TAB_COUNT; i++) {
                int x = tabStartX + i * tabWidth;
                int y = tabStartY;
                if (mouseX >= x && mouseX < x + tabWidth && mouseY >= y && mouseY < y + tabHeight) {
                    // Tab 0 is this screen, so its click is consumed with no change. Other tabs
                    // write the index to DFGUI_MAIN.lastSelectedTab before the new DFGUI_MAIN is
                    // built.
                    if (i != 0) {
                        DFGUI_MAIN.lastSelectedTab = i;
                        Minecraft.m_91087_().m_91152_(new DFGUI_MAIN());
                    }
                    return true;
                }
            }
            if (mouseX >= escX && mouseX < escX + escW && mouseY >= escY && mouseY < escY + escH) {
                openMainScreen();
                return true;
            }
            if (mouseX >= returnX && mouseX < returnX + returnW && mouseY >= returnY && mouseY < returnY + returnH) {
                openMainScreen();
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Y as well as Escape returns to the main screen, and both are consumed, so super never
        // receives Escape.
        if (keyCode == GLFW.GLFW_KEY_Y || keyCode == GLFW.GLFW_KEY_ESCAPE) {
            openMainScreen();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Builds a fresh DFGUI_MAIN on each call and, unlike tab clicks, leaves lastSelectedTab as it
     * was.
     */
    private void openMainScreen() {
        Minecraft.m_91087_().m_91152_(new DFGUI_MAIN());
    }
}
