/*
 * Draws a horizontally scrolling strip of operator portraits along the bottom of the screen,
 * grouped by the folder part of each character id, and turns clicks on it into a two-step
 * character selection. render rebuilds the groups and layout every frame, clamps the scroll,
 * records the hovered operator and draws the scrollbar, and getOperatorAt repeats the same layout
 * walk so clicks land on what was drawn. All state is static and shared between calls: scroll
 * offset and its limit, the drag anchor, the hovered id and the pending id. The first click on a
 * selectable operator marks it pending and a second click on the same one confirms it;
 * renderSelectedPreview shows the pending operator's preview in preference to the selected one.
 */
package ralrator.DeltaForce.java.client.screen;

import com.brirono.dealt_force_skills.character.CharacterDefinition;
import com.brirono.dealt_force_skills.client.character.ClientCharacterSelectionState;
import com.brirono.dealt_force_skills.network.C2S_SelectCharacter;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.registry.ModItems;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Operator {
    private static final int BAR_HEIGHT        = 84;   // 深灰色背景高度
    private static final int BAR_LEFT          = 20;   // 距屏幕左边缘
    private static final int BAR_RIGHT         = 20;   // 距屏幕右边缘
    private static final int SLIDER_H          = 3;    // 滑动条高度
    private static final int SLIDER_BOTTOM_OFFSET = 6; // 滑动条距深灰条底部
    private static final int GROUP_HEADER_H    = 16;   // 分类标题行高度
    /**
     * Header row is 16 px plus a 2 px gap; icons then run 60 px, ending at barTop + 78, which
     * leaves the bottom 6 px of the 84 px bar for the scrollbar.
     */
    private static final int CONTENT_TOP       = 18;   // 内容区域从 bar 顶部开始（前16是标题）

    private static final int OP_ICON_W         = 46;   // 干员图标框宽度
    private static final int OP_ICON_H         = 60;   // 干员图标框高度
    /**
     * 54 px per operator; the icon is drawn at block x + 4, so 4 px of spacing sit on each side.
     */
    private static final int OP_BLOCK_W        = OP_ICON_W + 8;  // 干员块宽度（左右4px边距）
    private static final int DIVIDER_W         = 2;    // 分类竖线宽度

    /**
     * Fixes the order of the known folders; folders not listed here are appended after them, in
     * the order they first appear, titled with the raw folder text.
     */
    private static final List<GroupDef> GROUP_ORDER = List.of(
            new GroupDef("assault", "character.dealt_force_skills.role.assault"),
            new GroupDef("support", "character.dealt_force_skills.role.support"),
            new GroupDef("engineer", "character.dealt_force_skills.role.engineer"),
            new GroupDef("recon", "character.dealt_force_skills.role.recon"),
            new GroupDef("boss", "character.dealt_force_skills.role.boss"),
            new GroupDef("special", "character.dealt_force_skills.role.special"),
            new GroupDef("valorant", "character.dealt_force_skills.role.valorant")
    );
    /**
     * Keys are full character ids and values are the preview texture's pixel size, used both as
     * the texture size and to compute the scale; an id missing here gets no preview even if its
     * texture exists.
     */
    private static final Map<String, PreviewAsset> PREVIEWS = Map.ofEntries(
            Map.entry("dealt_force_skills:special/corps", new PreviewAsset(538, 288)),
            Map.entry("dealt_force_skills:assault/d_wolf", new PreviewAsset(279, 288)),
            Map.entry("dealt_force_skills:assault/nox", new PreviewAsset(382, 288)),
            Map.entry("dealt_force_skills:assault/tempest", new PreviewAsset(244, 288)),
            Map.entry("dealt_force_skills:assault/vyron", new PreviewAsset(273, 288)),
            Map.entry("dealt_force_skills:boss/ghroth", new PreviewAsset(570, 288)),
            Map.entry("dealt_force_skills:boss/saeed", new PreviewAsset(254, 288)),
            Map.entry("dealt_force_skills:boss/commander", new PreviewAsset(399, 288)),
            Map.entry("dealt_force_skills:engineer/gizmo", new PreviewAsset(364, 288)),
            Map.entry("dealt_force_skills:engineer/n_two", new PreviewAsset(294, 288)),
            Map.entry("dealt_force_skills:engineer/shepherd", new PreviewAsset(230, 288)),
            Map.entry("dealt_force_skills:engineer/sineva", new PreviewAsset(254, 230)),
            Map.entry("dealt_force_skills:engineer/uluru", new PreviewAsset(514, 288)),
            Map.entry("dealt_force_skills:recon/hackclaw", new PreviewAsset(438, 288)),
            Map.entry("dealt_force_skills:recon/luna", new PreviewAsset(568, 288)),
            Map.entry("dealt_force_skills:recon/morse", new PreviewAsset(290, 288)),
            Map.entry("dealt_force_skills:recon/raptor", new PreviewAsset(515, 288)),
            Map.entry("dealt_force_skills:special/catdad", new PreviewAsset(371, 288)),
            Map.entry("dealt_force_skills:special/department_of_transportation", new PreviewAsset(631, 288)),
            Map.entry("dealt_force_skills:special/gambler", new PreviewAsset(675, 288)),
            Map.entry("dealt_force_skills:special/lex_ninjia", new PreviewAsset(442, 288)),
            Map.entry("dealt_force_skills:special/manba", new PreviewAsset(182, 288)),
            Map.entry("dealt_force_skills:special/nikaidou_hiro", new PreviewAsset(512, 288)),
            Map.entry("dealt_force_skills:special/nikaidou_hiro_witchification", new PreviewAsset(521, 288)),
            Map.entry("dealt_force_skills:special/undead", new PreviewAsset(567, 288)),
            Map.entry("dealt_force_skills:support/stinger", new PreviewAsset(223, 288)),
            Map.entry("dealt_force_skills:support/toxik", new PreviewAsset(284, 288)),
            Map.entry("dealt_force_skills:support/vlinder", new PreviewAsset(236, 288)),
            Map.entry("dealt_force_skills:valorant/chamber", new PreviewAsset(580, 288))
    );

    // 第一次点击标记的待确认干员，再次点击同一个才确认选择
    private static String pendingCharacterId = null;
    // 点击当前已选干员时高亮闪烁的结束时间
    private static long currentSelectedFlashUntil = 0L;

    /* 滚动状态 */
    private static int scrollOffset = 0;           // 横向滚动偏移量（px）
    /**
     * Written only by render, so the scroll, drag and click handlers clamp against the previous
     * frame's value; before the first render it is 0 and the wheel does nothing.
     */
    private static int maxScroll = 0;              // 最大可滚动量
    /**
     * -1 means no drag is in progress, and handleMouseDragged ignores movement while it is -1.
     */
    private static int lastDragX = -1;             // 拖拽起始 X（mouseDown 时记录）
    /**
     * Drag scrolling is computed from this anchor, not accumulated per event.
     */
    private static int dragStartScroll = 0;        // 拖拽开始时的滚动偏移

    /* 悬停状态（每帧由 render 设置） */
    private static String hoveredOperatorId = null;

    private Operator() {}

    public static void render(GuiGraphics g, int mouseX, int mouseY, int screenWidth, int screenHeight) {
        var mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;

        // BAR_LEFT doubles as the gap under the bar; for a 320x240 screen barTop = 240 - 20 - 84 =
        // 136 and the bar ends at 220, with viewW = 320 - 40 = 280.
        int barTop = screenHeight - BAR_LEFT - BAR_HEIGHT;
        int viewW = screenWidth - BAR_LEFT - BAR_RIGHT;
        int contentTop = barTop + CONTENT_TOP;

        hoveredOperatorId = null;

        // Clicking the already-selected operator makes it pending with a 300 ms deadline; once
        // that passes, the pending id is dropped here, so the highlight only flashes.
        if (pendingCharacterId != null
                && ClientCharacterSelectionState.isSelectedCharacter(pendingCharacterId)
                && System.currentTimeMillis() >= currentSelectedFlashUntil) {
            pendingCharacterId = null;
        }

        /* 构建分类数据 */
        List<DisplayGroup> groups = displayGroups();

        /* 计算内容总宽度 */
        int contentW = 0;
        // Each group takes header 16 + n * 54 + divider 2; groups of 3 and 2 give 180 + 126 = 306,
        // minus the trailing divider 304, plus 20 margin 324, so with viewW 280 maxScroll is 44.
        for (DisplayGroup grp : groups) {
            contentW += GROUP_HEADER_H + grp.characters().size() * OP_BLOCK_W + DIVIDER_W;
        }
        contentW = Math.max(0, contentW - DIVIDER_W); // 最后一个分类后面不需要分隔线
        contentW += BAR_LEFT; // 末尾留一点边距

        maxScroll = Math.max(0, contentW - viewW);
        // Clamped every frame because the catalog or screen width can change and leave the old
        // offset past the new limit.
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
        if (scrollOffset < 0) scrollOffset = 0;

        int x = BAR_LEFT - scrollOffset;

        for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
            DisplayGroup grp = groups.get(groupIndex);
            List<CharacterDefinition> chars = grp.characters();
            // Excludes the divider, so the underline spans only the header column and the icons.
            int grpW = GROUP_HEADER_H + chars.size() * OP_BLOCK_W;

            int headerStart = x;
            int headerEnd = x + grpW;
            drawGroupHeaderLabel(g, font, grp.label(), x, barTop, headerStart, headerEnd, screenWidth);
            x += GROUP_HEADER_H;

            for (CharacterDefinition ch : chars) {
                int opX = x;

                // 检测悬停（在绘制前，以便本帧显示悬停高亮）
                int iconX = opX + 4;
                // Hover tests only the 46x60 icon, not the 4 px block margins, and is cleared at
                // the top of each frame so it reflects only this frame's layout.
                if (mouseX >= iconX && mouseX < iconX + OP_ICON_W
                        && mouseY >= contentTop && mouseY < contentTop + OP_ICON_H) {
                    hoveredOperatorId = ch.id();
                }

                // Portraits are drawn with no clipping; ones scrolled into the side margins are
                // covered by the masks drawn after this loop.
                drawOperator(g, font, opX, contentTop, ch, ClientCharacterSelectionState.isSelectedCharacter(ch.id()));

                x += OP_BLOCK_W;
            }

            // 分类间隔线（竖线，干员图标高度）
            if (groupIndex < groups.size() - 1) {
                // The divider starts 4 px below the icon top and is 56 px tall.
                int divY = contentTop + 4;
                g.m_280509_(x, divY, x + DIVIDER_W, divY + OP_ICON_H - 4, 0x33FFFFFF);
                x += DIVIDER_W;
            }
        }

        /* 左右两侧深灰色遮罩 */
        g.m_280509_(0, barTop, BAR_LEFT, barTop + BAR_HEIGHT, 0xFF0E1819);
        // Drawn after the content so anything scrolled past the 20 px margins is hidden under the
        // same dark colour.
        int rightStart = screenWidth - BAR_RIGHT;
        if (rightStart < screenWidth) {
            g.m_280509_(rightStart, barTop, screenWidth, barTop + BAR_HEIGHT, 0xFF0E1819);
        }

        /* 滑动条（灰色风格，在干员条底部） */
        drawSlider(g, screenWidth, screenHeight, viewW, contentW);
    }

    /** 绘制分类标题（垂直居中 + 下划线） */
    private static void drawGroupHeaderLabel(GuiGraphics g, Font font, Component label,
                                             int x, int barTop, int groupStartX,
                                             int groupEndX, int screenWidth) {
        // Centres the label in the 16 px header column; a label wider than that gets a negative
        // offset and extends left, e.g. width 40 starts 12 px before x.
        int textX = x + (GROUP_HEADER_H - font.m_92852_(label)) / 2;
        int textY = barTop + (GROUP_HEADER_H - font.f_92710_) / 2;
        g.m_280614_(font, label, textX, textY, 0xFFFFFFFF, false);

        // 下划线（在标题行底部上方 2px）
        int lineY = barTop + GROUP_HEADER_H - 2;
        // The underline is clipped to the viewport and skipped entirely when the group lies fully
        // outside it.
        int lineStart = Math.max(groupStartX, BAR_LEFT);
        int lineEnd = Math.min(groupEndX, screenWidth - BAR_RIGHT);
        if (lineEnd > lineStart) {
            g.m_280509_(lineStart, lineY, lineEnd, lineY + 1, 0xCCFFFFFF);
        }
    }

    /** 绘制单个干员头像块 */
    private static void drawOperator(GuiGraphics g, Font font, int x, int contentTop,
                                     CharacterDefinition character, boolean selected) {
        int iconX = x + 4;

        // displayGroups already dropped characters whose texture lookup failed, so the placeholder
        // is only a fallback for a lookup that fails here.
        ResourceLocation tex = operatorTexture(character);
        if (tex != null) {
            // The source region and texture size are both 46x60, so the whole image is stretched
            // into the icon box whatever its real size.
            g.m_280163_(tex, iconX, contentTop,
                    0, 0, OP_ICON_W, OP_ICON_H, OP_ICON_W, OP_ICON_H);
        } else {
            // 占位框：深灰色背景 + 白色边框
            g.m_280509_(iconX, contentTop, iconX + OP_ICON_W, contentTop + OP_ICON_H, 0xFF1B222A);
            // 边框
            int bc = 0x33FFFFFF;
            g.m_280509_(iconX, contentTop, iconX + OP_ICON_W, contentTop + 1, bc); // top
            g.m_280509_(iconX, contentTop + OP_ICON_H - 1, iconX + OP_ICON_W, contentTop + OP_ICON_H, bc); // bottom
            g.m_280509_(iconX, contentTop, iconX + 1, contentTop + OP_ICON_H, bc); // left
            g.m_280509_(iconX + OP_ICON_W - 1, contentTop, iconX + OP_ICON_W, contentTop + OP_ICON_H, bc); // right

            // 文字标签（居中绘制）
            String label = font.m_92834_(character.displayName().getString(), OP_ICON_W - 6);
            // The name is cut to 40 px and centred horizontally and vertically in the box.
            g.m_280137_(font, label, iconX + OP_ICON_W / 2,
                    contentTop + OP_ICON_H / 2 - font.f_92710_ / 2, 0xFFFFFFFF);
        }

        // Overlays stack in order: pending tint, hover tint, selected marker, then the 0xD0 black
        // dimming, which covers everything below it on unselectable operators.
        boolean selectable = ClientCharacterSelectionState.canSelect(character);

        // 待确认选择的高亮
        if (selectable && character.id().equals(pendingCharacterId)) {
            // Pending alpha 0x70 is stronger than hover 0x30, and both add up when the pending
            // operator is hovered.
            g.m_280509_(iconX, contentTop, iconX + OP_ICON_W, contentTop + OP_ICON_H, 0x70FFFFFF);
        }

        // 悬停高亮
        if (selectable && character.id().equals(hoveredOperatorId)) {
            g.m_280509_(iconX, contentTop, iconX + OP_ICON_W, contentTop + OP_ICON_H, 0x30FFFFFF);
        }

        if (selected) {
            // A 12 px dark square inset 4 px from the top-right corner of the icon, holding an 8
            // px green dot offset by (12 - 8) / 2 = 2 px.
            int selectedIndicatorSize = 12;
            int selectedIndicatorX = iconX + OP_ICON_W - selectedIndicatorSize - 4;
            int selectedIndicatorY = contentTop + 4;
            g.m_280509_(selectedIndicatorX, selectedIndicatorY,
                    selectedIndicatorX + selectedIndicatorSize,
                    selectedIndicatorY + selectedIndicatorSize,
                    0xFF202020);
            int centerDotSize = 8;
            int centerDotX = selectedIndicatorX + (selectedIndicatorSize - centerDotSize) / 2;
            int centerDotY = selectedIndicatorY + (selectedIndicatorSize - centerDotSize) / 2;
            g.m_280509_(centerDotX, centerDotY,
                    centerDotX + centerDotSize,
                    centerDotY + centerDotSize,
                    0xFF00FF00);
        }

        if (!selectable) {
            g.m_280509_(iconX, contentTop, iconX + OP_ICON_W, contentTop + OP_ICON_H, 0xD0000000);
        }
    }

    /** 绘制灰色风格的横向滑动条（在干员条底部） */
    private static void drawSlider(GuiGraphics g, int screenWidth, int screenHeight,
                                    int viewW, int contentW) {
        // Same vertical spot as computed in render: screenHeight - 26, which is barTop + 78, 3 px
        // tall.
        int sliderY = screenHeight - BAR_LEFT - SLIDER_BOTTOM_OFFSET;
        int trackLeft = BAR_LEFT;
        int trackRight = trackLeft + viewW;

        // 轨道
        g.m_280509_(trackLeft, sliderY,
                trackRight, sliderY + SLIDER_H, 0x33FFFFFF);

        // 滑块
        int thumbW = maxScroll > 0
                ? Math.max(24, viewW * viewW / contentW)
                : viewW;
        // With viewW 280 and contentW 324 the thumb is 78400 / 324 = 241 px (at least 24); at
        // scroll 22 of 44 it sits at 20 + (int)(0.5 * 39) = 39. maxScroll > 0 implies contentW >
        // 0, so the division is safe, and with no scroll the thumb fills the track.
        int thumbX = maxScroll > 0
                ? trackLeft + (int) ((float) scrollOffset / maxScroll * (viewW - thumbW))
                : trackLeft;
        g.m_280509_(thumbX, sliderY,
                thumbX + thumbW, sliderY + SLIDER_H, 0xCCFFFFFF);
    }

    // ==================== 数据 ====================

    private static List<DisplayGroup> displayGroups() {
        // Flattens every catalog entry's characters in catalog order; that order is kept inside
        // each group.
        List<CharacterDefinition> all =
                ClientCharacterSelectionState.selectionCatalog().stream()
                        .flatMap(b -> b.characters().stream())
                        .toList();

        List<DisplayGroup> result = new ArrayList<>();
        Set<String> usedFolders = new LinkedHashSet<>();

        for (GroupDef def : GROUP_ORDER) {
            // Every known folder is marked even if its group ends up empty, so it is never
            // re-added in the extra-folder pass.
            usedFolders.add(def.folder);
            List<CharacterDefinition> chars = all.stream()
                    .filter(c -> folderOf(c).equals(def.folder))
                    .filter(c -> operatorTexture(c) != null)
                    .toList();
            if (!chars.isEmpty()) {
                result.add(new DisplayGroup(Component.m_237115_(def.titleKey), chars));
            }
        }

        // Extra folders keep first-appearance order; ids with no slash all share one folder
        // bucket.
        List<String> extraFolders = all.stream().map(Operator::folderOf).distinct().toList();
        for (String folder : extraFolders) {
            if (usedFolders.contains(folder)) continue;
            List<CharacterDefinition> chars = all.stream()
                    .filter(c -> folderOf(c).equals(folder))
                    .filter(c -> operatorTexture(c) != null)
                    .toList();
            if (!chars.isEmpty()) {
                // A literal, untranslated component, since unknown folders have no title key.
                result.add(new DisplayGroup(Component.m_237113_(folder), chars));
            }
        }
        return result;
    }

    /**
     * For "dealt_force_skills:assault/d_wolf" this drops the namespace and returns "assault"; an
     * id without a slash yields an empty folder.
     */
    private static String folderOf(CharacterDefinition character) {
        String id = character.id();
        String raw = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;
        return raw.contains("/") ? raw.substring(0, raw.indexOf('/')) : "";
    }

    /**
     * Maps the id path into the deltaforce namespace, e.g. "dealt_force_skills:recon/luna" becomes
     * deltaforce:textures/gui/operator/recon/luna.png, and returns null when the resource manager
     * does not find that file. It runs for every character on each render and click.
     */
    private static ResourceLocation operatorTexture(CharacterDefinition character) {
        String id = character.id();
        String path = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;
        ResourceLocation tex = new ResourceLocation("deltaforce",
                "textures/gui/operator/" + path + ".png");
        return Minecraft.m_91087_().m_91098_().m_213713_(tex).isPresent() ? tex : null;
    }

    // ==================== 滚动 ====================

    /** 处理鼠标滚轮 */
    public static void handleMouseScrolled(double deltaY) {
        // Nothing to scroll when the content fits the view.
        if (maxScroll <= 0) return;
        int step = 24;
        // One wheel step of 1.0 moves 24 px; positive deltaY reduces the offset, moving the strip
        // toward its start.
        scrollOffset -= (int) (deltaY * step);
        if (scrollOffset < 0) scrollOffset = 0;
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
    }

    /**
     * 处理鼠标点击。
     * @return true 已消费事件
     */
    public static boolean handleMouseClicked(int mouseX, int mouseY,
                                               int screenWidth, int screenHeight) {
        // Same barTop as render; only the vertical band of the bar is checked, and a click outside
        // it also cancels any drag.
        int barTop = screenHeight - BAR_LEFT - BAR_HEIGHT;
        if (mouseY < barTop || mouseY >= screenHeight - BAR_LEFT) {
            lastDragX = -1;
            return false; // 不在干员条区域
        }

        // 检测点击了哪个干员（找到对应的 CharacterDefinition）
        CharacterDefinition clicked = getOperatorAt(mouseX, mouseY, screenWidth, screenHeight);
        // Unselectable operators fall through to the drag branch, so clicking them only starts a
        // drag.
        if (clicked != null && ClientCharacterSelectionState.canSelect(clicked)) {
            // Re-clicking the current operator sends nothing; it just flashes for 300 ms, after
            // which render clears the pending id.
            if (ClientCharacterSelectionState.isSelectedCharacter(clicked.id())) {
                pendingCharacterId = clicked.id();
                currentSelectedFlashUntil = System.currentTimeMillis() + 300L;
                return true;
            }
            // Confirmation needs two clicks on the same id; clicking another operator in between
            // moves the pending mark to it.
            if (clicked.id().equals(pendingCharacterId)) {
                // 第二次点击 → 确认选择
                confirmSelection(clicked.id());
            } else {
                // 第一次点击 → 标记待选
                pendingCharacterId = clicked.id();
            }
            return true;
        }

        // 开始拖拽
        lastDragX = mouseX;
        // Any click inside the bar that misses a selectable icon, including headers, gaps and
        // dividers, starts a drag and is still consumed.
        dragStartScroll = scrollOffset;
        return true;
    }

    /** 确认选择角色，根据玩家当前持有驱动木判断是否需要弹确认框。 */
    private static void confirmSelection(String characterId) {
        // Sends the selection straight away and clears pending when there is no player, when the
        // m_150110_() flag f_35937_ is set, or when no character has been chosen yet; otherwise a
        // switch is gated on driftwood.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || player.m_150110_().f_35937_ || !ClientCharacterSelectionState.hasSelectedCharacter()) {
            NetworkHandler.sendToServer(new C2S_SelectCharacter(characterId));
            pendingCharacterId = null;
            return;
        }
        // pendingCharacterId stays set on this path, so the highlight remains while the confirm
        // screen is open.
        if (hasDriftwood(player)) {
            OperatorSwitchConfirmScreen.open(characterId);
        } else {
            OperatorSwitchConfirmScreen.openMissing();
        }
    }

    /** 检查玩家物品栏中是否有驱动木 */
    private static boolean hasDriftwood(Player player) {
        // Returns on the first stack of the DRIFTWOOD item found in f_35974_; the stack count is
        // not checked.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(ModItems.DRIFTWOOD.get())) return true;
        }
        return false;
    }

    /**
     * 清除待确认选择。
     */
    public static void clearPending() {
        pendingCharacterId = null;
    }

    /**
     * 根据鼠标位置找到对应的干员 CharacterDefinition。
     * 与 render() 中的布局计算保持一致。
     */
    private static CharacterDefinition getOperatorAt(int mouseX, int mouseY,
                                                      int screenWidth, int screenHeight) {
        Font font = Minecraft.m_91087_().f_91062_;
        int barTop = screenHeight - BAR_LEFT - BAR_HEIGHT;
        int contentTop = barTop + CONTENT_TOP;
        int rightStart = screenWidth - BAR_RIGHT;

        // Must mirror render's walk exactly: header, then blocks, then a divider after every group
        // but the last; any layout change in render has to be repeated here.
        int x = BAR_LEFT - scrollOffset;
        List<DisplayGroup> groups = displayGroups();

        for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
            x += GROUP_HEADER_H; // 分类标题
            List<CharacterDefinition> chars = groups.get(groupIndex).characters();
            for (CharacterDefinition ch : chars) {
                int opX = x;
                // 跳过视口外的
                if (opX + OP_BLOCK_W <= BAR_LEFT || opX >= rightStart
                        || mouseX < BAR_LEFT || mouseX >= rightStart) {
                    x += OP_BLOCK_W;
                    continue;
                }
                int iconX = opX + 4;
                if (mouseX >= iconX && mouseX < iconX + OP_ICON_W
                        && mouseY >= contentTop && mouseY < contentTop + OP_ICON_H) {
                    return ch;
                }
                x += OP_BLOCK_W;
            }
            if (groupIndex < groups.size() - 1) x += DIVIDER_W;
        }
        return null;
    }

    /**
     * 处理鼠标拖拽（快速跟手，拖多远滚多远）。
     */
    public static void handleMouseDragged(int mouseX) {
        // Only acts after handleMouseClicked recorded an anchor inside the bar.
        if (lastDragX < 0) return;
        int delta = mouseX - lastDragX;
        // Absolute from the anchor, so the strip follows the pointer 1:1; dragging 30 px right
        // from offset 40 gives 10.
        scrollOffset = dragStartScroll - delta;
        if (scrollOffset < 0) scrollOffset = 0;
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
    }

    /** 鼠标松开时重置拖拽状态 */
    public static void handleMouseReleased() {
        // Ends the drag so further moves are ignored until the next press in the bar.
        lastDragX = -1;
    }

    /** 获取当前悬停的干员 id（每帧由 render 更新） */
    public static String getHoveredOperatorId() {
        // Null when the pointer was over no icon during the last render.
        return hoveredOperatorId;
    }

    /** 渲染当前选中干员的预览立绘 */
    public static void renderSelectedPreview(GuiGraphics g, int screenWidth, int screenHeight) {
        // The pending id wins, so a first click already previews that operator before it is
        // confirmed.
        String selectedId = pendingCharacterId != null && !pendingCharacterId.isBlank()
                ? pendingCharacterId
                : ClientCharacterSelectionState.selectedCharacterId();
        if (selectedId == null || selectedId.isBlank()) {
            return;
        }
        PreviewAsset asset = PREVIEWS.get(selectedId);
        if (asset == null) {
            return;
        }
        // With no colon, indexOf returns -1 and the whole id is used as the path.
        String path = selectedId.substring(selectedId.indexOf(':') + 1);
        ResourceLocation texture = new ResourceLocation("deltaforce", "textures/gui/operator_preview/" + path + ".png");
        if (Minecraft.m_91087_().m_91098_().m_213713_(texture).isEmpty()) {
            return;
        }
        // On a 320x240 screen: bottom = 128, area 280x96; the 568x288 luna asset scales by
        // min(0.49, 0.33) = 0.33 to 189x96, drawn at x = 65, y = 32.
        int top = 32;
        int bottom = screenHeight - BAR_LEFT - BAR_HEIGHT - 8;
        int availableWidth = Math.max(0, Math.min(960, screenWidth - 40));
        int availableHeight = Math.max(0, bottom - top);
        if (availableWidth == 0 || availableHeight == 0) {
            return;
        }
        float scale = Math.min((float) availableWidth / (float) asset.width(), (float) availableHeight / (float) asset.height());
        int drawWidth = Math.max(1, Math.round(asset.width() * scale));
        int drawHeight = Math.max(1, Math.round(asset.height() * scale));
        int x = (screenWidth - drawWidth) / 2;
        int y = top + (availableHeight - drawHeight) / 2;

        // Pushes the pose, translates and scales, draws at native size and pops, so the scale does
        // not leak into later drawing.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0.0F);
        g.m_280168_().m_85841_(scale, scale, 1.0F);
        g.m_280163_(texture, 0, 0, 0, 0, asset.width(), asset.height(), asset.width(), asset.height());
        g.m_280168_().m_85849_();
    }

    /**
     * A group's display title paired with the characters that have icons, in catalog order.
     */
    private record DisplayGroup(Component label, List<CharacterDefinition> characters) {}

    private record GroupDef(String folder, String titleKey) {}

    /**
     * Native pixel size of a preview texture.
     */
    private record PreviewAsset(int width, int height) {}
}
