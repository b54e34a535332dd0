package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.character.CharacterDefinition;
import com.brirono.dealt_force_skills.character.ModCharacters;
import com.brirono.dealt_force_skills.character.SkillDefinition;
import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.client.character.ClientCharacterSelectionState;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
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
        KitHudOverlay.row(event.getGuiGraphics(), (g, font, x, y, slot, key) -> {
            SkillDefinition skill = character.skill(slot).orElse(null);
            if (skill == null) {
                return;
            }
            int cooldown = ticksLeft(character.name(), slot.name());
            // An unimplemented skill shows no status.
            String status = cooldown > 0 ? Math.max(1, (cooldown + 19) / 20) + "s"
                    : skill.implemented() ? Component.m_237115_("hud.dealt_force_skills.commander.ready").getString() : "";
            KitHudOverlay.texts(g, font, x, y, skill.displayName().getString(), status, cooldown > 0 ? 0xFFFFE19A : 0xFF9BF0B8, key);
        });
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
        return KitHudOverlay.shown(event, characterId) ? ModCharacters.get(characterId).orElse(null) : null;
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
