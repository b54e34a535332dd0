package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.character.CharacterDefinition;
import com.brirono.dealt_force_skills.character.ModCharacters;
import com.brirono.dealt_force_skills.character.SkillDefinition;
import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.client.character.ClientCharacterSelectionState;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * The skill row of a character whose overlay has no client state to draw it from: each skill key
 * with the skill's name, its cooldown or ready, and the key, in CommanderHudOverlay's style. Every
 * kit's HUD sync (S2C_SyncCharacterHud) passes through accept, which keeps each slot's cooldown
 * (ticks left, under the slot's name) and the kit's "Status" translation key ("StatusTicks" limits
 * how long it shows), which the character's own overlay draws above the row with status().
 */
public final class GenericSkillHudOverlay {
    private static final int SLOT = 40;
    private static final int GAP = 4;
    /** The characters whose overlays draw their own row from a Client*HudState, and the commander. */
    private static final Set<String> OWN_ROW = Set.of("commander", "d_wolf", "vyron", "nox", "tempest", "stinger", "vlinder",
            "sineva", "uluru", "gizmo", "shepherd", "n_two", "luna", "hackclaw", "morse", "raptor");
    private static final Map<String, CompoundTag> DATA = new ConcurrentHashMap<>();
    private static final Map<String, Long> RECEIVED = new ConcurrentHashMap<>();

    private GenericSkillHudOverlay() {
    }

    public static void accept(String character, CompoundTag data) {
        DATA.put(character, data);
        RECEIVED.put(character, now());
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        CharacterDefinition character = selected(event, ClientCharacterSelectionState.selectedCharacterId());
        if (character == null || OWN_ROW.contains(character.name())) {
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        Font font = Minecraft.m_91087_().f_91062_;
        int x = ClientHudLayout.x(8);
        int y = ClientHudLayout.y(Math.max(8, g.m_280206_() - 68));
        drawSlot(g, font, x, y, 0xFF69C5FF, character, SkillSlot.ACTIVE_1, KeybindRegister.ACTIVE_SKILL_1);
        drawSlot(g, font, x + SLOT + GAP, y, 0xFF80E0A8, character, SkillSlot.ACTIVE_2, KeybindRegister.ACTIVE_SKILL_2);
        drawSlot(g, font, x + (SLOT + GAP) * 2, y, 0xFFFFC85A, character, SkillSlot.CORE, KeybindRegister.CORE_SKILL);
    }

    /** The status that the kit of characterId sent, above the skill row, while it is the player's character. */
    public static void status(RenderGuiOverlayEvent.Post event, String characterId) {
        CharacterDefinition character = selected(event, characterId);
        CompoundTag data = character == null ? null : DATA.get(character.name());
        if (data == null || !data.m_128441_("Status")) {
            return;
        }
        int left = ticksLeft(character.name(), "StatusTicks");
        if (data.m_128441_("StatusTicks") && left <= 0) {
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        String text = Component.m_237115_(data.m_128461_("Status")).getString() + (left > 0 ? " " + (left + 19) / 20 + "s" : "");
        int y = ClientHudLayout.y(Math.max(8, g.m_280206_() - 68));
        g.m_280614_(Minecraft.m_91087_().f_91062_, Component.m_237113_(text), ClientHudLayout.x(8), y - 12, 0xFFFFD866, true);
    }

    /** The character when it is the player's and the HUD is drawn now; otherwise null. */
    private static CharacterDefinition selected(RenderGuiOverlayEvent.Post event, String characterId) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (!SkillHudRenderCompat.shouldRender(event) || minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_
                || !ClientCharacterSelectionState.isSelectedCharacter(characterId)) {
            return null;
        }
        return ModCharacters.get(characterId).orElse(null);
    }

    private static void drawSlot(GuiGraphics g, Font font, int x, int y, int accent, CharacterDefinition character, SkillSlot slot, KeyMapping key) {
        try (ClientHudLayout.ButtonScale ignored = ClientHudLayout.scaleButton(g, x, y, SLOT)) {
            g.m_280509_(x, y, x + SLOT, y + SLOT, 0xAA101216);
            g.m_280509_(x, y, x + SLOT, y + 1, accent);
            g.m_280509_(x, y + SLOT - 1, x + SLOT, y + SLOT, accent);
            g.m_280509_(x, y, x + 1, y + SLOT, accent);
            g.m_280509_(x + SLOT - 1, y, x + SLOT, y + SLOT, accent);
            g.m_280509_(x + 5, y + 5, x + SLOT - 5, y + 27, 0xDD171A20);
            SkillDefinition skill = character.skill(slot).orElse(null);
            if (skill == null) {
                return;
            }
            HudTextHelper.drawCenteredFitted(g, font, skill.displayName().getString(), x + SLOT / 2, y + 11, SLOT - 10, 0xFFFFFFFF);
            int cooldown = ticksLeft(character.name(), slot.name());
            // An unimplemented skill shows no status.
            String status = cooldown > 0 ? Math.max(1, (cooldown + 19) / 20) + "s"
                    : skill.implemented() ? Component.m_237115_("hud.dealt_force_skills.commander.ready").getString() : "";
            HudTextHelper.drawCenteredFitted(g, font, status, x + SLOT / 2, y + 22, SLOT - 10, cooldown > 0 ? 0xFFFFE19A : 0xFF9BF0B8);
            HudTextHelper.drawCenteredFitted(g, font, key == null ? "?" : key.m_90863_().getString(), x + SLOT / 2, y + 31, SLOT - 8, 0xFFCBD1D8);
        }
    }

    /** The ticks left of what the kit sent under key, counted down since it came. */
    private static int ticksLeft(String character, String key) {
        CompoundTag data = DATA.get(character);
        return data == null ? 0 : (int) Math.max(0L, data.m_128451_(key) - (now() - RECEIVED.getOrDefault(character, 0L)));
    }

    private static long now() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft.f_91073_ == null ? 0L : minecraft.f_91073_.m_46467_();
    }
}
