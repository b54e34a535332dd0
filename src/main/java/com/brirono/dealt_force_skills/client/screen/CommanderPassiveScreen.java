/*
 * Client screen listing the characters offered as commander passive sources, ten per page in two
 * columns, where each button toggles one passive on or off. A toggle first updates
 * ClientCommanderState and then sends C2S_ToggleCommanderPassive to the server. Enabling is capped
 * at four unless the state reports the limit unlocked. Layout is recomputed through m_232761_
 * after each toggle, after each page change, and whenever the state revision seen on tick differs
 * from the stored one.
 */
package com.brirono.dealt_force_skills.client.screen;

import com.brirono.dealt_force_skills.character.CharacterDefinition;
import com.brirono.dealt_force_skills.character.SkillDefinition;
import com.brirono.dealt_force_skills.character.commander.CommanderSkillChoice;
import com.brirono.dealt_force_skills.character.commander.CommanderStateManager;
import com.brirono.dealt_force_skills.client.character.ClientCommanderState;
import com.brirono.dealt_force_skills.network.C2S_ToggleCommanderPassive;
import com.brirono.dealt_force_skills.network.NetworkHandler;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class CommanderPassiveScreen extends Screen {
    private static final int PAGE_SIZE = 10;

    private final Screen parent;
    private int page;
    /**
     * Revision of ClientCommanderState at the last layout; m_86600_ compares it against the
     * current revision to detect outside changes.
     */
    private long stateRevision;

    public CommanderPassiveScreen(Screen parent) {
        super(Component.m_237115_("screen.dealt_force_skills.commander.passive.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        this.stateRevision = ClientCommanderState.revision();
        var candidates = candidates();
        // Ceiling division with a floor of one page: 23 candidates give (23+9)/10 = 3 pages, and
        // zero candidates still give 1.
        int maxPage = Math.max(1, (candidates.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        // Clamps the kept page index in case the candidate list shrank, e.g. page 2 with only 1
        // page left becomes 0.
        this.page = Math.max(0, Math.min(this.page, maxPage - 1));
        int panelWidth = panelWidth();
        int panelHeight = panelHeight();
        int x = (this.f_96543_ - panelWidth) / 2;
        int y = Math.max(6, (this.f_96544_ - panelHeight) / 2);
        // Two columns, with 36 pixels of side and middle margins removed: panelWidth 620 gives 292
        // per column, never under 120.
        int columnWidth = Math.max(120, (panelWidth - 36) / 2);
        int start = page * PAGE_SIZE;
        int end = Math.min(candidates.size(), start + PAGE_SIZE);
        boolean unlimited = ClientCommanderState.passiveLimitUnlocked();
        int enabledCount = ClientCommanderState.enabledPassiveCount();
        for (int index = start; index < end; index++) {
            CharacterDefinition candidate = candidates.get(index);
            boolean selected = ClientCommanderState.isPassiveEnabled(candidate.id());
            int local = index - start;
            // Fills row by row: local index 5 gives column 1, row 2, drawn at x+12+columnWidth+12,
            // y+54+60.
            int column = local % 2;
            int row = local / 2;
            Button button = Button.m_253074_(passiveLabel(candidate, selected), pressed -> {
                // Reads the live state at press time rather than the captured selected value,
                // since it may have changed since layout.
                boolean newEnabled = !ClientCommanderState.isPassiveEnabled(candidate.id());
                // Enabling is capped at 4 passives unless the limit is unlocked
                if (newEnabled && !ClientCommanderState.passiveLimitUnlocked() && ClientCommanderState.enabledPassiveCount() >= 4) {
                    // Ignores the press when it would exceed the cap; this is needed because the
                    // button's f_93623_ flag was computed from counts at layout time.
                    return;
                }
                ClientCommanderState.setPassiveEnabled(candidate.id(), newEnabled);
                NetworkHandler.sendToServer(new C2S_ToggleCommanderPassive(candidate.id(), newEnabled));
                this.m_232761_();
            }).m_252987_(x + 12 + column * (columnWidth + 12), y + 54 + row * 30, columnWidth, 24)
                    .m_257505_(Tooltip.m_257550_(candidate.skill(CommanderSkillChoice.PASSIVE_1.skillSlot())
                            .map(SkillDefinition::displayDescription)
                            .orElse(Component.m_237119_())))
                    .m_253136_();
            // f_93623_ is true when this passive is already selected, when the limit is unlocked,
            // or when fewer than 4 are enabled.
            button.f_93623_ = selected || unlimited || enabledCount < 4;
            this.m_142416_(button);
        }
        this.m_142416_(Button.m_253074_(Component.m_237113_("<"), btn -> {
            this.page = Math.max(0, this.page - 1);
            this.m_232761_();
        }).m_252987_(x + 12, y + panelHeight - 32, 40, 24).m_253136_());
        // Displays the one-based page and total; its handler does nothing.
        this.m_142416_(Button.m_253074_(Component.m_237110_("screen.dealt_force_skills.commander.passive.page", this.page + 1, maxPage), btn -> {
        }).m_252987_(x + 58, y + panelHeight - 32, 120, 24).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_(">"), btn -> {
            this.page = Math.min(maxPage - 1, this.page + 1);
            this.m_232761_();
        }).m_252987_(x + 184, y + panelHeight - 32, 40, 24).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.back"), btn -> this.m_7379_())
                .m_252987_(x + panelWidth - 132, y + panelHeight - 32, 120, 24)
                .m_253136_());
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Catches state changes arriving from outside this screen, such as server updates, and
        // lays the buttons out again.
        if (this.stateRevision != ClientCommanderState.revision()) {
            this.stateRevision = ClientCommanderState.revision();
            this.m_232761_();
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws, in order, a translucent panel, a 2-pixel accent strip, the title and the count
        // line. super comes last so the buttons paint over the panel.
        this.m_280273_(graphics);
        int panelWidth = panelWidth();
        int panelHeight = panelHeight();
        int x = (this.f_96543_ - panelWidth) / 2;
        int y = Math.max(6, (this.f_96544_ - panelHeight) / 2);
        graphics.m_280509_(x, y, x + panelWidth, y + panelHeight, 0xF0141B22);
        graphics.m_280509_(x, y, x + panelWidth, y + 2, 0xFF38BDF8);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, y + 10, 0xFFFFFF);
        Component countText = ClientCommanderState.passiveLimitUnlocked()
                ? Component.m_237115_("screen.dealt_force_skills.commander.passive.unlimited")
                : Component.m_237110_("screen.dealt_force_skills.commander.passive.count", ClientCommanderState.enabledPassiveCount(), 4);
        graphics.m_280653_(this.f_96547_, countText, this.f_96543_ / 2, y + 30, 0xFFB8C5D1);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private Component passiveLabel(CharacterDefinition candidate, boolean selected) {
        return Component.m_237113_(selected ? "[x] " : "[ ] ")
                .m_130940_(selected ? ChatFormatting.GREEN : ChatFormatting.GRAY)
                .m_7220_(candidate.displayName().m_6881_().m_130940_(ChatFormatting.WHITE));
    }

    private List<CharacterDefinition> candidates() {
        return CommanderStateManager.availableSources(CommanderSkillChoice.PASSIVE_1);
    }

    private int panelWidth() {
        // Screen width minus 20, kept within 320 to 620: width 300 gives 320, width 1000 gives
        // 620.
        return Math.min(620, Math.max(320, this.f_96543_ - 20));
    }

    private int panelHeight() {
        // At most 250, and otherwise 12 less than the screen height.
        return Math.min(this.f_96544_ - 12, 250);
    }

    @Override
    public void m_7379_() {
        // Returns to the screen that opened this one instead of closing to the game.
        Minecraft.m_91087_().m_91152_(this.parent);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
