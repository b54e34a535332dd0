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
        if (!shown(event, characterId)) {
            return;
        }
        row(event.getGuiGraphics(), (g, font, x, y, slot, key) -> {
            String name = ModCharacters.get(characterId).flatMap(def -> def.skill(slot)).map(SkillDefinition::displayName)
                    .orElseGet(Component::m_237119_).getString();
            String status = detail.apply(slot);
            texts(g, font, x, y, name, status.isBlank() ? Component.m_237115_("hud.dealt_force_skills.commander.ready").getString() : status,
                    0xFF9BF0B8, key);
        });
    }

    /** Whether the HUD is drawn now and characterId is the player's character. */
    static boolean shown(RenderGuiOverlayEvent.Post event, String characterId) {
        Minecraft minecraft = Minecraft.m_91087_();
        return SkillHudRenderCompat.shouldRender(event) && ClientCharacterSelectionState.isSelectedCharacter(characterId)
                && minecraft.f_91074_ != null && !minecraft.f_91066_.f_92062_;
    }

    /** What a slot shows inside its frame. */
    interface Content {
        void draw(GuiGraphics g, Font font, int x, int y, SkillSlot slot, KeyMapping key);
    }

    /** The framed slots of ACTIVE_1, ACTIVE_2 and CORE, side by side at the bottom left, with their content. */
    static void row(GuiGraphics g, Content content) {
        Font font = Minecraft.m_91087_().f_91062_;
        int x = ClientHudLayout.x(8);
        int y = ClientHudLayout.y(Math.max(8, g.m_280206_() - 68));
        drawSlot(g, font, x, y, 0xFF69C5FF, SkillSlot.ACTIVE_1, KeybindRegister.ACTIVE_SKILL_1, content);
        drawSlot(g, font, x + SLOT + GAP, y, 0xFF80E0A8, SkillSlot.ACTIVE_2, KeybindRegister.ACTIVE_SKILL_2, content);
        drawSlot(g, font, x + (SLOT + GAP) * 2, y, 0xFFFFC85A, SkillSlot.CORE, KeybindRegister.CORE_SKILL, content);
    }

    private static void drawSlot(GuiGraphics g, Font font, int x, int y, int accent, SkillSlot slot, KeyMapping key, Content content) {
        try (ClientHudLayout.ButtonScale ignored = ClientHudLayout.scaleButton(g, x, y, SLOT)) {
            g.m_280509_(x, y, x + SLOT, y + SLOT, 0xAA101216);
            g.m_280509_(x, y, x + SLOT, y + 1, accent);
            g.m_280509_(x, y + SLOT - 1, x + SLOT, y + SLOT, accent);
            g.m_280509_(x, y, x + 1, y + SLOT, accent);
            g.m_280509_(x + SLOT - 1, y, x + SLOT, y + SLOT, accent);
            g.m_280509_(x + 5, y + 5, x + SLOT - 5, y + 27, 0xDD171A20);
            content.draw(g, font, x, y, slot, key);
        }
    }

    /** A slot's skill name, its status in statusColor and its key. */
    static void texts(GuiGraphics g, Font font, int x, int y, String name, String status, int statusColor, KeyMapping key) {
        HudTextHelper.drawCenteredFitted(g, font, name, x + SLOT / 2, y + 11, SLOT - 10, 0xFFFFFFFF);
        HudTextHelper.drawCenteredFitted(g, font, status, x + SLOT / 2, y + 22, SLOT - 10, statusColor);
        HudTextHelper.drawCenteredFitted(g, font, key == null ? "?" : key.m_90863_().getString(), x + SLOT / 2, y + 31, SLOT - 8, 0xFFCBD1D8);
    }

    /** Negative values print as 0. */
    static String charges(int current, int max) {
        return Math.max(0, current) + "/" + Math.max(0, max);
    }
}
