package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.character.ModCharacters;
import com.brirono.dealt_force_skills.character.SkillDefinition;
import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.client.character.ClientCharacterSelectionState;

import java.util.function.Function;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * The skill row of a character kit, drawn like CommanderHudOverlay's: one 40-pixel slot per
 * active and core skill with its name, its detail (charges, ticks) or the ready text, and its key.
 */
final class KitHudOverlay {
    private static final int SLOT = 40;
    private static final int GAP = 4;

    private KitHudOverlay() {
    }

    static void draw(RenderGuiOverlayEvent.Post event, String characterId, Function<SkillSlot, String> detail) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (!SkillHudRenderCompat.shouldRender(event) || !ClientCharacterSelectionState.isSelectedCharacter(characterId)
                || minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) {
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        int x = ClientHudLayout.x(8);
        int y = ClientHudLayout.y(Math.max(8, g.m_280206_() - 68));
        drawSlot(g, minecraft.f_91062_, x, y, 0xFF69C5FF, characterId, SkillSlot.ACTIVE_1, KeybindRegister.ACTIVE_SKILL_1, detail);
        drawSlot(g, minecraft.f_91062_, x + SLOT + GAP, y, 0xFF80E0A8, characterId, SkillSlot.ACTIVE_2, KeybindRegister.ACTIVE_SKILL_2, detail);
        drawSlot(g, minecraft.f_91062_, x + (SLOT + GAP) * 2, y, 0xFFFFC85A, characterId, SkillSlot.CORE, KeybindRegister.CORE_SKILL, detail);
    }

    private static void drawSlot(GuiGraphics g, Font font, int x, int y, int accent, String characterId, SkillSlot slot,
                                 KeyMapping key, Function<SkillSlot, String> detail) {
        try (ClientHudLayout.ButtonScale ignored = ClientHudLayout.scaleButton(g, x, y, SLOT)) {
            g.m_280509_(x, y, x + SLOT, y + SLOT, 0xAA101216);
            g.m_280509_(x, y, x + SLOT, y + 1, accent);
            g.m_280509_(x, y + SLOT - 1, x + SLOT, y + SLOT, accent);
            g.m_280509_(x, y, x + 1, y + SLOT, accent);
            g.m_280509_(x + SLOT - 1, y, x + SLOT, y + SLOT, accent);
            g.m_280509_(x + 5, y + 5, x + SLOT - 5, y + 27, 0xDD171A20);
            String name = ModCharacters.get(characterId).flatMap(def -> def.skill(slot)).map(SkillDefinition::displayName)
                    .orElseGet(Component::m_237119_).getString();
            HudTextHelper.drawCenteredFitted(g, font, name, x + SLOT / 2, y + 11, SLOT - 10, 0xFFFFFFFF);
            String status = detail.apply(slot);
            HudTextHelper.drawCenteredFitted(g, font, status.isBlank()
                    ? Component.m_237115_("hud.dealt_force_skills.commander.ready").getString() : status, x + SLOT / 2, y + 22, SLOT - 10, 0xFF9BF0B8);
            HudTextHelper.drawCenteredFitted(g, font, key == null ? "?" : key.m_90863_().getString(), x + SLOT / 2, y + 31, SLOT - 8, 0xFFCBD1D8);
        }
    }

    /** Negative values print as 0. */
    static String charges(int current, int max) {
        return Math.max(0, current) + "/" + Math.max(0, max);
    }
}
