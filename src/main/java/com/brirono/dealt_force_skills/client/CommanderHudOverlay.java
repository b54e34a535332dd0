/*
 * Draws a four-slot commander skill bar, with a tactical-point label above it, after each GUI
 * overlay pass, but only when both SkillHudRenderCompat and ClientCommanderState allow it. Each
 * slot turns its CommanderSkillChoice into a character id through ClientCommanderState.source. It
 * then takes the name from that character's skill in the given SkillSlot. Its status line joins
 * the choice's cooldown with a detail string read from that character's own client HUD state
 * class. Both core choices map to SkillSlot.CORE and share the core key, so only a shift hint on
 * the key label tells them apart.
 */
package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.character.ModCharacters;
import com.brirono.dealt_force_skills.character.SkillDefinition;
import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.character.commander.CommanderSkillChoice;
import com.brirono.dealt_force_skills.client.character.ClientCommanderState;
import com.brirono.dealt_force_skills.client.character.ClientDWolfHudState;
import com.brirono.dealt_force_skills.client.character.ClientGizmoHudState;
import com.brirono.dealt_force_skills.client.character.ClientHackclawHudState;
import com.brirono.dealt_force_skills.client.character.ClientLunaHudState;
import com.brirono.dealt_force_skills.client.character.ClientMorseHudState;
import com.brirono.dealt_force_skills.client.character.ClientNTwoHudState;
import com.brirono.dealt_force_skills.client.character.ClientNoxHudState;
import com.brirono.dealt_force_skills.client.character.ClientRaptorHudState;
import com.brirono.dealt_force_skills.client.character.ClientShepherdHudState;
import com.brirono.dealt_force_skills.client.character.ClientSinevaHudState;
import com.brirono.dealt_force_skills.client.character.ClientStingerHudState;
import com.brirono.dealt_force_skills.client.character.ClientTempestHudState;
import com.brirono.dealt_force_skills.client.character.ClientUluruHudState;
import com.brirono.dealt_force_skills.client.character.ClientVlinderHudState;
import com.brirono.dealt_force_skills.client.character.ClientVyronHudState;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dealt_force_skills", value = Dist.CLIENT)
public final class CommanderHudOverlay {
    /**
     * SLOT is the side of each square slot in pixels, and GAP separates slots, so slot n starts at
     * x + n * 44.
     */
    private static final int SLOT = 40;
    private static final int GAP = 4;

    private CommanderHudOverlay() {
    }

    /**
     * Skips drawing when either gate is false, when there is no local player, or when the options
     * flag f_92062_ is true.
     */
    @SubscribeEvent
    public static void render(RenderGuiOverlayEvent.Post event) {
        if (!SkillHudRenderCompat.shouldRender(event) || !ClientCommanderState.shouldRender()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) {
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        Font font = minecraft.f_91062_;
        // The bar sits 68 pixels above the value from g.m_280206_(), clamped to at least 8. For
        // example, a value of 60 gives 8 rather than -8. Both coordinates then pass through
        // ClientHudLayout.
        int x = ClientHudLayout.x(8);
        int y = ClientHudLayout.y(Math.max(8, g.m_280206_() - 68));
        // The points label is drawn 12 pixels above the slot row, with the shadow flag set.
        g.m_280614_(font, Component.m_237110_("hud.dealt_force_skills.commander.points", ClientCommanderState.tacticalPoints()), x, y - 12, 0xFFFFD866, true);
        // Slots run left to right as ACTIVE_1, ACTIVE_2, CORE_1 and CORE_2, at x offsets 0, 44, 88
        // and 132.
        drawSlot(g, font, x, y, 0xFF69C5FF, CommanderSkillChoice.ACTIVE_1, SkillSlot.ACTIVE_1, KeybindRegister.ACTIVE_SKILL_1, false);
        drawSlot(g, font, x + SLOT + GAP, y, 0xFF80E0A8, CommanderSkillChoice.ACTIVE_2, SkillSlot.ACTIVE_2, KeybindRegister.ACTIVE_SKILL_2, false);
        drawSlot(g, font, x + (SLOT + GAP) * 2, y, 0xFFFFC85A, CommanderSkillChoice.CORE_1, SkillSlot.CORE, KeybindRegister.CORE_SKILL, false);
        // The second core choice shares the core key and is shown with a shift hint.
        drawSlot(g, font, x + (SLOT + GAP) * 3, y, 0xFFFFA85A, CommanderSkillChoice.CORE_2, SkillSlot.CORE, KeybindRegister.CORE_SKILL, true);
    }

    /**
     * Everything is drawn inside the scale returned by ClientHudLayout.scaleButton, which
     * try-with-resources closes however the block exits. The slot gets three centred text rows at
     * y + 11, y + 22 and y + 31. Each row is fitted to the slot width less the side padding.
     */
    private static void drawSlot(GuiGraphics g, Font font, int x, int y, int accent, CommanderSkillChoice choice,
                                 SkillSlot slot, KeyMapping key, boolean alternateCore) {
        try (ClientHudLayout.ButtonScale ignored = ClientHudLayout.scaleButton(g, x, y, SLOT)) {
            // A translucent dark square forms the slot background.
            g.m_280509_(x, y, x + SLOT, y + SLOT, 0xAA101216);
            // These four fills draw a 1-pixel accent border, one call per edge: top, bottom, left
            // and right.
            g.m_280509_(x, y, x + SLOT, y + 1, accent);
            g.m_280509_(x, y + SLOT - 1, x + SLOT, y + SLOT, accent);
            g.m_280509_(x, y, x + 1, y + SLOT, accent);
            g.m_280509_(x + SLOT - 1, y, x + SLOT, y + SLOT, accent);
            // The inner panel, inset 5 pixels, sits behind the name and status rows and ends above
            // the key label row.
            g.m_280509_(x + 5, y + 5, x + SLOT - 5, y + 27, 0xDD171A20);
            String name = selectedSkillName(choice, slot).getString();
            HudTextHelper.drawCenteredFitted(g, font, name, x + SLOT / 2, y + 11, SLOT - 10, 0xFFFFFFFF);

            // Cooldown is read per choice, not per slot, so CORE_1 and CORE_2 keep separate timers
            // even though they share SkillSlot.CORE.
            int cooldown = ClientCommanderState.skillCooldownTicks(choice);
            String detail = selectedSkillDetail(choice, slot);
            // A cooldown is shown in whole seconds at 20 ticks per second, rounded up and at least
            // 1. For example, 1 tick gives (1 + 19) / 20 = 1s, and 41 ticks give 3s. Any non-blank
            // detail follows after a space. With no cooldown, the detail is shown alone, or the
            // translated ready text if the detail is blank.
            String status = cooldown > 0
                    ? Math.max(1, (cooldown + 19) / 20) + "s" + (detail.isBlank() ? "" : " " + detail)
                    : detail.isBlank() ? Component.m_237115_("hud.dealt_force_skills.commander.ready").getString() : detail;
            // Status text is amber while cooling down and green otherwise.
            HudTextHelper.drawCenteredFitted(g, font, status, x + SLOT / 2, y + 22, SLOT - 10, cooldown > 0 ? 0xFFFFE19A : 0xFF9BF0B8);
            // A null key mapping is labelled "?" instead of failing.
            String keyName = key == null ? "?" : key.m_90863_().getString();
            // For the second core choice, the key name goes inside the shift_key translation,
            // since the same key serves both core slots.
            if (alternateCore) {
                keyName = Component.m_237110_("hud.dealt_force_skills.commander.shift_key", keyName).getString();
            }
            HudTextHelper.drawCenteredFitted(g, font, keyName, x + SLOT / 2, y + 31, SLOT - 8, 0xFFCBD1D8);
        }
    }

    /**
     * The chain is empty if the source id has no character or the character has no skill in that
     * slot. In either case the "not selected" text is shown.
     */
    private static Component selectedSkillName(CommanderSkillChoice choice, SkillSlot slot) {
        return ModCharacters.get(ClientCommanderState.source(choice))
                .flatMap(def -> def.skill(slot))
                .map(SkillDefinition::displayName)
                .orElseGet(() -> Component.m_237115_("screen.dealt_force_skills.commander.skill_not_selected"));
    }

    /**
     * The source id is compared against a fixed set of character ids, with the literal on the left
     * so a null source just falls through. Each branch returns text only for the slots that
     * character tracks. Other slots, and any unmatched source, give an empty string, which the
     * status line treats as no detail.
     */
    private static String selectedSkillDetail(CommanderSkillChoice choice, SkillSlot slot) {
        String source = ClientCommanderState.source(choice);
        if ("dealt_force_skills:engineer/sineva".equals(source)) {
            return switch (slot) {
                // Sineva's charge counts are joined raw, without the zero clamp that charges()
                // applies.
                case ACTIVE_1 -> ClientSinevaHudState.bladeWireCharges() + "/" + ClientSinevaHudState.bladeWireMaxCharges();
                // For the core slot, a label appears only while the bomb suit is active and is
                // blank otherwise.
                case CORE -> ClientSinevaHudState.bombSuitActive()
                        ? Component.m_237115_("hud.dealt_force_skills.sineva.core.active").getString()
                        : "";
                default -> "";
            };
        }
        if ("dealt_force_skills:assault/d_wolf".equals(source)) {
            return switch (slot) {
                case ACTIVE_1 -> ClientDWolfHudState.handCannonCharges() + "/" + ClientDWolfHudState.handCannonMaxCharges();
                case ACTIVE_2 -> ClientDWolfHudState.smokeCharges() + "/" + ClientDWolfHudState.smokeMaxCharges();
                // D-Wolf's core shows the remaining active time rounded up to seconds, so 21 ticks
                // give 2s. Otherwise it shows the startup label while startup ticks remain, and
                // blank after that.
                case CORE -> ClientDWolfHudState.overloadActiveTicks() > 0 ? (ClientDWolfHudState.overloadActiveTicks() + 19) / 20 + "s"
                        : ClientDWolfHudState.overloadStartupTicks() > 0
                        ? Component.m_237115_("hud.dealt_force_skills.d_wolf.core.startup").getString()
                        : "";
                default -> "";
            };
        }
        if ("dealt_force_skills:engineer/n_two".equals(source)) {
            return switch (slot) {
                case ACTIVE_2 -> ClientNTwoHudState.dewarCharges() + "/" + ClientNTwoHudState.dewarMaxCharges();
                // N-Two's core ammo is shown against a fixed 6, and only while the core is active.
                case CORE -> ClientNTwoHudState.coreActiveTicks() > 0 ? ClientNTwoHudState.coreAmmo() + "/6" : "";
                default -> "";
            };
        }
        if ("dealt_force_skills:engineer/uluru".equals(source)) {
            return switch (slot) {
                // From here on, every branch formats its counts through charges().
                case ACTIVE_1 -> charges(ClientUluruHudState.incendiaryCharges(), ClientUluruHudState.incendiaryMaxCharges());
                case ACTIVE_2 -> charges(ClientUluruHudState.coverCharges(), ClientUluruHudState.coverMaxCharges());
                default -> "";
            };
        }
        if ("dealt_force_skills:engineer/gizmo".equals(source)) {
            return switch (slot) {
                case ACTIVE_1 -> charges(ClientGizmoHudState.smokeCharges(), ClientGizmoHudState.smokeMaxCharges());
                case ACTIVE_2 -> charges(ClientGizmoHudState.spiderCharges(), ClientGizmoHudState.spiderMaxCharges());
                default -> "";
            };
        }
        if ("dealt_force_skills:engineer/shepherd".equals(source)) {
            return switch (slot) {
                case ACTIVE_1 -> charges(ClientShepherdHudState.trapCharges(), ClientShepherdHudState.trapMaxCharges());
                case ACTIVE_2 -> charges(ClientShepherdHudState.fragCharges(), ClientShepherdHudState.fragMaxCharges());
                default -> "";
            };
        }
        if ("dealt_force_skills:recon/luna".equals(source)) {
            return switch (slot) {
                case ACTIVE_1 -> charges(ClientLunaHudState.shockCharges(), ClientLunaHudState.shockMaxCharges());
                case ACTIVE_2 -> charges(ClientLunaHudState.grenadeCharges(), ClientLunaHudState.grenadeMaxCharges());
                default -> "";
            };
        }
        if ("dealt_force_skills:recon/hackclaw".equals(source)) {
            return switch (slot) {
                case ACTIVE_1 -> charges(ClientHackclawHudState.knifeCharges(), ClientHackclawHudState.knifeMaxCharges());
                case ACTIVE_2 -> charges(ClientHackclawHudState.flashDroneCharges(), ClientHackclawHudState.flashDroneMaxCharges());
                default -> "";
            };
        }
        if ("dealt_force_skills:support/stinger".equals(source)) {
            return switch (slot) {
                // Stinger's charge count is tied to the core slot rather than an active slot.
                case CORE -> charges(ClientStingerHudState.stimCharges(), ClientStingerHudState.stimMaxCharges());
                default -> "";
            };
        }
        if ("dealt_force_skills:assault/nox".equals(source)) {
            return switch (slot) {
                case ACTIVE_2 -> charges(ClientNoxHudState.flashCharges(), ClientNoxHudState.flashMaxCharges());
                default -> "";
            };
        }
        if ("dealt_force_skills:recon/morse".equals(source)) {
            return switch (slot) {
                case ACTIVE_1 -> charges(ClientMorseHudState.shockCharges(), ClientMorseHudState.shockMaxCharges());
                case ACTIVE_2 -> charges(ClientMorseHudState.flashCharges(), ClientMorseHudState.flashMaxCharges());
                default -> "";
            };
        }
        if ("dealt_force_skills:recon/raptor".equals(source)) {
            return switch (slot) {
                case ACTIVE_2 -> charges(ClientRaptorHudState.pulseCharges(), ClientRaptorHudState.pulseMaxCharges());
                default -> "";
            };
        }
        if ("dealt_force_skills:support/vlinder".equals(source)) {
            return switch (slot) {
                case ACTIVE_1 -> charges(ClientVlinderHudState.medicalCharges(), ClientVlinderHudState.medicalMaxCharges());
                case ACTIVE_2 -> charges(ClientVlinderHudState.smokeCharges(), ClientVlinderHudState.smokeMaxCharges());
                default -> "";
            };
        }
        if ("dealt_force_skills:assault/tempest".equals(source)) {
            return switch (slot) {
                case ACTIVE_1 -> charges(ClientTempestHudState.wallCharges(), ClientTempestHudState.wallMaxCharges());
                default -> "";
            };
        }
        if ("dealt_force_skills:assault/vyron".equals(source)) {
            return switch (slot) {
                case ACTIVE_2 -> charges(ClientVyronHudState.bombCharges(), ClientVyronHudState.bombMaxCharges());
                default -> "";
            };
        }
        // Characters with no matching branch add no detail, so their slots show only a cooldown or
        // the ready text.
        return "";
    }

    /**
     * Negative values are clamped to zero on both sides. For example, (-1, 3) gives "0/3".
     */
    private static String charges(int current, int max) {
        return Math.max(0, current) + "/" + Math.max(0, max);
    }
}
