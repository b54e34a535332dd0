/*
 * Shows a modal confirmation window for switching operator, in one of two modes: a confirm/cancel
 * pair tied to a character id, or a single-button notice that displays the driftwood item. The
 * static openers route the request to DFGUI_MAIN when it is the current screen, and otherwise show
 * this class as its own screen. Rendering and click handling each recompute the same window and
 * button geometry from the constants, so the two must be changed together. Confirm sends
 * C2S_SelectCharacter to the server. Confirm and close both clear Operator's pending state before
 * dismissing the window through the same route used to open it.
 */
package ralrator.DeltaForce.java.client.screen;

import com.brirono.dealt_force_skills.network.C2S_SelectCharacter;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class OperatorSwitchConfirmScreen extends Screen {

    private static final ResourceLocation BTN_CONFIRM = new ResourceLocation("deltaforce", "textures/temp/mod-gbutton-normal.png");
    private static final ResourceLocation BTN_CANCEL = new ResourceLocation("deltaforce", "textures/temp/mod-gbutton-update-hover.png");

    private static final int BTN_W = 144;
    private static final int BTN_H = 32;
    private static final int BTN_GAP = 12;
    private static final int WIN_PADDING = 16;
    private static final int TITLE_H = 32;
    private static final int ICON_SIZE = 16;
    private static final int ICON_AREA = 24;

    /**
     * Null in missing-driftwood mode, which is safe only because that mode's single button calls
     * close() and never confirm().
     */
    private final String characterId;
    private final boolean missingDriftwood;
    /**
     * Holds the empty stack in confirm mode and is drawn only in missing mode.
     */
    private final ItemStack driftwoodStack;

    public OperatorSwitchConfirmScreen(String characterId) {
        super(Component.m_237115_("message.dealt_force_skills.driftwood_confirm"));
        this.characterId = characterId;
        this.missingDriftwood = false;
        this.driftwoodStack = ItemStack.f_41583_;
    }

    /**
     * The boolean argument is never read, so any value builds the missing-driftwood variant.
     */
    public OperatorSwitchConfirmScreen(boolean missingDriftwood) {
        super(Component.m_237115_("message.dealt_force_skills.driftwood_missing_title"));
        this.characterId = null;
        this.missingDriftwood = true;
        this.driftwoodStack = new ItemStack((ItemLike) ModItems.DRIFTWOOD.get());
    }

    /**
     * When DFGUI_MAIN is open, the confirmation is shown inside it instead, and this class is not
     * created.
     */
    public static void open(String characterId) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof DFGUI_MAIN main) {
            main.showOperatorConfirm(characterId);
        } else {
            mc.m_91152_(new OperatorSwitchConfirmScreen(characterId));
        }
    }

    public static void openMissing() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof DFGUI_MAIN main) {
            main.showOperatorMissingConfirm();
        } else {
            mc.m_91152_(new OperatorSwitchConfirmScreen(true));
        }
    }

    private int contentWidth() {
        // Two buttons take 144*2+12 = 300 pixels and the single button takes 144, so the content
        // width is never below the button row.
        int buttonsW = missingDriftwood ? BTN_W : BTN_W * 2 + BTN_GAP;
        int titleW = f_96547_.m_92852_(f_96539_);
        int confirmW = f_96547_.m_92852_(Component.m_237115_("screen.dealt_force_skills.operator_confirm.confirm"));
        // Each label is measured on its own, but labels are drawn inside 144-pixel buttons, so a
        // wider window does not widen the buttons.
        int labelW = missingDriftwood ? confirmW : Math.max(confirmW,
                f_96547_.m_92852_(Component.m_237115_("screen.dealt_force_skills.operator_confirm.cancel")));
        return Math.max(Math.max(buttonsW, titleW), labelW);
    }

    private int windowWidth() {
        // With narrow text, confirm mode gives 300+32 = 332 pixels and missing mode gives 144+32 =
        // 176 pixels.
        return contentWidth() + WIN_PADDING * 2;
    }

    private int windowHeight() {
        // Padding is added only below the buttons, because the title band sits above them:
        // 32+32+16 = 80 in confirm mode and 32+24+32+16 = 104 in missing mode.
        return TITLE_H + (missingDriftwood ? ICON_AREA : 0)
                + BTN_H + WIN_PADDING;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x88000000);

        int winW = windowWidth();
        int winH = windowHeight();
        // Integer division centres the window, and an odd leftover pixel falls on the right or
        // bottom.
        int winX = (this.f_96543_ - winW) / 2;
        int winY = (this.f_96544_ - winH) / 2;

        graphics.m_280509_(winX, winY, winX + winW, winY + winH, 0xE0C8C8C8);
        // These four one-pixel strips draw the border over the edges of the filled window.
        graphics.m_280509_(winX, winY, winX + winW, winY + 1, 0xFF666666);
        graphics.m_280509_(winX, winY + winH - 1, winX + winW, winY + winH, 0xFF666666);
        graphics.m_280509_(winX, winY, winX + 1, winY + winH, 0xFF666666);
        graphics.m_280509_(winX + winW - 1, winY, winX + winW, winY + winH, 0xFF666666);

        // The title is centred on the screen width, which matches the window centre because the
        // window itself is centred.
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, winY + 12, 0xFF202020);

        if (missingDriftwood) {
            // In a 176-wide window this gives iconX = winX+80, and iconY sits 4 pixels into the
            // 24-pixel icon band below the title.
            int iconX = winX + (winW - ICON_SIZE) / 2;
            int iconY = winY + TITLE_H + 4;
            graphics.m_280480_(driftwoodStack, iconX, iconY);
            graphics.m_280370_(this.f_96547_, driftwoodStack, iconX, iconY);

            // The hover test uses half-open ranges on the 16x16 icon, so the tooltip appears only
            // while the cursor is over the icon.
            if (mouseX >= iconX && mouseX < iconX + ICON_SIZE && mouseY >= iconY && mouseY < iconY + ICON_SIZE) {
                graphics.m_280153_(this.f_96547_, driftwoodStack, mouseX, mouseY);
            }
        }

        // The button row starts right after the title band, or after the icon band as well in
        // missing mode, which matches windowHeight().
        int btnY = winY + TITLE_H + (missingDriftwood ? ICON_AREA : 0);
        int buttonsW = missingDriftwood ? BTN_W : BTN_W * 2 + BTN_GAP;
        int firstX = winX + (winW - buttonsW) / 2;

        if (missingDriftwood) {
            // In missing mode the single button reuses the confirm texture and label, but a click
            // on it only closes the window.
            graphics.m_280163_(BTN_CONFIRM, firstX, btnY, 0.0F, 0.0F, BTN_W, BTN_H, BTN_W, BTN_H);
            drawButtonLabel(graphics, firstX, btnY,
                    Component.m_237115_("screen.dealt_force_skills.operator_confirm.confirm"));
        } else {
            int confirmX = firstX;
            int cancelX = confirmX + BTN_W + BTN_GAP;
            graphics.m_280163_(BTN_CONFIRM, confirmX, btnY, 0.0F, 0.0F, BTN_W, BTN_H, BTN_W, BTN_H);
            graphics.m_280163_(BTN_CANCEL, cancelX, btnY, 0.0F, 0.0F, BTN_W, BTN_H, BTN_W, BTN_H);
            drawButtonLabel(graphics, confirmX, btnY,
                    Component.m_237115_("screen.dealt_force_skills.operator_confirm.confirm"));
            drawButtonLabel(graphics, cancelX, btnY,
                    Component.m_237115_("screen.dealt_force_skills.operator_confirm.cancel"));
        }
    }

    private void drawButtonLabel(GuiGraphics graphics, int x, int y, Component label) {
        // A label wider than 144 pixels gives a negative offset and spills past the button's left
        // edge.
        int textX = x + (BTN_W - f_96547_.m_92852_(label)) / 2;
        int textY = y + (BTN_H - f_96547_.f_92710_) / 2;
        graphics.m_280614_(this.f_96547_, label, textX, textY, 0xFFFFFFFF, true);
    }

    // Modal: swallows every click, even outside the buttons
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Any mismatch with the layout in the render method makes the hit boxes drift away from
        // the drawn buttons.
        if (button == 0) {
            int winW = windowWidth();
            int winH = windowHeight();
            int winX = (this.f_96543_ - winW) / 2;
            int winY = (this.f_96544_ - winH) / 2;
            int btnY = winY + TITLE_H + (missingDriftwood ? ICON_AREA : 0);
            int buttonsW = missingDriftwood ? BTN_W : BTN_W * 2 + BTN_GAP;
            int firstX = winX + (winW - buttonsW) / 2;

            // No packet is sent in this mode, and the pending selection is dropped.
            if (missingDriftwood) {
                if (mouseX >= firstX && mouseX < firstX + BTN_W && mouseY >= btnY && mouseY < btnY + BTN_H) {
                    this.close();
                    return true;
                }
            } else {
                int confirmX = firstX;
                int cancelX = confirmX + BTN_W + BTN_GAP;
                if (mouseX >= confirmX && mouseX < confirmX + BTN_W && mouseY >= btnY && mouseY < btnY + BTN_H) {
                    confirm();
                    return true;
                }
                if (mouseX >= cancelX && mouseX < cancelX + BTN_W && mouseY >= btnY && mouseY < btnY + BTN_H) {
                    this.close();
                    return true;
                }
            }
        }
        return true;
    }

    private void confirm() {
        // The packet is sent before the pending state is cleared, so the server receives the id
        // even though the local state is reset right after.
        NetworkHandler.sendToServer(new C2S_SelectCharacter(characterId));
        Operator.clearPending();
        closeModal();
    }

    private void close() {
        Operator.clearPending();
        closeModal();
    }

    /**
     * Inside DFGUI_MAIN only the embedded confirmation is hidden; otherwise passing null leaves
     * the screen entirely.
     */
    private void closeModal() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof DFGUI_MAIN main) {
            main.closeOperatorConfirm();
        } else {
            mc.m_91152_(null);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public boolean m_6913_() {
        return false;
    }
}
