/*
 * Draws and hit-tests a client start page: a bottom bar with left icons and right-side team
 * buttons, a top-right row of settings, mail, currency balances and latency, two stacked mode
 * panels, the local player's model, and modal roster, squad and invite panels. The panels show a
 * server snapshot that acceptSnapshot stores in shared static state, while requestSnapshot,
 * togglePanel and the panel buttons send C2S_StartPageAction packets. renderOverlay rebuilds
 * panelButtons on every frame and handleOverlayClick tests clicks against that list, so a click
 * reaches only buttons drawn in the most recent frame. The render methods return hover codes that
 * match the separate click tests, which repeat the same layout arithmetic and must change together
 * with it.
 */
package ralrator.DeltaForce.java.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;
import com.brirono.dealt_force_skills.character.CharacterBranchPackManager;
import com.brirono.dealt_force_skills.character.CharacterDefinition;
import com.brirono.dealt_force_skills.network.C2S_StartPageAction;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_StartPageSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import ralrator.DeltaForce.java.Eeconomy.CurrencyType;
import ralrator.DeltaForce.java.Eeconomy.EeconomyManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class StartGameScreen {

    private static final ResourceLocation BTN_BUTTON =
            new ResourceLocation("deltaforce", "textures/gui/button.png");
    private static final ResourceLocation BTN_CHAT =
            new ResourceLocation("deltaforce", "textures/gui/start_game/chat.png");
    private static final ResourceLocation BTN_COLLECTION =
            new ResourceLocation("deltaforce", "textures/gui/start_game/collection.png");
    private static final ResourceLocation BTN_SHOP =
            new ResourceLocation("deltaforce", "textures/gui/start_game/shop.png");
    private static final ResourceLocation BTN_MARKET =
            new ResourceLocation("deltaforce", "textures/gui/start_game/market.png");
    private static final ResourceLocation BTN_PASS =
            new ResourceLocation("deltaforce", "textures/gui/start_game/pass.png");
    private static final ResourceLocation BTN_EVENT =
            new ResourceLocation("deltaforce", "textures/gui/start_game/event.png");

    /**
     * Indexed by left-bar slot: slot 0 is the wide text button and slots 1 to 6 are icons. The
     * render loop indexes this array directly for up to BTN_COUNT slots, so the two must stay the
     * same length.
     */
    private static final ResourceLocation[] BTN_TEXTURES = {
            BTN_BUTTON, BTN_CHAT, BTN_COLLECTION, BTN_SHOP,
            BTN_MARKET, BTN_PASS, BTN_EVENT
    };

    private static final ResourceLocation BTN_LEADERBOARD =
            new ResourceLocation("deltaforce", "textures/gui/start_game/leaderboard.png");
    private static final ResourceLocation BTN_RECRUIT =
            new ResourceLocation("deltaforce", "textures/gui/start_game/recruit.png");
    private static final ResourceLocation BTN_SOCIAL =
            new ResourceLocation("deltaforce", "textures/gui/start_game/social.png");
    private static final ResourceLocation BTN_PLAYER_SLOTS =
            new ResourceLocation("deltaforce", "textures/gui/start_game/player_slots.png");

    private static final ResourceLocation ICON_SETTINGS =
            new ResourceLocation("deltaforce", "textures/gui/start_game/settings.png");
    private static final ResourceLocation ICON_MAIL =
            new ResourceLocation("deltaforce", "textures/gui/start_game/mail.png");

    private static final ResourceLocation ICON_NETWORK =
            new ResourceLocation("deltaforce", "textures/gui/start_game/network_latency.png");

    private static final ResourceLocation ICON_DELTA_COIN =
            new ResourceLocation("deltaforce", "textures/gui/coin/delta_coin.png");
    private static final ResourceLocation ICON_HAVOC_COIN =
            new ResourceLocation("deltaforce", "textures/gui/coin/havoc_coin.png");

    /**
     * Right-side textures by index. Entries 0 to 2 are the buttons that handleBottomButtonClick
     * maps to the ROSTER, SQUAD and INVITE panels. Entries 3 to 5 share one slot texture, and the
     * heads of the first three squad members are drawn over them.
     */
    private static final ResourceLocation[] NEW_BTN_TEXTURES = {
            BTN_LEADERBOARD, BTN_RECRUIT, BTN_SOCIAL,
            BTN_PLAYER_SLOTS, BTN_PLAYER_SLOTS, BTN_PLAYER_SLOTS
    };
    private static final int NEW_BTN_COUNT = 6;
    private static final int BTN_COUNT   = 7;
    private static final int BAR_HEIGHT  = 20;
    private static final int FIRST_X     = 30;

    /**
     * The gap after each left slot cycles through this array by index modulo 3. Starting from
     * FIRST_X 30, the slots begin at 30, 117, 143, 169, 196, 222 and 248, and the last one ends at
     * 268.
     */
    private static final int[] GAP_PATTERN = {7, 6, 6};

    private static final int BUTTON_TEX_W    = 128;
    private static final int BUTTON_TEX_H    = 48;
    private static final int ICON_TEX_SIZE   = 64;
    private static final int BUTTON_DRAW_W   = 80;
    private static final int BUTTON_DRAW_H   = 20;
    private static final int ICON_DRAW_SIZE  = 20;
    /**
     * Texture draw sizes are these scales times the full texture size, truncated. The wide button
     * is 64 by 24 and icons are 28 by 28. Each is centered on its box, so an icon hangs 4 pixels
     * past each side of its 20-pixel box, while hover and clicks use only the box.
     */
    private static final float BUTTON_TEX_SCALE = 0.5f;
    private static final float ICON_TEX_SCALE   = 0.45f;

    /**
     * Spacing of the right cluster, read leftward from screenWidth minus 30: three 20-pixel member
     * slots 3 apart, a 7-pixel gap, the 30-wide social button, then recruit and leaderboard icons
     * with 6-pixel gaps. At width 640 the six x positions are 455, 481, 507, 544, 567 and 590.
     */
    private static final int MARGIN_RIGHT    = 30;
    private static final int GAP_DEPLOY      = 3;
    private static final int GAP_SOCIAL_DEPLOY = 7;
    private static final int GAP_RECRUIT_SOCIAL    = 6;
    private static final int GAP_LEADERBOARD_RECRUIT = 6;

    private static final int SOCIAL_DRAW_W = 30;

    /**
     * Member-slot icons are 64 times 0.225, truncated to 14 pixels, so they sit 3 pixels inside
     * their 20-pixel box.
     */
    private static final float DEPLOY_TEX_SCALE = 0.225f;

    private static final ResourceLocation BTN_PRE_BATTLE_REP =
            new ResourceLocation("deltaforce", "textures/gui/start_game/pre_battle_rep.png");
    private static final ResourceLocation BTN_NO_TARGET =
            new ResourceLocation("deltaforce", "textures/gui/start_game/no_target.png");

    private static final int PRE_BATTLE_REP_ORIG_W = 496;
    private static final int PRE_BATTLE_REP_ORIG_H = 57;
    private static final int NO_TARGET_ORIG_W      = 496;
    private static final int NO_TARGET_ORIG_H      = 190;

    private static final float MODE_PANEL_SCALE = 0.4f;

    /**
     * Mode panel sizes are the source sizes times 0.4, truncated: 198 by 22 for PRE_BATTLE_REP and
     * 198 by 76 for NO_TARGET. Hit tests use these values, while drawing scales the full source
     * size by MODE_PANEL_SCALE.
     */
    private static final int PRE_BATTLE_REP_W = (int)(PRE_BATTLE_REP_ORIG_W * MODE_PANEL_SCALE);
    private static final int PRE_BATTLE_REP_H  = (int)(PRE_BATTLE_REP_ORIG_H * MODE_PANEL_SCALE);
    private static final int NO_TARGET_W        = (int)(NO_TARGET_ORIG_W * MODE_PANEL_SCALE);
    private static final int NO_TARGET_H        = (int)(NO_TARGET_ORIG_H * MODE_PANEL_SCALE);
    private static final int MODE_PANEL_MARGIN_RIGHT = 15;
    private static final int PRE_BATTLE_REP_BOTTOM_OFFSET = 10;
    private static final int MODE_PANEL_GAP = 1;

    private static final int TOP_RIGHT_MARGIN_X = 10;
    private static final int TOP_RIGHT_MARGIN_Y = 10;
    private static final int TOP_RIGHT_ICON_SIZE = 20;
    private static final int TOP_RIGHT_GAP = 4;
    /**
     * These offsets shift the havoc text and icon. The havoc text ends 2 pixels left of the delta
     * icon, and the havoc icon ends 1 pixel left of the havoc text.
     */
    private static final int TOP_RIGHT_HAVOC_SHIFT = 15;
    private static final int TOP_RIGHT_HAVOC_ICON_LEFT = 10;
    private static final int TOP_RIGHT_HAVOC_TEXT_LEFT = 13;

    /**
     * renderTopRightInfo hides the currency balances on this tab. Only tab 0 shows the network
     * icon and the left bottom buttons.
     */
    private static final int OPERATOR_TAB_INDEX = 2;

    /**
     * Counts the roster entries in the latest snapshot, which is 0 before any snapshot is accepted
     * and after resetSessionState.
     */
    public static int getOnlineFriendsCount() { return snapshot.roster().size(); }

    private enum PanelMode { NONE, ROSTER, SQUAD, INVITE }
    private enum PanelAction { CLOSE, CREATE, JOIN, INVITE, ACCEPT_INVITE, DECLINE_INVITE, ACCEPT_JOIN, DECLINE_JOIN, LEAVE, KICK, PROMOTE }
    /**
     * Hit box captured when a panel button is drawn, together with the player or team its action
     * targets. playerId is null and teamName is empty for actions that need neither.
     */
    private record PanelButton(int x, int y, int width, int height, PanelAction action,
                               UUID playerId, String teamName) {
    }

    /**
     * Latest server state read by every panel. acceptSnapshot replaces a null argument with an
     * empty snapshot, so readers never see null here.
     */
    private static S2C_StartPageSnapshot snapshot = emptySnapshot();

    private static PanelMode panelMode = PanelMode.NONE;
    /**
     * Cleared and refilled by each renderOverlay call, so it holds only the buttons of the last
     * drawn frame.
     */
    private static final List<PanelButton> panelButtons = new ArrayList<>();
    /**
     * panelScroll counts whole rows. panelMaxScroll is recomputed by whichever panel renders, so
     * right after a new snapshot it still reflects the previous frame's list length.
     */
    private static int panelScroll;
    private static int panelMaxScroll;
    /**
     * Member whose leader-only menu is open, or null for none. contextX and contextY hold the
     * click point that anchors the menu.
     */
    private static UUID contextMember;
    private static int contextX;
    private static int contextY;

    /**
     * Clamps scroll only against the bound from the previous render. The next panel render clamps
     * again against the new list lengths.
     */
    public static void acceptSnapshot(S2C_StartPageSnapshot value) {
        snapshot = value == null ? emptySnapshot() : value;
        panelScroll = Math.min(panelScroll, Math.max(0, panelMaxScroll));
    }

    public static void requestSnapshot() {
        NetworkHandler.sendToServer(C2S_StartPageAction.refresh());
    }

    /**
     * Unlike closeOverlayPanels, this also drops the snapshot. The bottom bar then shows no member
     * heads and a zero count until a new snapshot is accepted.
     */
    public static void resetSessionState() {
        snapshot = emptySnapshot();
        panelMode = PanelMode.NONE;
        panelButtons.clear();
        panelScroll = 0;
        panelMaxScroll = 0;
        contextMember = null;
    }

    /**
     * Closes the panel and the context menu but keeps the snapshot, so member heads and the roster
     * count stay on the bar.
     */
    public static void closeOverlayPanels() {
        panelMode = PanelMode.NONE;
        panelButtons.clear();
        panelScroll = 0;
        panelMaxScroll = 0;
        contextMember = null;
    }

    /**
     * Draws the bottom bar and returns a hover code: 0 to 6 for left slots (only on tab 0), 100 to
     * 105 for right buttons, or -1. Right buttons are checked after left ones, so if boxes overlap
     * the right code wins. The highlight is painted in a later pass that recomputes the hovered
     * box, so it lands over every icon.
     */
    public static int renderBottomBarButtons(GuiGraphics guiGraphics, int mouseX, int mouseY,
                                             int screenWidth, int screenHeight, int selectedTab) {
        int btnY = screenHeight - BAR_HEIGHT;
        int hovered = -1;
        Font font = Minecraft.m_91087_().f_91062_;

        boolean showLeftButtons = selectedTab == 0;
        if (showLeftButtons) {
            int currentX = FIRST_X;
            // Below 430 pixels of width only slot 0 is laid out. bottomButtonAt, isButtonClicked
            // and the highlight pass repeat this cutoff and must change with it.
            int leftButtonCount = screenWidth < 430 ? 1 : BTN_COUNT;
            for (int i = 0; i < leftButtonCount; i++) {
                int x   = currentX;
                int y   = btnY;
                int drawW, drawH, texSrcW, texSrcH;
                if (i == 0) {
                    drawW    = BUTTON_DRAW_W;
                    drawH    = BUTTON_DRAW_H;
                    // Slot 0: 128*0.5 by 48*0.5 gives 64 by 24. So texX is x+8 and texY is y-2,
                    // because (20-24)/2 is -2, and the texture rises 2 pixels above the bar.
                    texSrcW  = (int)(BUTTON_TEX_W * BUTTON_TEX_SCALE);
                    texSrcH  = (int)(BUTTON_TEX_H * BUTTON_TEX_SCALE);
                } else {
                    drawW    = ICON_DRAW_SIZE;
                    drawH    = ICON_DRAW_SIZE;
                    texSrcW  = (int)(ICON_TEX_SIZE * ICON_TEX_SCALE);
                    texSrcH  = (int)(ICON_TEX_SIZE * ICON_TEX_SCALE);
                }
                int texX = x + (drawW - texSrcW) / 2;
                int texY = y + (drawH - texSrcH) / 2;
                guiGraphics.m_280163_(BTN_TEXTURES[i], texX, texY, 0.0f, 0.0f,
                        texSrcW, texSrcH, texSrcW, texSrcH);

                if (i == 0) {
                    // The label is drawn at 0.7 scale and right-aligned 15 pixels inside the
                    // 80-pixel button. Its width is measured unscaled and then multiplied, so a
                    // 60-pixel label takes 42 pixels and starts at x+23.
                    Component text = Component.m_237113_("进入特勤处");
                    int textWidth = font.m_92852_(text);
                    float textScale = 0.7f;
                    int scaledTextWidth = (int) (textWidth * textScale);
                    int textX = x + drawW - scaledTextWidth - 15;
                    int textY = y + (drawH - (int) (font.f_92710_ * textScale)) / 2;
                    guiGraphics.m_280168_().m_85836_();
                    guiGraphics.m_280168_().m_252880_(textX, textY, 0);
                    guiGraphics.m_280168_().m_85841_(textScale, textScale, 1f);
                    guiGraphics.m_280614_(font, text, 0, 0, 0xFFFFFFFF, false);
                    guiGraphics.m_280168_().m_85849_();
                }

                if (mouseX >= x && mouseX < x + drawW
                        && mouseY >= y && mouseY < y + drawH) {
                    hovered = i;
                }

                currentX = x + drawW + GAP_PATTERN[i % GAP_PATTERN.length];
            }
        }

        {
            // Same chain as newButtonX, listed left to right. This block, the highlight pass and
            // isButtonClicked each recompute it, so a spacing change has to be made in all of
            // them.
            int rightEdge = screenWidth - MARGIN_RIGHT;
            int nx4 = rightEdge - ICON_DRAW_SIZE;
            int nx3 = nx4 - GAP_DEPLOY - ICON_DRAW_SIZE;
            int nx2 = nx3 - GAP_DEPLOY - ICON_DRAW_SIZE;
            int nx1 = nx2 - GAP_SOCIAL_DEPLOY - SOCIAL_DRAW_W;
            int nx0 = nx1 - GAP_RECRUIT_SOCIAL - ICON_DRAW_SIZE;
            int nx_late = nx0 - GAP_LEADERBOARD_RECRUIT - ICON_DRAW_SIZE;
            int[] nx = {nx_late, nx0, nx1, nx2, nx3, nx4};
            int[] nw = {ICON_DRAW_SIZE, ICON_DRAW_SIZE, SOCIAL_DRAW_W,
                    ICON_DRAW_SIZE, ICON_DRAW_SIZE, ICON_DRAW_SIZE};

            for (int i = 0; i < NEW_BTN_COUNT; i++) {
                int x = nx[i];
                int drawW = nw[i];
                int drawH = BUTTON_DRAW_H;
                // Indices 3 to 5 are member slots that use the 14-pixel scale. Indices 0 to 2 use
                // 28 pixels, which puts the icon 1 pixel inside the 30-wide social box and 4
                // pixels outside each side of the 20-wide boxes.
                float texScale = (i >= 3) ? DEPLOY_TEX_SCALE : ICON_TEX_SCALE;
                int texSrc = (int)(ICON_TEX_SIZE * texScale);
                int y = btnY;
                int texX = x + (drawW - texSrc) / 2;
                int texY = y + (drawH - texSrc) / 2;
                guiGraphics.m_280163_(NEW_BTN_TEXTURES[i], texX, texY, 0.0f, 0.0f,
                        texSrc, texSrc, texSrc, texSrc);

                if (i == 2) {
                    // The social button shows the roster count at 0.55 scale, right-aligned 2
                    // pixels inside its 30-pixel box.
                    Component friendsText = Component.m_237113_(String.valueOf(snapshot.roster().size()));
                    int textWidth = font.m_92852_(friendsText);
                    float textScale = 0.55f;
                    int scaledTextWidth = (int) (textWidth * textScale);
                    int textX = x + drawW - scaledTextWidth - 2;
                    int textY = y + (drawH - (int) (font.f_92710_ * textScale)) / 2;
                    guiGraphics.m_280168_().m_85836_();
                    guiGraphics.m_280168_().m_252880_(textX, textY, 0);
                    guiGraphics.m_280168_().m_85841_(textScale, textScale, 1f);
                    guiGraphics.m_280614_(font, friendsText, 0, 0, 0xFFFFFFFF, false);
                    guiGraphics.m_280168_().m_85849_();
                }

                if (mouseX >= x && mouseX < x + drawW
                        && mouseY >= y && mouseY < y + drawH) {
                    // Right-side codes are offset by 100 so they cannot collide with left indices
                    // 0 to 6.
                    hovered = i + 100;
                }
                if (i >= 3) {
                    // Slot i shows member i-3, and slots past the member count stay empty. The
                    // head is inset 2 pixels on each side, so its size is 16.
                    int memberIndex = i - 3;
                    if (memberIndex < snapshot.members().size()) {
                        renderMemberHead(guiGraphics, snapshot.members().get(memberIndex),
                                x + 2, y + 2, drawH - 4);
                    }
                }
            }
        }

        // Second pass: the highlight fills the full bar height over the hovered box. For a left
        // slot it walks the gap pattern again until it reaches the hovered index.
        if (hovered >= 0) {
            if (hovered < 100) {
                int hx = FIRST_X;
                int leftButtonCount = screenWidth < 430 ? 1 : BTN_COUNT;
                for (int i = 0; i < leftButtonCount; i++) {
                    int hw = (i == 0) ? BUTTON_DRAW_W : ICON_DRAW_SIZE;
                    if (i == hovered) {
                        guiGraphics.m_280509_(hx, btnY, hx + hw, btnY + BAR_HEIGHT, 0x80FFFFFF);
                        break;
                    }
                    hx += hw + GAP_PATTERN[i % GAP_PATTERN.length];
                }
            } else {
                int ni = hovered - 100;
                int rightEdge = screenWidth - MARGIN_RIGHT;
                int nx4 = rightEdge - ICON_DRAW_SIZE;
                int nx3 = nx4 - GAP_DEPLOY - ICON_DRAW_SIZE;
                int nx2 = nx3 - GAP_DEPLOY - ICON_DRAW_SIZE;
                int nx1 = nx2 - GAP_SOCIAL_DEPLOY - SOCIAL_DRAW_W;
                int nx0 = nx1 - GAP_RECRUIT_SOCIAL - ICON_DRAW_SIZE;
                int nx_late = nx0 - GAP_LEADERBOARD_RECRUIT - ICON_DRAW_SIZE;
                int[] nx = {nx_late, nx0, nx1, nx2, nx3, nx4};
                int[] nw = {ICON_DRAW_SIZE, ICON_DRAW_SIZE, SOCIAL_DRAW_W,
                        ICON_DRAW_SIZE, ICON_DRAW_SIZE, ICON_DRAW_SIZE};
                guiGraphics.m_280509_(nx[ni], btnY, nx[ni] + nw[ni], btnY + BAR_HEIGHT, 0x80FFFFFF);
            }
        }
        // Member slots 103 to 105 also get a name tooltip, with a suffix added for offline
        // members. An empty slot gets no tooltip.
        if (hovered >= 103 && hovered <= 105) {
            int memberIndex = hovered - 103;
            if (memberIndex < snapshot.members().size()) {
                var member = snapshot.members().get(memberIndex);
                renderSimpleTooltip(guiGraphics, font, member.name()
                        + (member.online() ? "" : "（离线）"), mouseX, mouseY, screenWidth, screenHeight);
            }
        }
        return hovered;
    }

    /**
     * Clears panelButtons, then registers buttons in this order: the close button, the panel
     * body's buttons, and the context menu's buttons last. handleOverlayClick scans that order in
     * reverse.
     */
    public static void renderOverlay(GuiGraphics guiGraphics, int mouseX, int mouseY, int screenWidth, int screenHeight) {
        panelButtons.clear();
        if (panelMode != PanelMode.NONE) {
            int[] bounds = panelBounds(screenWidth, screenHeight);
            int x = bounds[0];
            int y = bounds[1];
            int width = bounds[2];
            int height = bounds[3];
            Font font = Minecraft.m_91087_().f_91062_;
            // Opaque background, a one-pixel accent line on top, and darker one-pixel edges on the
            // other three sides.
            guiGraphics.m_280509_(x, y, x + width, y + height, 0xFF14191C);
            guiGraphics.m_280509_(x, y, x + width, y + 1, 0xFF58C8D8);
            guiGraphics.m_280509_(x, y + height - 1, x + width, y + height, 0xFF29383D);
            guiGraphics.m_280509_(x, y, x + 1, y + height, 0xFF29383D);
            guiGraphics.m_280509_(x + width - 1, y, x + width, y + height, 0xFF29383D);

            String title = switch (panelMode) {
                case ROSTER -> "在线干员状态";
                case SQUAD -> "长期生存队伍";
                case INVITE -> "邀请在线玩家";
                default -> "";
            };
            guiGraphics.m_280056_(font, title, x + 9, y + 8, 0xFFFFFFFF, false);
            // The close button is 15 pixels square and sits 20 pixels in from the right edge.
            // dispatchPanelAction handles CLOSE locally and sends no packet for it.
            addPanelButton(guiGraphics, font, x + width - 20, y + 5, 15, 15,
                    "×", PanelAction.CLOSE, null, "");
            switch (panelMode) {
                case ROSTER -> renderRosterPanel(guiGraphics, font, x, y, width, height);
                case SQUAD -> renderSquadPanel(guiGraphics, font, x, y, width, height);
                case INVITE -> renderInvitePanel(guiGraphics, font, x, y, width, height);
                default -> {
                }
            }
            // Runs after the body so it uses the panelMaxScroll that the body just computed.
            renderPanelScrollbar(guiGraphics, x, y, width, height);
        }
        // Runs even when no panel is open, so a menu opened from a bar member slot can appear on
        // its own.
        renderContextMenu(guiGraphics, screenWidth, screenHeight);
    }

    /**
     * The z value of 1000 and the disabled depth test put the overlay above earlier drawing. The
     * finally block undoes the transform and re-enables depth testing even when drawing throws.
     */
    public static void renderOverlayOnTop(GuiGraphics guiGraphics, int mouseX, int mouseY, int screenWidth, int screenHeight) {
        guiGraphics.m_280262_();
        RenderSystem.disableDepthTest();
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 1000.0f);
        try {
            renderOverlay(guiGraphics, mouseX, mouseY, screenWidth, screenHeight);
            guiGraphics.m_280262_();
        } finally {
            guiGraphics.m_280168_().m_85849_();
            RenderSystem.enableDepthTest();
        }
    }

    /**
     * An open context menu counts even when no panel is shown.
     */
    public static boolean hasOpenOverlay() {
        return panelMode != PanelMode.NONE || contextMember != null;
    }

    public static boolean handleOverlayClick(int mouseX, int mouseY, int button,
                                             int screenWidth, int screenHeight) {
        // Buttons are tested in reverse registration order, so the last one drawn under the cursor
        // wins. Context-menu buttons are registered after the panel's buttons. Iterating a copy
        // keeps the loop independent of any change to the list during dispatch.
        List<PanelButton> buttons = List.copyOf(panelButtons);
        for (int i = buttons.size() - 1; i >= 0; i--) {
            PanelButton hit = buttons.get(i);
            // Only button 0 activates panel buttons. Any other mouse button falls through to the
            // bounds test below.
            if (button == 0 && contains(hit, mouseX, mouseY)) {
                dispatchPanelAction(hit);
                return true;
            }
        }
        // A click that hits no button closes the context menu. The result then only says whether
        // the click fell inside the panel, so a click outside returns false even though it closed
        // the menu.
        if (contextMember != null) {
            contextMember = null;
        }
        if (panelMode != PanelMode.NONE) {
            int[] bounds = panelBounds(screenWidth, screenHeight);
            return mouseX >= bounds[0] && mouseX < bounds[0] + bounds[2]
                    && mouseY >= bounds[1] && mouseY < bounds[1] + bounds[3];
        }
        return false;
    }

    /**
     * Maps a bar hit to its action. Every hit returns true whatever the mouse button, so a press
     * on an icon with no action here is still consumed. Only a click off every button returns
     * false.
     */
    public static boolean handleBottomButtonClick(int mouseX, int mouseY, int button,
                                                  int screenWidth, int screenHeight,
                                                  int selectedTab) {
        int hit = bottomButtonAt(mouseX, mouseY, screenWidth, screenHeight, selectedTab);
        if (hit < 0) {
            return false;
        }
        // Slot 0 closes any panel and calls DFGUI_MAIN.openToLogistics. Left slots 1 to 6 reach
        // the final return with no action.
        if (hit == 0 && button == 0) {
            panelMode = PanelMode.NONE;
            DFGUI_MAIN.openToLogistics();
            return true;
        } else if (hit == 100 && button == 0) {
            togglePanel(PanelMode.ROSTER);
            return true;
        } else if (hit == 101 && button == 0) {
            togglePanel(PanelMode.SQUAD);
            return true;
        } else if (hit == 102 && button == 0) {
            togglePanel(PanelMode.INVITE);
            return true;
        } else if (hit >= 103 && hit <= 105) {
            int memberIndex = hit - 103;
            if (memberIndex < snapshot.members().size()) {
                var member = snapshot.members().get(memberIndex);
                if (button == 1 && isLocalLeader() && !isLocalPlayer(member.playerId())) {
                    contextMember = member.playerId();
                    contextX = mouseX;
                    contextY = mouseY;
                } else if (button == 0) {
                    togglePanel(PanelMode.SQUAD);
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Moves one row per wheel event whatever the size of delta, and a negative delta scrolls down.
     * For example, with panelMaxScroll 3 and scroll 3, a further scroll down stays at 3. It
     * returns false with no panel open so the wheel can act elsewhere.
     */
    public static boolean handlePanelScroll(double delta) {
        if (panelMode != PanelMode.NONE && delta != 0) {
            panelScroll = Math.max(0, Math.min(panelMaxScroll,
                    panelScroll + (delta < 0 ? 1 : -1)));
            return true;
        }
        return false;
    }

    /**
     * Draws a header and as many 22-pixel rows as fit. At height 230, (230-36)/22 gives 8 visible
     * rows, so a 20-entry roster gives panelMaxScroll 12.
     */
    private static void renderRosterPanel(GuiGraphics guiGraphics, Font font, int x, int y, int width, int height) {
        int bodyY = y + 29;
        int rowHeight = 22;
        int visible = Math.max(1, (height - 36) / rowHeight);
        panelMaxScroll = Math.max(0, snapshot.roster().size() - visible);
        panelScroll = Math.min(panelScroll, panelMaxScroll);
        int nameX = x + 8;
        // Columns are proportional with minimum offsets. At width 430 they start at x+8, x+120,
        // x+236 and x+326, and the last column is kept at least 48 pixels from the right edge.
        int characterX = x + Math.max(56, width * 28 / 100);
        int statusX = x + Math.max(112, width * 55 / 100);
        int recordX = Math.min(x + width - 48, x + Math.max(164, width * 76 / 100));
        guiGraphics.m_280056_(font, "玩家", nameX, bodyY, 0xFF8FA5AB, false);
        guiGraphics.m_280056_(font, "干员", characterX, bodyY, 0xFF8FA5AB, false);
        guiGraphics.m_280056_(font, "生命 / 护甲", statusX, bodyY, 0xFF8FA5AB, false);
        guiGraphics.m_280056_(font, "游玩 / 死亡", recordX, bodyY, 0xFF8FA5AB, false);
        bodyY += 12;
        for (int index = panelScroll; index < snapshot.roster().size() && index < panelScroll + visible; index++) {
            var entry = snapshot.roster().get(index);
            int rowY = bodyY + (index - panelScroll) * rowHeight;
            // Stripes follow on-screen row positions, not entry indices, so they stay on the same
            // screen rows while entries scroll through them.
            if (((index - panelScroll) & 1) == 0) {
                guiGraphics.m_280509_(x + 5, rowY - 2, x + width - 5, rowY + 18, 0x382B363A);
            }
            // Each cell is cut by fit to the space before the next column minus 5 pixels, but the
            // limit is never under 54 pixels.
            guiGraphics.m_280056_(font, fit(font, entry.name(),
                    Math.max(54, characterX - nameX - 5)), nameX, rowY + 3, 0xFFFFFFFF, false);
            guiGraphics.m_280056_(font, fit(font, characterName(entry.characterId()),
                    Math.max(54, statusX - characterX - 5)), characterX, rowY + 3, 0xFFB9E4EA, false);
            // Health values are rounded for display: 13.6 of 20 with armor 4 reads "14/20  A4".
            // The color comes from the unrounded ratio.
            String health = Math.round(entry.health()) + "/" + Math.round(entry.maxHealth())
                    + "  A" + entry.armor();
            guiGraphics.m_280056_(font, fit(font, health, Math.max(54, recordX - statusX - 5)),
                    statusX, rowY + 3, healthColor(entry.health(), entry.maxHealth()), false);
            guiGraphics.m_280056_(font, fit(font, formatPlayTime(entry.playTimeTicks())
                    + "  D" + entry.deaths(), Math.max(32, x + width - recordX - 7)),
                    recordX, rowY + 3, 0xFFD0D5D6, false);
        }
    }

    /**
     * With no team name, invitations and then open teams share one scrolled index range. With a
     * team, members and then join requests do. Rows are 24 pixels, so height 230 shows (230-56)/24
     * = 7 rows.
     */
    private static void renderSquadPanel(GuiGraphics guiGraphics, Font font, int x, int y, int width, int height) {
        int bodyY = y + 48;
        int rowHeight = 24;
        int visible = Math.max(1, (height - 56) / rowHeight);
        if (snapshot.teamName().isEmpty()) {
            addPanelButton(guiGraphics, font, x + width - 86, y + 25, 76, 17,
                    "创建队伍", PanelAction.CREATE, null, "");
            // Items below invitations().size() are invitations, and the rest map to teams after
            // subtracting that size. With 2 invitations and 5 teams, item 4 is team 2.
            int total = snapshot.invitations().size() + snapshot.teams().size();
            panelMaxScroll = Math.max(0, total - visible);
            panelScroll = Math.min(panelScroll, panelMaxScroll);
            // With nothing to list, the max scroll computed above is already 0, and the method
            // returns before the row loop.
            if (total == 0) {
                guiGraphics.m_280056_(font, "暂无可加入的队伍，创建后可邀请在线玩家。",
                        x + 9, bodyY + 18, 0xFF9DA9AC, false);
                return;
            }
            for (int item = panelScroll; item < total && item < panelScroll + visible; item++) {
                int rowY = bodyY + (item - panelScroll) * rowHeight;
                guiGraphics.m_280509_(x + 6, rowY, x + width - 6, rowY + 21, 0x3A2A3438);
                if (item < snapshot.invitations().size()) {
                    S2C_StartPageSnapshot.InviteEntry invite = snapshot.invitations().get(item);
                    guiGraphics.m_280056_(font, fit(font, "邀请：" + invite.teamName()
                            + " / " + invite.leaderName(), Math.max(60, width - 132)),
                            x + 10, rowY + 6, 0xFFFFD36A, false);
                    addPanelButton(guiGraphics, font, x + width - 112, rowY + 3, 48, 16,
                            "接受", PanelAction.ACCEPT_INVITE, null, invite.teamName());
                    addPanelButton(guiGraphics, font, x + width - 59, rowY + 3, 48, 16,
                            "拒绝", PanelAction.DECLINE_INVITE, null, invite.teamName());
                } else {
                    S2C_StartPageSnapshot.TeamEntry team = snapshot.teams().get(item - snapshot.invitations().size());
                    guiGraphics.m_280056_(font, fit(font, team.name()
                            + "  队长 " + team.leaderName() + "  " + team.memberCount() + "/3",
                            Math.max(60, width - 88)), x + 10, rowY + 6, 0xFFFFFFFF, false);
                    // The label changes once a request is recorded, but the button still sends
                    // JOIN for the same team.
                    addPanelButton(guiGraphics, font, x + width - 76, rowY + 3, 65, 16,
                            team.joinRequested() ? "已申请" : "申请加入",
                            PanelAction.JOIN, null, team.name());
                }
            }
            return;
        }
        // Header shows the member count out of 3, the same limit renderInvitePanel checks before
        // offering invites.
        guiGraphics.m_280056_(font, fit(font, snapshot.teamName()
                + "  " + snapshot.members().size() + "/3", Math.max(80, width - 110)),
                x + 9, y + 29, 0xFFB9E4EA, false);
        addPanelButton(guiGraphics, font, x + width - 68, y + 25, 58, 17,
                "退出队伍", PanelAction.LEAVE, null, "");
        int total = snapshot.members().size() + snapshot.joinRequests().size();
        panelMaxScroll = Math.max(0, total - visible);
        panelScroll = Math.min(panelScroll, panelMaxScroll);
        for (int item = panelScroll; item < total && item < panelScroll + visible; item++) {
            int rowY = bodyY + (item - panelScroll) * rowHeight;
            guiGraphics.m_280509_(x + 6, rowY, x + width - 6, rowY + 21, 0x3A2A3438);
            if (item < snapshot.members().size()) {
                S2C_StartPageSnapshot.MemberEntry member = snapshot.members().get(item);
                // The leader is found by matching leaderId. Member rows carry no buttons, because
                // promote and kick are offered only from the bar's context menu.
                boolean leader = member.playerId().equals(snapshot.leaderId());
                guiGraphics.m_280056_(font, (leader ? "[队长] " : "") + member.name(),
                        x + 10, rowY + 6, leader ? 0xFFFFD36A : 0xFFFFFFFF, false);
                String state = member.online() ? "在线" : "离线";
                guiGraphics.m_280056_(font, state, x + width - font.m_92895_(state) - 12,
                        rowY + 6, member.online() ? 0xFF7BE09B : 0xFF7B8588, false);
            } else {
                S2C_StartPageSnapshot.JoinRequestEntry request =
                        snapshot.joinRequests().get(item - snapshot.members().size());
                // Join-request buttons carry the requester's playerId, and their teamName is left
                // empty.
                guiGraphics.m_280056_(font, fit(font, "加入申请：" + request.name(),
                        Math.max(60, width - 132)), x + 10, rowY + 6, 0xFF8FDCE7, false);
                addPanelButton(guiGraphics, font, x + width - 112, rowY + 3, 48, 16,
                        "同意", PanelAction.ACCEPT_JOIN, request.playerId(), "");
                addPanelButton(guiGraphics, font, x + width - 59, rowY + 3, 48, 16,
                        "拒绝", PanelAction.DECLINE_JOIN, request.playerId(), "");
            }
        }
    }

    /**
     * Nothing is drawn when no scrolling is possible. The thumb is the track split into
     * maxScroll+1 steps: at height 230 the track is 200, maxScroll 3 gives a 50-pixel thumb, and
     * scroll 1 places it at trackY+50.
     */
    private static void renderPanelScrollbar(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        if (panelMaxScroll <= 0) {
            return;
        }
        int trackX = x + width - 4;
        int trackY = y + 25;
        int trackHeight = Math.max(12, height - 30);
        int thumbHeight = Math.max(12, trackHeight / (panelMaxScroll + 1));
        int thumbY = trackY + Math.round((trackHeight - thumbHeight)
                * ((float) panelScroll / panelMaxScroll));
        guiGraphics.m_280509_(trackX, trackY, trackX + 2, trackY + trackHeight, 0x553B484C);
        guiGraphics.m_280509_(trackX, thumbY, trackX + 2, thumbY + thumbHeight, 0xCC8FA5AB);
    }

    /**
     * Shows a notice and sets the max scroll to 0 unless the local player leads a team of fewer
     * than 3. The checks run in this order, so a player without a team sees the create-or-join
     * notice first.
     */
    private static void renderInvitePanel(GuiGraphics guiGraphics, Font font, int x, int y, int width, int height) {
        int bodyY = y + 31;
        if (snapshot.teamName().isEmpty()) {
            panelMaxScroll = 0;
            guiGraphics.m_280056_(font, "请先在旗帜按钮中创建或加入队伍。",
                    x + 9, bodyY + 12, 0xFF9DA9AC, false);
            return;
        }
        if (!isLocalLeader()) {
            panelMaxScroll = 0;
            guiGraphics.m_280056_(font, "只有队长可以邀请玩家。", x + 9, bodyY + 12,
                    0xFFFFB067, false);
            return;
        }
        if (snapshot.members().size() >= 3) {
            panelMaxScroll = 0;
            guiGraphics.m_280056_(font, "队伍已满（3/3）。", x + 9, bodyY + 12,
                    0xFFFFB067, false);
            return;
        }
        // Candidates are roster entries other than the local player and current members. Each
        // row's invite button carries that entry's playerId.
        List<S2C_StartPageSnapshot.RosterEntry> candidates = snapshot.roster().stream()
                .filter(candidate -> !isLocalPlayer(candidate.playerId()))
                .filter(candidate -> snapshot.members().stream()
                        .noneMatch(member -> member.playerId().equals(candidate.playerId())))
                .toList();
        int rowHeight = 23;
        // At height 230, (230-40)/23 gives 8 visible rows.
        int visible = Math.max(1, (height - 40) / rowHeight);
        panelMaxScroll = Math.max(0, candidates.size() - visible);
        panelScroll = Math.min(panelScroll, panelMaxScroll);
        if (candidates.isEmpty()) {
            guiGraphics.m_280056_(font, "当前没有可邀请的在线玩家。",
                    x + 9, bodyY + 12, 0xFF9DA9AC, false);
            return;
        }
        for (int index = panelScroll; index < candidates.size() && index < panelScroll + visible; index++) {
            var entry = candidates.get(index);
            int rowY = bodyY + (index - panelScroll) * rowHeight;
            guiGraphics.m_280509_(x + 6, rowY, x + width - 6, rowY + 20, 0x3A2A3438);
            guiGraphics.m_280056_(font, fit(font, entry.name() + "  "
                    + characterName(entry.characterId()), Math.max(60, width - 88)),
                    x + 10, rowY + 6, 0xFFFFFFFF, false);
            addPanelButton(guiGraphics, font, x + width - 67, rowY + 2, 56, 16,
                    "邀请", PanelAction.INVITE, entry.playerId(), "");
        }
    }

    /**
     * Closes itself once the target is no longer among the snapshot's members. The 92 by 40 menu
     * opens above the cursor, clamped 4 pixels from the screen edges and kept above the bar: at
     * 640 by 360, a click at 620, 345 puts it at 544, 298.
     */
    private static void renderContextMenu(GuiGraphics guiGraphics, int screenWidth, int screenHeight) {
        if (contextMember == null || snapshot.members().stream()
                .noneMatch(member -> member.playerId().equals(contextMember))) {
            contextMember = null;
            return;
        }
        Font font = Minecraft.m_91087_().f_91062_;
        int width = 92;
        int height = 40;
        int x = Math.max(4, Math.min(contextX, screenWidth - width - 4));
        int y = Math.max(4, Math.min(contextY - height,
                screenHeight - BAR_HEIGHT - height - 2));
        guiGraphics.m_280509_(x, y, x + width, y + height, 0xF2181D20);
        addPanelButton(guiGraphics, font, x + 4, y + 4, width - 8, 14,
                "设为队长", PanelAction.PROMOTE, contextMember, "");
        addPanelButton(guiGraphics, font, x + 4, y + 22, width - 8, 14,
                "踢出队伍", PanelAction.KICK, contextMember, "");
    }

    /**
     * Drawing and registering happen together, so a button can be clicked only if it was drawn
     * this frame. The label is fitted to the width minus 4 and centered, with at least 2 pixels of
     * padding on the left and top.
     */
    private static void addPanelButton(GuiGraphics guiGraphics, Font font, int x, int y,
                                       int width, int height, String label, PanelAction action,
                                       UUID playerId, String teamName) {
        guiGraphics.m_280509_(x, y, x + width, y + height, 0xFF263237);
        guiGraphics.m_280509_(x, y + height - 1, x + width, y + height, 0xFF58C8D8);
        String fitted = fit(font, label, width - 4);
        int labelX = x + Math.max(2, (width - font.m_92895_(fitted)) / 2);
        guiGraphics.m_280056_(font, fitted, labelX, y + Math.max(2, (height - font.f_92710_) / 2),
                0xFFFFFFFF, false);
        panelButtons.add(new PanelButton(x, y, width, height, action, playerId, teamName));
    }

    /**
     * Any button click closes the context menu. CLOSE returns before the switch, so the default
     * branch is not reached from it. Every other action becomes one packet carrying the button's
     * playerId and teamName, and nothing else changes locally here.
     */
    private static void dispatchPanelAction(PanelButton hit) {
        contextMember = null;
        if (hit.action == PanelAction.CLOSE) {
            panelMode = PanelMode.NONE;
            return;
        }
        C2S_StartPageAction.Action action = switch (hit.action) {
            case CREATE -> C2S_StartPageAction.Action.CREATE;
            case JOIN -> C2S_StartPageAction.Action.REQUEST_JOIN;
            case INVITE -> C2S_StartPageAction.Action.INVITE;
            case ACCEPT_INVITE -> C2S_StartPageAction.Action.ACCEPT_INVITE;
            case DECLINE_INVITE -> C2S_StartPageAction.Action.DECLINE_INVITE;
            case ACCEPT_JOIN -> C2S_StartPageAction.Action.ACCEPT_JOIN;
            case DECLINE_JOIN -> C2S_StartPageAction.Action.DECLINE_JOIN;
            case LEAVE -> C2S_StartPageAction.Action.LEAVE;
            case KICK -> C2S_StartPageAction.Action.KICK;
            case PROMOTE -> C2S_StartPageAction.Action.PROMOTE;
            default -> C2S_StartPageAction.Action.REFRESH;
        };
        NetworkHandler.sendToServer(new C2S_StartPageAction(action, hit.playerId, hit.teamName));
    }

    /**
     * Pressing the open panel's button closes it, and pressing another opens that panel at scroll
     * 0. Each opening sends a refresh, and the panel draws from the current snapshot until a new
     * one is accepted.
     */
    private static void togglePanel(PanelMode target) {
        panelMode = panelMode == target ? PanelMode.NONE : target;
        panelScroll = 0;
        contextMember = null;
        if (panelMode != PanelMode.NONE) {
            requestSnapshot();
        }
    }

    /**
     * Returns the same codes as the hover result of renderBottomBarButtons: 0 to 6, 100 to 105, or
     * -1. The bar row is checked first, and left slots are checked only on tab 0.
     */
    private static int bottomButtonAt(int mouseX, int mouseY, int screenWidth, int screenHeight,
                                      int selectedTab) {
        int buttonY = screenHeight - BAR_HEIGHT;
        if (mouseY < buttonY || mouseY >= buttonY + BAR_HEIGHT) {
            return -1;
        }
        if (selectedTab == 0) {
            int currentX = FIRST_X;
            int leftButtonCount = screenWidth < 430 ? 1 : BTN_COUNT;
            for (int i = 0; i < leftButtonCount; i++) {
                int width = i == 0 ? BUTTON_DRAW_W : ICON_DRAW_SIZE;
                if (mouseX >= currentX && mouseX < currentX + width) {
                    return i;
                }
                currentX += width + GAP_PATTERN[i % GAP_PATTERN.length];
            }
        }
        for (int i = 0; i < NEW_BTN_COUNT; i++) {
            int x = newButtonX(i, screenWidth);
            int width = i == 2 ? SOCIAL_DRAW_W : ICON_DRAW_SIZE;
            if (mouseX >= x && mouseX < x + width) {
                return i + 100;
            }
        }
        return -1;
    }

    /**
     * Index 0 is the leftmost button. Any index other than 0 to 4 returns the rightmost slot.
     */
    private static int newButtonX(int index, int screenWidth) {
        int rightEdge = screenWidth - MARGIN_RIGHT;
        int slot3 = rightEdge - ICON_DRAW_SIZE;
        int slot2 = slot3 - GAP_DEPLOY - ICON_DRAW_SIZE;
        int slot1 = slot2 - GAP_DEPLOY - ICON_DRAW_SIZE;
        int social = slot1 - GAP_SOCIAL_DEPLOY - SOCIAL_DRAW_W;
        int recruit = social - GAP_RECRUIT_SOCIAL - ICON_DRAW_SIZE;
        int roster = recruit - GAP_LEADERBOARD_RECRUIT - ICON_DRAW_SIZE;
        return switch (index) {
            case 0 -> roster;
            case 1 -> recruit;
            case 2 -> social;
            case 3 -> slot1;
            case 4 -> slot2;
            default -> slot3;
        };
    }

    /**
     * When a player-info entry exists for the member's id, draws the 8 by 8 face at 8,8 and the
     * hat layer at 40,8 of the 64 by 64 skin, scaled by size/8 (2 for size 16). Otherwise it
     * centers the first letter of the name. Offline members get a translucent dark overlay, and
     * the leader gets a gold border.
     */
    private static void renderMemberHead(GuiGraphics guiGraphics,
                                         S2C_StartPageSnapshot.MemberEntry member,
                                         int x, int y, int size) {
        Minecraft minecraft = Minecraft.m_91087_();
        PlayerInfo info = minecraft.m_91403_() == null ? null
                : minecraft.m_91403_().m_104949_(member.playerId());
        guiGraphics.m_280509_(x, y, x + size, y + size, member.online() ? 0xFF31464D : 0xFF2B3032);
        if (info != null) {
            ResourceLocation skin = info.m_105337_();
            float scale = size / 8.0f;
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(x, y, 0);
            guiGraphics.m_280168_().m_85841_(scale, scale, 1f);
            guiGraphics.m_280163_(skin, 0, 0, 8.0f, 8.0f, 8, 8, 64, 64);
            guiGraphics.m_280163_(skin, 0, 0, 40.0f, 8.0f, 8, 8, 64, 64);
            guiGraphics.m_280168_().m_85849_();
        } else {
            // An empty name shows "?". substring(0, 1) takes a single UTF-16 unit.
            String initial = member.name().isEmpty() ? "?" : member.name().substring(0, 1).toUpperCase();
            Font font = minecraft.f_91062_;
            guiGraphics.m_280056_(font, initial, x + (size - font.m_92895_(initial)) / 2,
                    y + (size - font.f_92710_) / 2, 0xFFFFFFFF, false);
        }
        if (!member.online()) {
            guiGraphics.m_280509_(x, y, x + size, y + size, 0x78000000);
        }
        int border = member.playerId().equals(snapshot.leaderId()) ? 0xFFFFD36A : 0xFF718087;
        guiGraphics.m_280509_(x, y, x + size, y + 1, border);
        guiGraphics.m_280509_(x, y + size - 1, x + size, y + size, border);
        guiGraphics.m_280509_(x, y, x + 1, y + size, border);
        guiGraphics.m_280509_(x + size - 1, y, x + size, y + size, border);
    }

    /**
     * Places the box 8 pixels right of and 15 pixels above the cursor, clamped to stay 3 pixels
     * inside the screen.
     */
    private static void renderSimpleTooltip(GuiGraphics guiGraphics, Font font, String text,
                                            int mouseX, int mouseY, int screenWidth, int screenHeight) {
        int width = font.m_92895_(text) + 8;
        int x = Math.max(3, Math.min(mouseX + 8, screenWidth - width - 3));
        int y = Math.max(3, Math.min(mouseY - 15,
                screenHeight - font.f_92710_ - 7));
        guiGraphics.m_280509_(x, y, x + width, y + font.f_92710_ + 5, 0xF0101416);
        guiGraphics.m_280056_(font, text, x + 4, y + 3, 0xFFFFFFFF, false);
    }

    /**
     * Returns {x, y, width, height}. At 640 by 360 the result is {105, 32, 430, 230}. At 200 by
     * 120 it is {10, 13, 180, 83}: the margin is 10, and the height is limited by the space above
     * the bar.
     */
    private static int[] panelBounds(int screenWidth, int screenHeight) {
        int xMargin = Math.min(16, Math.max(4, screenWidth / 20));
        int width = Math.max(120, Math.min(430, screenWidth - xMargin * 2));
        width = Math.min(width, Math.max(1, screenWidth - 4));
        int y = Math.min(32, Math.max(4, screenHeight / 9));
        int height = Math.max(50, Math.min(230, screenHeight - BAR_HEIGHT - y - 4));
        height = Math.min(height, Math.max(1, screenHeight - y - 2));
        return new int[]{(screenWidth - width) / 2, y, width, height};
    }

    /**
     * Half-open test: the right and bottom edges are outside the box.
     */
    private static boolean contains(PanelButton button, int mouseX, int mouseY) {
        return mouseX >= button.x && mouseX < button.x + button.width
                && mouseY >= button.y && mouseY < button.y + button.height;
    }

    /**
     * False when the snapshot has no leader, as in the empty snapshot, and false when there is no
     * local player.
     */
    private static boolean isLocalLeader() {
        return snapshot.leaderId() != null
                && Minecraft.m_91087_().f_91074_ != null
                && snapshot.leaderId().equals(Minecraft.m_91087_().f_91074_.m_20148_());
    }

    private static boolean isLocalPlayer(UUID playerId) {
        return Minecraft.m_91087_().f_91074_ != null
                && Minecraft.m_91087_().f_91074_.m_20148_().equals(playerId);
    }

    /**
     * Blank ids get a placeholder label. An id with no matching character shows the part after its
     * first colon, so "pack:scout" shows "scout", and an id without a colon is shown as it is.
     */
    private static String characterName(String characterId) {
        if (characterId == null || characterId.isBlank()) {
            return "未选择";
        }
        return CharacterBranchPackManager.findCharacter(characterId)
                .map(CharacterDefinition::displayName)
                .map(name -> name.getString())
                .orElseGet(() -> {
                    int separator = characterId.indexOf(':');
                    return separator >= 0 ? characterId.substring(separator + 1) : characterId;
                });
    }

    /**
     * A maxHealth of zero or less counts as ratio 0, which gives red. For example, 14 of 20 (0.7)
     * is green and 10 of 20 (0.5) is yellow.
     */
    private static int healthColor(float health, float maxHealth) {
        float ratio = maxHealth <= 0 ? 0 : health / maxHealth;
        return ratio > 0.66f ? 0xFF7BE09B : ratio > 0.33f ? 0xFFFFD36A : 0xFFFF7777;
    }

    /**
     * Converts ticks at 20 per second into hours and minutes. 90000 ticks is 75 minutes and shows
     * as "1h15m", and negative input shows "0h0m".
     */
    private static String formatPlayTime(long ticks) {
        long minutes = Math.max(0, ticks) / 20L / 60L;
        return (minutes / 60L) + "h" + (minutes % 60L) + "m";
    }

    /**
     * Text that fits is returned as it is. Otherwise it is passed to m_92834_ with the width left
     * after the ellipsis, and "..." is appended.
     */
    private static String fit(Font font, String text, int width) {
        if (font.m_92895_(text) <= width) {
            return text;
        }
        String ellipsis = "...";
        return font.m_92834_(text, Math.max(0, width - font.m_92895_(ellipsis))) + ellipsis;
    }

    /**
     * Empty lists, an empty team name and a null leader. The panels treat the empty name as having
     * no team, and isLocalLeader returns false.
     */
    private static S2C_StartPageSnapshot emptySnapshot() {
        return new S2C_StartPageSnapshot(List.of(), "", null, List.of(), List.of(), List.of(), List.of());
    }

    /**
     * Reports whether any bar box is under the cursor, using the same geometry as bottomButtonAt
     * but without saying which box.
     */
    public static boolean isButtonClicked(int mouseX, int mouseY, int screenWidth, int screenHeight, int selectedTab) {
        int btnY = screenHeight - BAR_HEIGHT;
        if (mouseY < btnY || mouseY >= btnY + BAR_HEIGHT) {
            return false;
        }

        if (selectedTab == 0) {
            int currentX = FIRST_X;
            int leftButtonCount = screenWidth < 430 ? 1 : BTN_COUNT;
            for (int i = 0; i < leftButtonCount; i++) {
                int drawW = (i == 0) ? BUTTON_DRAW_W : ICON_DRAW_SIZE;
                if (mouseX >= currentX && mouseX < currentX + drawW) {
                    return true;
                }
                currentX += drawW + GAP_PATTERN[i % GAP_PATTERN.length];
            }
        }

        {
            int rightEdge = screenWidth - MARGIN_RIGHT;
            int nx4 = rightEdge - ICON_DRAW_SIZE;
            int nx3 = nx4 - GAP_DEPLOY - ICON_DRAW_SIZE;
            int nx2 = nx3 - GAP_DEPLOY - ICON_DRAW_SIZE;
            int nx1 = nx2 - GAP_SOCIAL_DEPLOY - SOCIAL_DRAW_W;
            int nx0 = nx1 - GAP_RECRUIT_SOCIAL - ICON_DRAW_SIZE;
            int nx_late = nx0 - GAP_LEADERBOARD_RECRUIT - ICON_DRAW_SIZE;
            int[] cx = { nx_late, nx0, nx1, nx2, nx3, nx4 };
            int[] cw = { ICON_DRAW_SIZE, ICON_DRAW_SIZE, SOCIAL_DRAW_W,
                    ICON_DRAW_SIZE, ICON_DRAW_SIZE, ICON_DRAW_SIZE };
            for (int i = 0; i < NEW_BTN_COUNT; i++) {
                if (mouseX >= cx[i] && mouseX < cx[i] + cw[i]
                        && mouseY >= btnY && mouseY < btnY + BAR_HEIGHT) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Lays out leftward from the right margin: settings, mail, then (unless on the operator tab)
     * the delta text and icon and the havoc text and icon, then on tab 0 the network icon. Returns
     * 1 for settings, 2 for mail, 3 for the coin strip, 4 for network, or 0 for none. Below 640
     * pixels of width the row moves down to y 40.
     */
    public static int renderTopRightInfo(GuiGraphics guiGraphics, int mouseX, int mouseY,
                                         int screenWidth, int screenHeight, int selectedTab) {
        Font font = Minecraft.m_91087_().f_91062_;
        int y = screenWidth < 640 ? 40 : TOP_RIGHT_MARGIN_Y;
        int rightEdge = screenWidth - TOP_RIGHT_MARGIN_X;
        int hovered = 0;

        boolean showNetwork = selectedTab == 0;
        boolean showCoins   = selectedTab != OPERATOR_TAB_INDEX;

        long deltaBalance = 0;
        long havocBalance = 0;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Balances are looked up by the player's name string. With no player both stay 0 and show
        // as "0".
        if (player != null) {
            String name = player.m_7755_().getString();
            deltaBalance = EeconomyManager.getInstance().getBalance(name, CurrencyType.DELTA_COIN);
            havocBalance = EeconomyManager.getInstance().getBalance(name, CurrencyType.HAVOC_COIN);
        }
        String deltaText = formatAbbreviated(deltaBalance);
        String havocText = formatAbbreviated(havocBalance);

        int textY = y + (TOP_RIGHT_ICON_SIZE - font.f_92710_) / 2;

        int settingsX = rightEdge - TOP_RIGHT_ICON_SIZE;
        guiGraphics.m_280163_(ICON_SETTINGS, settingsX, y, 0.0f, 0.0f,
                TOP_RIGHT_ICON_SIZE, TOP_RIGHT_ICON_SIZE, TOP_RIGHT_ICON_SIZE, TOP_RIGHT_ICON_SIZE);

        int mailX = settingsX - TOP_RIGHT_GAP - TOP_RIGHT_ICON_SIZE;
        guiGraphics.m_280163_(ICON_MAIL, mailX, y, 0.0f, 0.0f,
                TOP_RIGHT_ICON_SIZE, TOP_RIGHT_ICON_SIZE, TOP_RIGHT_ICON_SIZE, TOP_RIGHT_ICON_SIZE);

        int cursorX = mailX;

        int deltaTextW = 0, deltaTextX = 0;
        int deltaCoinX = 0, havocCoinX = 0;
        if (showCoins) {
            deltaTextW = font.m_92895_(deltaText);
            int havocTextW = font.m_92895_(havocText);
            // Each element is placed by subtracting its own width and the gap from the previous x.
            // Because of that, longer balance text pushes the havoc group and the network icon
            // further left.
            deltaTextX = cursorX - TOP_RIGHT_GAP - deltaTextW;
            guiGraphics.m_280056_(font, deltaText, deltaTextX, textY, 0xFFFFFFFF, false);
            deltaCoinX = deltaTextX - TOP_RIGHT_GAP - TOP_RIGHT_ICON_SIZE;
            guiGraphics.m_280163_(ICON_DELTA_COIN, deltaCoinX, y, 0.0f, 0.0f,
                    TOP_RIGHT_ICON_SIZE, TOP_RIGHT_ICON_SIZE, TOP_RIGHT_ICON_SIZE, TOP_RIGHT_ICON_SIZE);

            int havocTextX = deltaCoinX - TOP_RIGHT_GAP - havocTextW + TOP_RIGHT_HAVOC_SHIFT - TOP_RIGHT_HAVOC_TEXT_LEFT;
            guiGraphics.m_280056_(font, havocText, havocTextX, textY, 0xFFFFFFFF, false);
            havocCoinX = havocTextX - TOP_RIGHT_GAP - TOP_RIGHT_ICON_SIZE + TOP_RIGHT_HAVOC_TEXT_LEFT - TOP_RIGHT_HAVOC_ICON_LEFT;
            guiGraphics.m_280163_(ICON_HAVOC_COIN, havocCoinX, y, 0.0f, 0.0f,
                    TOP_RIGHT_ICON_SIZE, TOP_RIGHT_ICON_SIZE, TOP_RIGHT_ICON_SIZE, TOP_RIGHT_ICON_SIZE);
        }

        int networkX = -1;
        if (showNetwork) {
            // Without coins, the network icon sits directly left of mail.
            int baseX = showCoins ? havocCoinX : mailX;
            networkX = baseX - TOP_RIGHT_GAP - TOP_RIGHT_ICON_SIZE;
            guiGraphics.m_280163_(ICON_NETWORK, networkX, y, 0.0f, 0.0f,
                    TOP_RIGHT_ICON_SIZE, TOP_RIGHT_ICON_SIZE, TOP_RIGHT_ICON_SIZE, TOP_RIGHT_ICON_SIZE);
        }

        // Coin hover covers everything from the havoc icon's left edge to the delta text's right
        // end, including both icons and both texts.
        if (mouseY >= y && mouseY < y + TOP_RIGHT_ICON_SIZE) {
            if (mouseX >= settingsX && mouseX < settingsX + TOP_RIGHT_ICON_SIZE) {
                hovered = 1;
            } else if (mouseX >= mailX && mouseX < mailX + TOP_RIGHT_ICON_SIZE) {
                hovered = 2;
            } else if (showCoins && mouseX >= havocCoinX && mouseX < (deltaTextX + deltaTextW)) {
                hovered = 3;
            } else if (showNetwork && networkX >= 0 && mouseX >= networkX && mouseX < networkX + TOP_RIGHT_ICON_SIZE) {
                hovered = 4;
            }
        }

        // Only settings and mail get a highlight. Coins and network show tooltips instead.
        if (hovered == 1) {
            guiGraphics.m_280509_(settingsX, y, settingsX + TOP_RIGHT_ICON_SIZE, y + TOP_RIGHT_ICON_SIZE, 0x80FFFFFF);
        } else if (hovered == 2) {
            guiGraphics.m_280509_(mailX, y, mailX + TOP_RIGHT_ICON_SIZE, y + TOP_RIGHT_ICON_SIZE, 0x80FFFFFF);
        }

        if (hovered == 3 && showCoins) {
            renderCoinTooltip(guiGraphics, font, deltaBalance, havocBalance,
                    havocCoinX, deltaTextX + deltaTextW, y + TOP_RIGHT_ICON_SIZE);
        }

        if (hovered == 4 && showNetwork && networkX >= 0) {
            renderNetworkTooltip(guiGraphics, font, networkX, y + TOP_RIGHT_ICON_SIZE);
        }

        return hovered;
    }

    /**
     * Each tier divides by a thousand less than its threshold, so an abbreviated value is at least
     * 1000 of its unit. For example, 1,234,560 gives "1234.6K", 3,000,000,000 gives "3000M", and
     * 999,999 stays "999,999". Negative values use the comma form.
     */
    public static String formatAbbreviated(long value) {
        if (value >= 1_000_000_000_000L) {
            return trimTrailingZero(String.format(Locale.US, "%.1f", value / 1_000_000_000.0)) + "B";
        }
        if (value >= 1_000_000_000L) {
            return trimTrailingZero(String.format(Locale.US, "%.1f", value / 1_000_000.0)) + "M";
        }
        if (value >= 1_000_000L) {
            return trimTrailingZero(String.format(Locale.US, "%.1f", value / 1_000.0)) + "K";
        }
        return formatCommaSeparated(value);
    }

    /**
     * Drops only a ".0" suffix, so "1250.0" becomes "1250" while "1234.6" is kept.
     */
    private static String trimTrailingZero(String s) {
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    public static String formatCommaSeparated(long value) {
        return String.format(Locale.US, "%,d", value);
    }

    /**
     * Four rows: the delta name with its icon, the delta amount, the havoc name with its icon, and
     * the havoc amount. Amounts use full comma formatting, not the abbreviated form.
     */
    private static void renderCoinTooltip(GuiGraphics guiGraphics, Font font,
                                          long deltaBalance, long havocBalance,
                                          int regionLeft, int regionRight, int topY) {
        Component deltaName = Component.m_237115_("currency.deltaforce.delta_coin");
        Component havocName = Component.m_237115_("currency.deltaforce.havoc_coin");
        String deltaQty = formatCommaSeparated(deltaBalance);
        String havocQty = formatCommaSeparated(havocBalance);

        // These local constants hide the class's ICON_DRAW_SIZE, so icons here are 12 pixels
        // rather than 20.
        final int ICON_DRAW_SIZE = 12;
        final int PAD = 4;
        final int ROW_GAP = 2;
        final int ROW_H = Math.max(ICON_DRAW_SIZE, font.f_92710_);
        final int CONTENT_W = Math.max(ICON_DRAW_SIZE + 3
                        + Math.max(font.m_92852_(deltaName), font.m_92852_(havocName)),
                Math.max(font.m_92895_(deltaQty), font.m_92895_(havocQty)));

        int tooltipW = CONTENT_W + PAD * 2;
        // Four rows and three gaps: with a 9-pixel line height each row is 12 pixels, so the
        // tooltip is 62 pixels tall.
        int tooltipH = PAD + ROW_H + ROW_GAP + ROW_H + ROW_GAP + ROW_H + ROW_GAP + ROW_H + PAD;

        int tx = regionLeft;
        int ty = topY + 4;
        // Starts at the left edge of the coin strip and moves left only if it would pass the
        // strip's right end, never below x 0.
        if (tx + tooltipW > regionRight) {
            tx = Math.max(regionRight - tooltipW, 0);
        }

        guiGraphics.m_280509_(tx, ty, tx + tooltipW, ty + tooltipH, 0xE6101819);
        guiGraphics.m_280509_(tx, ty, tx + tooltipW, ty + 1, 0xFF3C4A4B);
        guiGraphics.m_280509_(tx, ty + tooltipH - 1, tx + tooltipW, ty + tooltipH, 0xFF3C4A4B);
        guiGraphics.m_280509_(tx, ty, tx + 1, ty + tooltipH, 0xFF3C4A4B);
        guiGraphics.m_280509_(tx + tooltipW - 1, ty, tx + tooltipW, ty + tooltipH, 0xFF3C4A4B);

        int cy = ty + PAD;
        int textStartX = PAD + ICON_DRAW_SIZE + 3;
        guiGraphics.m_280163_(ICON_DELTA_COIN, tx + PAD, cy, 0.0f, 0.0f,
                ICON_DRAW_SIZE, ICON_DRAW_SIZE, ICON_DRAW_SIZE, ICON_DRAW_SIZE);
        guiGraphics.m_280614_(font, deltaName, tx + textStartX, cy + (ROW_H - font.f_92710_) / 2,
                0xFFFFFFFF, false);
        cy += ROW_H + ROW_GAP;
        guiGraphics.m_280056_(font, deltaQty, tx + textStartX, cy + (ROW_H - font.f_92710_) / 2,
                0xFFFFE08A, false);
        cy += ROW_H + ROW_GAP;

        guiGraphics.m_280163_(ICON_HAVOC_COIN, tx + PAD, cy, 0.0f, 0.0f,
                ICON_DRAW_SIZE, ICON_DRAW_SIZE, ICON_DRAW_SIZE, ICON_DRAW_SIZE);
        guiGraphics.m_280614_(font, havocName, tx + textStartX, cy + (ROW_H - font.f_92710_) / 2,
                0xFFFFFFFF, false);
        cy += ROW_H + ROW_GAP;
        guiGraphics.m_280056_(font, havocQty, tx + textStartX, cy + (ROW_H - font.f_92710_) / 2,
                0xFFFFE08A, false);
    }

    /**
     * Two rows: the localized label with the network icon, then the latency text. With a 9-pixel
     * line height the box is 34 pixels tall.
     */
    private static void renderNetworkTooltip(GuiGraphics guiGraphics, Font font, int iconLeft, int topY) {
        Component name = Component.m_237115_("deltaforce.network.latency");
        String latencyText = getLatencyText();

        final int ICON_DRAW_SIZE = 12;
        final int PAD = 4;
        final int ROW_GAP = 2;
        final int ROW_H = Math.max(ICON_DRAW_SIZE, font.f_92710_);
        final int CONTENT_W = Math.max(ICON_DRAW_SIZE + 3 + font.m_92852_(name), font.m_92895_(latencyText));

        int tooltipW = CONTENT_W + PAD * 2;
        int tooltipH = PAD + ROW_H + ROW_GAP + ROW_H + PAD;

        int tx = iconLeft;
        int ty = topY + 4;
        // Clamped against guiWidth rather than the screenWidth argument, so it keeps the tooltip
        // on screen even though the caller passes no width.
        int guiWidth = Minecraft.m_91087_().m_91268_().m_85445_();
        if (tx + tooltipW > guiWidth) {
            tx = Math.max(guiWidth - tooltipW, 0);
        }

        guiGraphics.m_280509_(tx, ty, tx + tooltipW, ty + tooltipH, 0xE6101819);
        guiGraphics.m_280509_(tx, ty, tx + tooltipW, ty + 1, 0xFF3C4A4B);
        guiGraphics.m_280509_(tx, ty + tooltipH - 1, tx + tooltipW, ty + tooltipH, 0xFF3C4A4B);
        guiGraphics.m_280509_(tx, ty, tx + 1, ty + tooltipH, 0xFF3C4A4B);
        guiGraphics.m_280509_(tx + tooltipW - 1, ty, tx + tooltipW, ty + tooltipH, 0xFF3C4A4B);

        int cy = ty + PAD;
        int textStartX = PAD + ICON_DRAW_SIZE + 3;
        guiGraphics.m_280163_(ICON_NETWORK, tx + PAD, cy, 0.0f, 0.0f,
                ICON_DRAW_SIZE, ICON_DRAW_SIZE, ICON_DRAW_SIZE, ICON_DRAW_SIZE);
        guiGraphics.m_280614_(font, name, tx + textStartX, cy + (ROW_H - font.f_92710_) / 2,
                0xFFFFFFFF, false);

        cy += ROW_H + ROW_GAP;
        guiGraphics.m_280056_(font, latencyText, tx + textStartX, cy + (ROW_H - font.f_92710_) / 2,
                0xFFFFE08A, false);
    }

    /**
     * Returns "--" when there is no local player, no connection object, or no player-info entry
     * for the player's id. Otherwise it shows the entry's value followed by " ms".
     */
    private static String getLatencyText() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.m_91403_() == null) {
            return "--";
        }
        PlayerInfo info = mc.m_91403_().m_104949_(player.m_20148_());
        if (info == null) {
            return "--";
        }
        int latency = info.m_105330_();
        return latency + " ms";
    }

    /**
     * Only settings and mail count as clickable here. Coin and network hovers have no click
     * counterpart.
     */
    public static boolean isTopRightIconClicked(int mouseX, int mouseY, int screenWidth, int screenHeight) {
        int y = screenWidth < 640 ? 40 : TOP_RIGHT_MARGIN_Y;
        int rightEdge = screenWidth - TOP_RIGHT_MARGIN_X;
        int settingsX = rightEdge - TOP_RIGHT_ICON_SIZE;
        int mailX = settingsX - TOP_RIGHT_GAP - TOP_RIGHT_ICON_SIZE;

        if (mouseY >= y && mouseY < y + TOP_RIGHT_ICON_SIZE) {
            if (mouseX >= settingsX && mouseX < settingsX + TOP_RIGHT_ICON_SIZE) return true;
            if (mouseX >= mailX && mouseX < mailX + TOP_RIGHT_ICON_SIZE) return true;
        }
        return false;
    }

    /**
     * Draws two panels stacked on the right above the bar: PRE_BATTLE_REP 10 pixels above it, and
     * NO_TARGET 1 pixel above that. Returns -2 or -3 for a hover, or -1 for none. At 640 by 360
     * both start at x 427, at y 308 and y 231.
     */
    public static int renderModePanels(GuiGraphics guiGraphics, int mouseX, int mouseY,
                                        int screenWidth, int screenHeight) {
        int barY = screenHeight - BAR_HEIGHT;
        int hovered = -1;

        int preX = screenWidth - MODE_PANEL_MARGIN_RIGHT - PRE_BATTLE_REP_W;
        int preBottom = barY - PRE_BATTLE_REP_BOTTOM_OFFSET;
        int preY = preBottom - PRE_BATTLE_REP_H;

        // Draws the full source size under a 0.4 scale, while the hover tests use the truncated
        // scaled sizes.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(preX, preY, 0);
        guiGraphics.m_280168_().m_85841_(MODE_PANEL_SCALE, MODE_PANEL_SCALE, 1f);
        guiGraphics.m_280163_(BTN_PRE_BATTLE_REP, 0, 0, 0.0f, 0.0f,
                PRE_BATTLE_REP_ORIG_W, PRE_BATTLE_REP_ORIG_H,
                PRE_BATTLE_REP_ORIG_W, PRE_BATTLE_REP_ORIG_H);
        guiGraphics.m_280168_().m_85849_();
        if (mouseX >= preX && mouseX < preX + PRE_BATTLE_REP_W
                && mouseY >= preY && mouseY < preY + PRE_BATTLE_REP_H) {
            hovered = -2;
        }

        int noX = preX;
        int noBottom = preY - MODE_PANEL_GAP;
        int noY = noBottom - NO_TARGET_H;

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(noX, noY, 0);
        guiGraphics.m_280168_().m_85841_(MODE_PANEL_SCALE, MODE_PANEL_SCALE, 1f);
        guiGraphics.m_280163_(BTN_NO_TARGET, 0, 0, 0.0f, 0.0f,
                NO_TARGET_ORIG_W, NO_TARGET_ORIG_H,
                NO_TARGET_ORIG_W, NO_TARGET_ORIG_H);
        guiGraphics.m_280168_().m_85849_();
        if (mouseX >= noX && mouseX < noX + NO_TARGET_W
                && mouseY >= noY && mouseY < noY + NO_TARGET_H) {
            hovered = -3;
        }

        return hovered;
    }

    /**
     * Must match the geometry in renderModePanels.
     */
    public static boolean isPreBattleRepClicked(int mouseX, int mouseY,
                                                 int screenWidth, int screenHeight) {
        int barY = screenHeight - BAR_HEIGHT;
        int preX = screenWidth - MODE_PANEL_MARGIN_RIGHT - PRE_BATTLE_REP_W;
        int preBottom = barY - PRE_BATTLE_REP_BOTTOM_OFFSET;
        int preY = preBottom - PRE_BATTLE_REP_H;
        return mouseX >= preX && mouseX < preX + PRE_BATTLE_REP_W
                && mouseY >= preY && mouseY < preY + PRE_BATTLE_REP_H;
    }

    /**
     * Uses the PRE_BATTLE_REP x and stacks 1 pixel plus NO_TARGET_H above it, as renderModePanels
     * does.
     */
    public static boolean isNoTargetClicked(int mouseX, int mouseY,
                                             int screenWidth, int screenHeight) {
        int barY = screenHeight - BAR_HEIGHT;
        int preX = screenWidth - MODE_PANEL_MARGIN_RIGHT - PRE_BATTLE_REP_W;
        int preBottom = barY - PRE_BATTLE_REP_BOTTOM_OFFSET;
        int preY = preBottom - PRE_BATTLE_REP_H;
        int noY = preY - MODE_PANEL_GAP - NO_TARGET_H;
        return mouseX >= preX && mouseX < preX + NO_TARGET_W
                && mouseY >= noY && mouseY < noY + NO_TARGET_H;
    }

    /**
     * Recomputes the x of the social button, the same position as newButtonX index 2 (507 at width
     * 640). It only reports a hit and changes no state.
     */
    public static boolean handleSocialClick(int mouseX, int mouseY, int screenWidth,
                                              int screenHeight, int button) {
        int btnY = screenHeight - BAR_HEIGHT;
        int rightEdge = screenWidth - MARGIN_RIGHT;
        int socialX = rightEdge - ICON_DRAW_SIZE - GAP_DEPLOY - ICON_DRAW_SIZE - GAP_DEPLOY
                - ICON_DRAW_SIZE - GAP_SOCIAL_DEPLOY - SOCIAL_DRAW_W;
        int socialW = SOCIAL_DRAW_W;
        int socialH = BUTTON_DRAW_H;
        int socialY = btnY;
        if (mouseX >= socialX && mouseX < socialX + socialW
                && mouseY >= socialY && mouseY < socialY + socialH) {
            return true;
        }
        return false;
    }

    public static void renderPlayerModel(GuiGraphics guiGraphics, int centerX, int centerY) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        int screenHeight = Minecraft.m_91087_().m_91268_().m_85446_();
        // Scale is 35% of the height above the bar, clamped to 36 to 100. A 360-pixel screen gives
        // 119, clamped to 100, and a 150-pixel screen gives 45.5.
        float modelScale = Math.max(36.0f, Math.min(100.0f, (screenHeight - BAR_HEIGHT) * 0.35f));
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(
                centerX - modelScale * 0.75f,
                centerY + modelScale * 1.55f,
                100.0f);
        guiGraphics.m_280168_().m_85841_(modelScale, modelScale, modelScale);

        guiGraphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(180.0f));

        guiGraphics.m_280168_().m_252781_(Axis.f_252529_.m_252977_(0.0f));

        EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();
        dispatcher.m_114468_(false);

        // The live player's rotation is saved so the model can be drawn facing forward and then
        // restored.
        float oldYaw = player.m_146908_();
        float oldPitch = player.m_146909_();
        float oldBodyYaw = player.f_20883_;
        float oldHeadYaw = player.f_20885_;

        try {
            player.m_146922_(0.0f);
            player.m_146926_(0.0f);
            player.f_20883_ = 0.0f;
            player.f_20885_ = 0.0f;

            // Renders at the origin of the current transform, with yaw, pitch, body yaw and head
            // yaw all set to zero.
            dispatcher.m_114384_(player, 0.0, 0.0, 0.0, 0.0f, 1.0f,
                    guiGraphics.m_280168_(), guiGraphics.m_280091_(), 15728880);
        } finally {
            player.m_146922_(oldYaw);
            player.m_146926_(oldPitch);
            player.f_20883_ = oldBodyYaw;
            player.f_20885_ = oldHeadYaw;
            dispatcher.m_114468_(true);
        }

        guiGraphics.m_280262_();

        guiGraphics.m_280168_().m_85849_();

        RenderSystem.disableBlend();
    }
}
