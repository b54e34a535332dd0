/*
 * Carries one character's HUD values as a CompoundTag to the client and hands them out there. On
 * the main thread, handle first gives every message to GenericSkillHudOverlay. It then passes the
 * message to at most one per-character client state, chosen by the character string. A name with
 * no matching case reaches only the generic overlay.
 */
package com.brirono.dealt_force_skills.network;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * One character's HUD state, sent by its state manager's syncToClient: the character's name
 * ("d_wolf") and the values its Client*HudState shows.
 */
public record S2C_SyncCharacterHud(String character, CompoundTag data) {
    public static void encode(S2C_SyncCharacterHud msg, FriendlyByteBuf buf) {
        // The name is written first and the tag second; decode reads them in that order.
        buf.m_130070_(msg.character);
        buf.m_130079_(msg.data);
    }

    public static S2C_SyncCharacterHud decode(FriendlyByteBuf buf) {
        return new S2C_SyncCharacterHud(buf.m_130136_(64), buf.m_130260_());
    }

    public static void handle(S2C_SyncCharacterHud msg, Supplier<NetworkEvent.Context> context) {
        // The work is queued so every client state below is updated on the main thread, not on the
        // network thread.
        context.get().enqueueWork(() -> {
            // The generic overlay sees every character, including those that also have a dedicated
            // state below.
            com.brirono.dealt_force_skills.client.GenericSkillHudOverlay.accept(msg.character(), msg.data());
            // The switch compares exact strings, so a name must match a case such as "d_wolf"
            // character for character. Note that "gambler" feeds a targeting state rather than a
            // HUD state.
            switch (msg.character) {
                case "corps" -> com.brirono.dealt_force_skills.client.character.ClientCorpsHudState.accept(msg.data());
                case "department_of_transportation" -> com.brirono.dealt_force_skills.client.character.ClientDepartmentHudState.accept(msg.data());
                case "gambler" -> com.brirono.dealt_force_skills.client.character.ClientGamblerTargetingState.accept(msg.data());
                case "d_wolf" -> com.brirono.dealt_force_skills.client.character.ClientDWolfHudState.accept(msg.data());
                case "vyron" -> com.brirono.dealt_force_skills.client.character.ClientVyronHudState.accept(msg.data());
                case "nox" -> com.brirono.dealt_force_skills.client.character.ClientNoxHudState.accept(msg.data());
                case "tempest" -> com.brirono.dealt_force_skills.client.character.ClientTempestHudState.accept(msg.data());
                case "stinger" -> com.brirono.dealt_force_skills.client.character.ClientStingerHudState.accept(msg.data());
                case "vlinder" -> com.brirono.dealt_force_skills.client.character.ClientVlinderHudState.accept(msg.data());
                case "sineva" -> com.brirono.dealt_force_skills.client.character.ClientSinevaHudState.accept(msg.data());
                case "uluru" -> com.brirono.dealt_force_skills.client.character.ClientUluruHudState.accept(msg.data());
                case "gizmo" -> com.brirono.dealt_force_skills.client.character.ClientGizmoHudState.accept(msg.data());
                case "shepherd" -> com.brirono.dealt_force_skills.client.character.ClientShepherdHudState.accept(msg.data());
                case "n_two" -> com.brirono.dealt_force_skills.client.character.ClientNTwoHudState.accept(msg.data());
                case "luna" -> com.brirono.dealt_force_skills.client.character.ClientLunaHudState.accept(msg.data());
                case "hackclaw" -> com.brirono.dealt_force_skills.client.character.ClientHackclawHudState.accept(msg.data());
                case "morse" -> com.brirono.dealt_force_skills.client.character.ClientMorseHudState.accept(msg.data());
                case "raptor" -> com.brirono.dealt_force_skills.client.character.ClientRaptorHudState.accept(msg.data());
                // A name not listed above is ignored here without error, after the generic overlay
                // has already received it.
                default -> {
                }
            }
        });
        // The packet is marked handled immediately; the dispatch above runs when the main thread
        // takes the queued task.
        context.get().setPacketHandled(true);
    }
}
