/*
 * Shows an information panel near the top-right for the GroundItemEntity under the crosshair.
 * renderOverlay runs every frame and keeps the target and a fade value in static fields, so the
 * panel fades in and out over about ten frames and keeps showing the last target while it fades.
 * renderItemInfo measures the text, sizes the box and draws the name, quality line, separator,
 * enlarged item icon, wrapped description and pickup hint. The description comes from
 * ItemDescriptionLoader; if that is empty, the tooltip lines are used and a one-time chat notice
 * is sent for each item id.
 */
package ralrator.DeltaForce.java.client.overlay;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brirono.dealt_force_skills.item.DfsItemQuality;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ralrator.DeltaForce.java.entity.GroundItemEntity;
import ralrator.DeltaForce.java.item.DeltaForceItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 地上物品信息显示
 * 当玩家瞄准 GroundItemEntity 时显示物品信息面板
 */
public class GroundItemOverlay {

    /**
     * Exposes renderOverlay as an IGuiOverlay.
     */
    public static final IGuiOverlay OVERLAY = GroundItemOverlay::renderOverlay;

    /**
     * Runs from 0 to 1 in steps of 0.1 per frame and sets every alpha in the panel.
     */
    private static float fadeProgress = 0.0f;
    /**
     * Kept after the crosshair leaves, so the panel can fade out showing the old item.
     */
    private static GroundItemEntity currentTarget = null;
    /**
     * Set when aim moves to a different entity and reset to 0 when the fade-out ends.
     */
    private static long lastDropTime = 0L;

    private static void renderOverlay(ForgeGui gui, GuiGraphics graphics,
                                      float partialTick, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        // When the f_92062_ option is set, or there is no player or level, state is cleared at
        // once with no fade-out.
        if (mc.f_91066_.f_92062_ || mc.f_91074_ == null || mc.f_91073_ == null) {
            fadeProgress = 0.0f;
            currentTarget = null;
            return;
        }

        HitResult hitResult = mc.f_91077_;
        GroundItemEntity targetEntity = null;

        if (hitResult != null && hitResult.m_6662_() == HitResult.Type.ENTITY) {
            EntityHitResult entityHitResult = (EntityHitResult) hitResult;
            Entity entity = entityHitResult.m_82443_();

            // Entities holding an empty stack are not targeted, so the panel fades out over them.
            if (entity instanceof GroundItemEntity groundItem && !groundItem.getItem().m_41619_()) {
                targetEntity = groundItem;

                // 刚开始瞄准新物品时记录时间
                if (currentTarget != targetEntity) {
                    // currentTarget still holds last frame's target here, since it is updated only
                    // further down.
                    lastDropTime = System.currentTimeMillis();
                }
            }
        }

        if (targetEntity != null) {
            // 淡入动画
            fadeProgress = Math.min(1.0f, fadeProgress + 0.1f);
            // From 0, the panel reaches full opacity after ten frames; Math.min absorbs float
            // error so it never goes past 1.
            currentTarget = targetEntity;
        } else {
            // 淡出动画
            fadeProgress = Math.max(0.0f, fadeProgress - 0.1f);
            // Subtracting 0.1 repeatedly can leave a tiny float remainder instead of exactly 0, so
            // anything at or below 0.01 counts as finished.
            if (fadeProgress <= 0.01f) {
                fadeProgress = 0.0f;
                currentTarget = null;
                lastDropTime = 0L;
                return;
            }
        }

        // During fade-out this draws the previous target with its shrinking alpha.
        if (currentTarget != null && fadeProgress > 0.0f) {
            renderItemInfo(graphics, mc, currentTarget, fadeProgress, screenWidth);
        }
    }

    // 渲染物品详细信息面板
    private static void renderItemInfo(GuiGraphics graphics, Minecraft mc,
                                       GroundItemEntity entity, float alpha, int screenWidth) {
        PoseStack poseStack = graphics.m_280168_();
        // Outer push, matched by the pop at the end of renderItemInfo.
        poseStack.m_85836_();

        ItemStack itemStack = entity.getItem();
        // The quality picks the text color, or the rainbow path for COLORFUL.
        DfsItemQuality quality = DfsItemQuality.of(itemStack);

        // 物品信息
        Component itemName = itemStack.m_41786_();
        // Builds a translatable line whose argument is the quality's own translation key.
        Component qualityLine = Component.m_237110_(
                "tooltip.dealt_force_skills.quality",
                new Object[]{Component.m_237115_("quality.dealt_force_skills." + quality.key())}
        );

        // 获取文件读取的物品描述
        String description = getDescription(entity);

        // 布局参数
        int padding = 8;
        // All layout values are GUI pixels; the icon box is 40 square.
        int itemDisplaySize = 40;
        int lineHeight = 10;
        int topPadding = 10;
        int bottomPadding = 18;

        // 预计算描述文本宽度
        List<String> wrappedDescLines = new ArrayList<>();
        if (description != null) {
            // Each paragraph is wrapped on its own, so the file's line breaks are kept.
            String[] paragraphs = description.split("\n");
            for (String paragraph : paragraphs) {
                wrappedDescLines.addAll(wrapText(paragraph));
            }
        }

        // Width is measured from the unwrapped name and quality line and from each wrapped
        // description line.
        int maxTextWidth = 0;
        maxTextWidth = Math.max(maxTextWidth, mc.f_91062_.m_92852_(itemName));
        maxTextWidth = Math.max(maxTextWidth, mc.f_91062_.m_92852_(qualityLine));
        for (String line : wrappedDescLines) {
            maxTextWidth = Math.max(maxTextWidth, mc.f_91062_.m_92895_(line));
        }

        // Example: widest text 120 gives 120+16+40+8 = 184. On a 200-wide screen the cap is
        // max(150, 160) = 160, so the box is 160. It is never narrower than 150, even on small
        // screens.
        int boxWidth = Math.max(150, maxTextWidth + padding * 2 + itemDisplaySize + 8);
        boxWidth = Math.min(boxWidth, Math.max(150, screenWidth - 40));

        // 计算高度
        int nameHeight = lineHeight * 2;
        int itemAreaHeight = itemDisplaySize + 4;
        int descHeight = wrappedDescLines.size() * lineHeight;
        // Example with 3 description lines: 10+20+4+44+4+30+18 = 130 px.
        int boxHeight = Math.max(60, topPadding + nameHeight + 4 + itemAreaHeight + 4 + descHeight + bottomPadding);

        // 位置
        int boxX = screenWidth - boxWidth - 20;
        int boxY = 60;

        // Blending makes the alpha bytes in the colors below take effect; it is turned off again
        // before the final pop.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // 深色背景
        int backgroundColor = (int) (alpha * 240) << 24 | 0x1E1E1E;

        // 外边框（黑色）
        graphics.m_280509_(boxX - 1, boxY - 1, boxX + boxWidth + 1, boxY + boxHeight + 1, 0xFF000000);
        // 主背景
        graphics.m_280509_(boxX, boxY, boxX + boxWidth, boxY + boxHeight, backgroundColor);

        // 内边框
        int borderColorTop = (int) (alpha * 200) << 24 | 0x5A5A5A;
        // Alpha goes into the top byte: at alpha 0.5, (int)(0.5*200) = 100 is shifted left 24 bits
        // and OR'd with the RGB.
        int borderColorBottom = (int) (alpha * 200) << 24 | 0x3A3A3A;
        // 上边框
        graphics.m_280509_(boxX, boxY, boxX + boxWidth, boxY + 1, borderColorTop);
        // 下边框
        graphics.m_280509_(boxX, boxY + boxHeight - 1, boxX + boxWidth, boxY + boxHeight, borderColorBottom);
        // 左边框
        graphics.m_280509_(boxX, boxY, boxX + 1, boxY + boxHeight, borderColorTop);
        // 右边框
        graphics.m_280509_(boxX + boxWidth - 1, boxY, boxX + boxWidth, boxY + boxHeight, borderColorBottom);

        // 物品名称和品质（彩色品质支持流动彩虹效果）
        if (quality == DfsItemQuality.COLORFUL) {
            // Both lines share one phase, so their colors move in step.
            float rainbowPhase = DfsItemQuality.rainbowPhase();
            int textAlpha = (int) (alpha * 255);
            // 物品名称使用流动彩虹
            drawFlowingRainbowString(graphics, mc, itemName.getString(), boxX + padding, boxY + topPadding, textAlpha, rainbowPhase);
            // 品质行也使用流动彩虹
            drawFlowingRainbowString(graphics, mc, qualityLine.getString(), boxX + padding, boxY + topPadding + lineHeight, textAlpha, rainbowPhase);
        } else {
            // The alpha byte is OR'd onto quality.color() for both the name and the quality line.
            int nameColor = (int) (alpha * 255) << 24 | quality.color();
            graphics.m_280614_(mc.f_91062_, itemName, boxX + padding, boxY + topPadding, nameColor, false);
            graphics.m_280614_(mc.f_91062_, qualityLine, boxX + padding, boxY + topPadding + lineHeight, nameColor, false);
        }

        // 分隔线
        int currentY = boxY + topPadding + nameHeight + 4;
        // The separator sits 4 px below the two-line name block.
        int separatorY = currentY;
        int lineColor = (int) (alpha * 100) << 24 | 0x666666;
        graphics.m_280509_(boxX + padding, separatorY, boxX + boxWidth - padding, separatorY + 1, lineColor);
        // Another 4 px gap before the icon box; with the 40 px box this matches itemAreaHeight of
        // 44.
        currentY += 4;

        // 物品区域
        int itemBoxX = boxX + padding;
        int itemBoxY = currentY;
        int itemBoxColor = (int) (alpha * 150) << 24 | 0x2A2A2A;
        graphics.m_280509_(itemBoxX, itemBoxY, itemBoxX + itemDisplaySize, itemBoxY + itemDisplaySize, itemBoxColor);
        graphics.m_280637_(itemBoxX, itemBoxY, itemDisplaySize, itemDisplaySize, borderColorTop);

        // 渲染物品
        poseStack.m_85836_();
        // Moves to the box center and scales by 2, so a 16 px item drawn at (-8,-8) becomes 32 px
        // centered in the 40 px box.
        poseStack.m_252880_(itemBoxX + itemDisplaySize / 2.0f, itemBoxY + itemDisplaySize / 2.0f, 0);
        poseStack.m_85841_(2.0f, 2.0f, 1.0f);
        ItemStack displayStack = itemStack;
        // Raw materials are shown with the TEMP_DF item's icon instead of their own.
        if (DeltaForceItems.isRawMaterial(itemStack)) {
            displayStack = new ItemStack(DeltaForceItems.TEMP_DF.get());
        }
        graphics.m_280203_(displayStack, -8, -8);
        // Pops only the icon transform, back to the outer pushed pose.
        poseStack.m_85849_();

        // 描述文本
        if (!wrappedDescLines.isEmpty()) {
            // Description lines start 8 px right of the icon box and 2 px below its top.
            int descStartX = itemBoxX + itemDisplaySize + 8;
            int descStartY = itemBoxY + 2;
            int textColor = (int) (alpha * 200) << 24 | 0xAAAAAA;

            int descY = descStartY;
            for (String line : wrappedDescLines) {
                graphics.m_280056_(mc.f_91062_, line, descStartX, descY, textColor, false);
                descY += lineHeight;
            }
        }

        // 拾取提示
        String pickupHint = "[右键拾取]";
        int hintColor = (int) (alpha * 220) << 24 | 0xFFD700;
        // The hint sits 2 px into the bottom padding, 16 px above the box's bottom edge.
        int hintY = boxY + boxHeight - bottomPadding + 2;
        int hintX = boxX + padding;
        graphics.m_280056_(mc.f_91062_, pickupHint, hintX, hintY, hintColor, false);

        RenderSystem.disableBlend();
        poseStack.m_85849_();
    }

    private static void drawFlowingRainbowString(GuiGraphics graphics, Minecraft mc,
                                                 String text, int x, int y, int alpha, float phase) {
        // One code point is drawn at a time so each gets its own rainbow color, and x advances by
        // that glyph's measured width.
        int currentX = x;
        int charIndex = 0;

        for (int i = 0; i < text.length(); ) {
            // codePointAt and charCount keep surrogate pairs together, so a supplementary
            // character is drawn as one glyph.
            int codePoint = text.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            // charIndex counts code points, not chars, so the color step is one per visible
            // character.
            int color = DfsItemQuality.rainbowColor(phase, charIndex, alpha);
            graphics.m_280056_(mc.f_91062_, ch, currentX, y, color, false);
            currentX += mc.f_91062_.m_92895_(ch);
            i += Character.charCount(codePoint);
            charIndex++;
        }
    }

    // 自动换行
    private static List<String> wrapText(String text) {
        List<String> lines = new ArrayList<>();
        // Empty paragraphs give no lines, so blank lines in a description disappear.
        if (text == null || text.isEmpty()) {
            return lines;
        }

        // Splits every 25 chars rather than by pixel width. Example: a 60-char paragraph becomes
        // lines of 25, 25 and 10.
        int maxChars = 25;
        for (int i = 0; i < text.length(); i += maxChars) {
            int end = Math.min(i + maxChars, text.length());
            lines.add(text.substring(i, end));
        }

        return lines;
    }

    // 防刷屏的信息记录
    private static final Set<ResourceLocation> warnedItems = new HashSet<>();
    
    // 获取物品描述（优先使用描述文件，回退到 Tooltip）
    private static String getDescription(GroundItemEntity entity) {
        ItemStack itemStack = entity.getItem();
        
        // A non-empty file description wins and skips both the notice and the tooltip.
        String fileDescription = ItemDescriptionLoader.getDescription(itemStack);
        if (fileDescription != null && !fileDescription.isEmpty()) {
            return fileDescription;
        }

        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(itemStack.m_41720_());
        // add returns false for ids already seen, so the chat notice appears at most once per item
        // id while the class is loaded.
        if (itemId != null && warnedItems.add(itemId)) {
            Minecraft mc = Minecraft.m_91087_();
            // Without a player no message is sent, but the id is already in the set, so it is
            // never warned about later.
            if (mc.f_91074_ != null) {
                String locKey = itemStack.m_41720_().m_5524_();
                mc.f_91074_.m_5661_(
                    Component.m_237113_("§e[DF] §f" + locKey + " §e(" + itemId + ") 未添加描述文件，建议添加，目前自动从物品定义设置，可能失败"),
                    false
                );
            }
        }
        
        // The tooltip fallback is rebuilt on every frame the item is shown.
        return getFallbackDescription(itemStack);
    }
    
    // 从 Tooltip 获取描述（回退方案）
    private static String getFallbackDescription(ItemStack itemStack) {
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null || mc.f_91074_ == null) {
                return null;
            }

            List<Component> tooltip = itemStack.m_41651_(mc.f_91074_, TooltipFlag.Default.f_256752_);

            // 跳过名称行
            if (tooltip.size() <= 1) {
                return null;
            }

            StringBuilder sb = new StringBuilder();
            // Lines are joined with \n so renderItemInfo splits them back into paragraphs.
            for (int i = 1; i < tooltip.size(); i++) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                String rawString = safeGetString(tooltip.get(i));
                sb.append(rawString);
            }

            String result = sb.toString();
            return result.isEmpty() ? null : result;
        } catch (Exception e) {
            // Any exception while building the tooltip yields no description, so the panel still
            // renders.
            return null;
        }
    }
    
    // 安全获取组件字符串，检测到翻译失败时尝试重新翻译
    private static String safeGetString(Component component) {
        String result = component.getString();
        
        // Only results starting with one of these key prefixes are checked again.
        if (result.startsWith("item.") || result.startsWith("tooltip.") || 
            result.startsWith("block.") || result.startsWith("quality.") ||
            result.startsWith("faction.") || result.startsWith("coverage.") ||
            result.startsWith("noise_reduction.") || result.startsWith("value.")) {
            
            ComponentContents contents = component.m_214077_();
            if (contents instanceof TranslatableContents translatable) {
                String key = translatable.m_237508_();
                // Retries only when the rendered text equals its own key. If I18n also returns the
                // key, the raw string is kept.
                if (result.equals(key)) {
                    String translated = I18n.m_118938_(key);
                    if (!translated.equals(key)) {
                        return translated;
                    }
                }
            }
        }
        
        return result;
    }
}
