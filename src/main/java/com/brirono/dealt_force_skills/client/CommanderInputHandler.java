/*
 * Turns the commander's keys and a middle click into server requests, once per client tick. tick
 * tells a short tap of the selection key from a hold lasting LONG_HOLD_TICKS or more, and sends
 * queued skill-key presses. armSupport stores a targeted support, and onMouseButtonPre later sends
 * it with the marker taken from the view. The hold and pending fields are shared static state, and
 * reset clears them whenever there is no player or another character is selected.
 */
package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.character.commander.CommanderSupport;
import com.brirono.dealt_force_skills.client.character.ClientCharacterSelectionState;
import com.brirono.dealt_force_skills.network.C2S_CommanderSupport;
import com.brirono.dealt_force_skills.network.C2S_OpenCommanderScreen;
import com.brirono.dealt_force_skills.network.C2S_OpenSelectionOrShop;
import com.brirono.dealt_force_skills.network.C2S_UseCharacterSkill;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.registry.ModSounds;

import java.util.Optional;

import ralrator.DeltaForce.java.client.MarkerClientEvents;
import ralrator.DeltaForce.java.client.screen.DFGUI_MAIN;
import ralrator.DeltaForce.java.network.C2S_CreateMarker;
import ralrator.DeltaForce.java.network.Marker;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "dealt_force_skills", value = Dist.CLIENT)
public final class CommanderInputHandler {
    /**
     * A hold counts only while f_91080_ is null, so time spent with f_91080_ set doesn't bring the
     * long action closer.
     */
    private static final int LONG_HOLD_TICKS = 8;
    private static boolean selectionWasDown;
    private static int selectionHeldTicks;
    private static boolean selectionLongActionTriggered;
    /**
     * Holds only supports whose targeted() is true; it is cleared after a marked send or by reset,
     * so it doesn't survive a character switch.
     */
    private static CommanderSupport pendingSupport;
    private static String pendingVehicleId = "";

    private CommanderInputHandler() {
    }

    public static void tick(Minecraft minecraft) {
        // reset runs on every tick in this case, so stale hold counts or armed supports can't fire
        // after switching back.
        if (minecraft.f_91074_ == null || !ClientCharacterSelectionState.isSelectedCharacter("dealt_force_skills:boss/commander")) {
            reset();
            return;
        }
        KeyMapping selection = KeybindRegister.CHARACTER_SELECT;
        // Drain queued clicks; the selection key is handled by its held state instead.
        while (selection != null && selection.m_90859_()) {
        }
        boolean selectionDown = selection != null && selection.m_90857_();
        if (selectionDown) {
            // A new press restarts the count, so a hold interrupted by release never carries over.
            if (!selectionWasDown) {
                selectionHeldTicks = 0;
                selectionLongActionTriggered = false;
            }
            // Short-circuiting means the counter only advances while the long action is still
            // allowed. Trace: held from tick 1, the count reaches 8 on tick 8, the long action
            // fires, and the flag blocks it for the rest of the hold.
            if (minecraft.f_91080_ == null && !selectionLongActionTriggered && ++selectionHeldTicks >= LONG_HOLD_TICKS) {
                if (minecraft.f_91074_.m_6144_()) {
                    DFGUI_MAIN.openToLogistics();
                } else {
                    NetworkHandler.sendToServer(new C2S_OpenCommanderScreen(false));
                }
                selectionLongActionTriggered = true;
            }
        } else if (selectionWasDown) {
            // On release a tap (under 8 counted ticks) sends the short action instead; a release
            // after the long action sends nothing, and so does a release while f_91080_ is set.
            if (!selectionLongActionTriggered && minecraft.f_91080_ == null) {
                if (minecraft.f_91074_.m_6144_()) {
                    NetworkHandler.sendToServer(new C2S_OpenSelectionOrShop());
                } else {
                    NetworkHandler.sendToServer(new C2S_OpenCommanderScreen(true));
                }
            }
            selectionHeldTicks = 0;
            selectionLongActionTriggered = false;
        }
        // Stored after both branches so the next tick can detect the press edge and the release
        // edge.
        selectionWasDown = selectionDown;
        consumeSkillKey(KeybindRegister.ACTIVE_SKILL_1, minecraft, SkillSlot.ACTIVE_1);
        consumeSkillKey(KeybindRegister.ACTIVE_SKILL_2, minecraft, SkillSlot.ACTIVE_2);
        KeyMapping core = KeybindRegister.CORE_SKILL;
        // Every queued press is drained even when f_91080_ is set, so presses made then are
        // dropped, not replayed later.
        while (core != null && core.m_90859_()) {
            if (minecraft.f_91080_ == null) {
                NetworkHandler.sendToServer(new C2S_UseCharacterSkill(SkillSlot.CORE, minecraft.f_91074_.m_6144_()));
            }
        }
    }

    public static boolean ownsSelectionKey() { return ClientCharacterSelectionState.isSelectedCharacter("dealt_force_skills:boss/commander"); }
    public static boolean ownsCoreSkill() { return ClientCharacterSelectionState.isSelectedCharacter("dealt_force_skills:boss/commander"); }
    public static boolean hasPendingSupport() { return pendingSupport != null && ClientCharacterSelectionState.isSelectedCharacter("dealt_force_skills:boss/commander"); }

    public static void armSupport(CommanderSupport support) {
        armSupport(support, "");
    }

    public static void armSupport(CommanderSupport support, String vehicleId) {
        // A null or untargeted support disarms any pending one rather than leaving the old one
        // armed.
        pendingSupport = support != null && support.targeted() ? support : null;
        // A vehicle id is kept only for VEHICLE_AIRDROP, and null becomes "".
        pendingVehicleId = pendingSupport == CommanderSupport.VEHICLE_AIRDROP && vehicleId != null ? vehicleId : "";
        if (pendingSupport != null) {
            playSelectionSound(pendingSupport);
            var mc = Minecraft.m_91087_();
            // cooldownTicks() / 20 turns ticks into whole seconds, at 20 ticks per second: 600
            // ticks shows 30, and 610 also shows 30 because of integer division.
            mc.f_91074_.m_5661_(Component.m_237110_("message.dealt_force_skills.commander.support_mark_ready", Component.m_237110_(pendingSupport.translationKey(), pendingSupport.cost(), pendingSupport.cooldownTicks() / 20)), true);
        }
    }

    /**
     * HIGHEST priority with receiveCanceled lets this run first and still see clicks that other
     * handlers cancelled.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onMouseButtonPre(InputEvent.MouseButton.Pre event) {
        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_MIDDLE || event.getAction() != GLFW.GLFW_PRESS || pendingSupport == null) {
            return;
        }
        var minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91080_ != null || !ClientCharacterSelectionState.isSelectedCharacter("dealt_force_skills:boss/commander")) {
            return;
        }
        Optional<MarkerClientEvents.ViewMarker> captured = MarkerClientEvents.captureMarkerFromView();
        // The support stays armed on a failed capture, so the player can aim again and retry; the
        // click is still cancelled.
        if (captured.isEmpty()) {
            minecraft.f_91074_.m_5661_(Component.m_237115_("message.dealt_force_skills.commander.support_mark_invalid"), true);
            event.setCanceled(true);
            return;
        }
        Marker marker = captured.get().marker();
        // Uses the precise position when present, otherwise a vector built from the marker's block
        // position.
        Vec3 markerPosition = marker.precisePosition().orElseGet(() -> Vec3.m_82512_(marker.position()));
        // The marker is sent before the support request that carries its position and entity id.
        NetworkHandler.sendToServer(new C2S_CreateMarker(marker));
        NetworkHandler.sendToServer(new C2S_CommanderSupport(pendingSupport, markerPosition, captured.get().entityId(), pendingVehicleId));
        // Disarmed only after both packets are queued, so one click sends one support.
        pendingSupport = null;
        pendingVehicleId = "";
        event.setCanceled(true);
    }

    private static void consumeSkillKey(KeyMapping key, Minecraft minecraft, SkillSlot slot) {
        if (key == null) {
            return;
        }
        while (key.m_90859_()) {
            if (minecraft.f_91080_ == null) {
                NetworkHandler.sendToServer(new C2S_UseCharacterSkill(slot, minecraft.f_91074_.m_6144_()));
            }
        }
    }

    private static void playSelectionSound(CommanderSupport support) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }
        // A random boolean picks one of two voice lines; supports with a single sound ignore it.
        boolean variant = player.m_217043_().m_188499_();
        SoundEvent sound = switch (support) {
            case HIGH_THREAT_MARK -> variant ? ModSounds.COMMANDER_MARK_1.get() : ModSounds.COMMANDER_MARK_2.get();
            case AREA_SMOKE -> variant ? ModSounds.COMMANDER_SMOKE_1.get() : ModSounds.COMMANDER_SMOKE_2.get();
            case ARTILLERY_POSITION -> variant ? ModSounds.COMMANDER_ARTILLERY_1.get() : ModSounds.COMMANDER_ARTILLERY_2.get();
            case MANNED_MEDICAL_DRONE -> ModSounds.COMMANDER_DRONE_START.get();
            case VEHICLE_AIRDROP -> variant ? ModSounds.COMMANDER_VEHICLE_1.get() : ModSounds.COMMANDER_VEHICLE_2.get();
            case TACTICAL_RESPAWN_BEACON -> variant ? ModSounds.COMMANDER_BEACON_1.get() : ModSounds.COMMANDER_BEACON_2.get();
            case EQUIPMENT_SUPPLY -> variant ? ModSounds.COMMANDER_EQUIPMENT_1.get() : ModSounds.COMMANDER_EQUIPMENT_2.get();
            case LIGHTNING_STORM -> ModSounds.COMMANDER_LIGHTNING.get();
            case GUIDED_MISSILE -> variant ? ModSounds.COMMANDER_MISSILE_1.get() : ModSounds.COMMANDER_MISSILE_2.get();
            case TACTICAL_NUCLEAR_STRIKE -> ModSounds.COMMANDER_NUCLEAR_RELEASE.get();
            // Any other support gets no sound; null is skipped below.
            default -> null;
        };
        if (sound != null) {
            player.m_5496_(sound, 1.0F, 1.0F);
        }
    }

    private static void reset() {
        selectionWasDown = false;
        selectionHeldTicks = 0;
        selectionLongActionTriggered = false;
        pendingSupport = null;
        pendingVehicleId = "";
    }
}
