/*
 * Sends a commander's state from server to client in one message: tactical points plus several
 * arrays. from fills each array by walking an enum's values in declaration order, so index i in
 * sources, upgrades, cooldowns and branchUpgrades pairs with that enum's constant at ordinal i;
 * enabledPassives is a plain list of ids. encode writes each array as a length followed by its
 * elements, decode reads them back with clamped lengths, and handle hands the arrays to
 * ClientCommanderState on the client only.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.character.commander.CommanderBranchUpgrade;
import com.brirono.dealt_force_skills.character.commander.CommanderSkillChoice;
import com.brirono.dealt_force_skills.character.commander.CommanderStateManager;
import com.brirono.dealt_force_skills.character.commander.CommanderSupport;
import com.brirono.dealt_force_skills.character.commander.CommanderUpgrade;
import com.brirono.dealt_force_skills.client.character.ClientCommanderState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record S2C_CommanderSnapshot(
        long tacticalPoints,
        String[] sources,
        String[] enabledPassives,
        int[] upgrades,
        int[] cooldowns,
        boolean[] branchUpgrades) {

    public static S2C_CommanderSnapshot from(ServerPlayer player) {
        CommanderSkillChoice[] choices = CommanderSkillChoice.values();
        String[] sources = new String[choices.length];
        for (int i = 0; i < choices.length; i++) {
            // An empty string marks a slot with no selected source, so the array always matches
            // CommanderSkillChoice.values() in length.
            sources[i] = CommanderStateManager.selectedSource(player, choices[i]).orElse("");
        }
        CommanderUpgrade[] upgradeValues = CommanderUpgrade.values();
        int[] upgrades = new int[upgradeValues.length];
        for (int i = 0; i < upgradeValues.length; i++) {
            upgrades[i] = CommanderStateManager.upgradeLevel(player, upgradeValues[i]);
        }
        CommanderSupport[] supportValues = CommanderSupport.values();
        int[] cooldowns = new int[supportValues.length];
        for (int i = 0; i < supportValues.length; i++) {
            // One tick count per CommanderSupport constant, at that constant's ordinal.
            cooldowns[i] = CommanderStateManager.supportCooldownTicks(player, supportValues[i]);
        }
        CommanderBranchUpgrade[] branchValues = CommanderBranchUpgrade.values();
        boolean[] branchUpgrades = new boolean[branchValues.length];
        for (int i = 0; i < branchValues.length; i++) {
            branchUpgrades[i] = CommanderStateManager.ownsBranchUpgrade(player, branchValues[i]);
        }
        // The order follows iteration over the returned collection; these ids carry no slot
        // mapping.
        String[] enabledPassives = CommanderStateManager.enabledPassives(player).toArray(String[]::new);
        return new S2C_CommanderSnapshot(
                CommanderStateManager.tacticalPoints(player),
                sources,
                enabledPassives,
                upgrades,
                cooldowns,
                branchUpgrades);
    }

    public static void encode(S2C_CommanderSnapshot msg, FriendlyByteBuf buf) {
        buf.m_130103_(msg.tacticalPoints);
        // Each length is written before its elements, and the five arrays must stay in this order
        // for decode to line up.
        buf.m_130130_(msg.sources.length);
        for (String source : msg.sources) {
            buf.m_130072_(source, 256);
        }
        buf.m_130130_(msg.enabledPassives.length);
        for (String passive : msg.enabledPassives) {
            buf.m_130072_(passive, 256);
        }
        buf.m_130130_(msg.upgrades.length);
        for (int level : msg.upgrades) {
            buf.m_130130_(level);
        }
        buf.m_130130_(msg.cooldowns.length);
        for (int cooldown : msg.cooldowns) {
            buf.m_130130_(cooldown);
        }
        buf.m_130130_(msg.branchUpgrades.length);
        for (boolean owned : msg.branchUpgrades) {
            buf.writeBoolean(owned);
        }
    }

    public static S2C_CommanderSnapshot decode(FriendlyByteBuf buf) {
        long points = buf.m_130258_();
        // Each length is clamped to a range from 0 up to a cap: 32 sources, 64 passives, 16
        // upgrades, 32 cooldowns and 128 branch flags. For example, -5 becomes 0 and 1000 becomes
        // 32. A clamped array reads fewer elements than were written, shifting every later read,
        // so each cap must stay at least as large as the real count.
        String[] sources = new String[Math.min(32, Math.max(0, buf.m_130242_()))];
        for (int i = 0; i < sources.length; i++) {
            sources[i] = buf.m_130136_(256);
        }
        String[] enabledPassives = new String[Math.min(64, Math.max(0, buf.m_130242_()))];
        for (int i = 0; i < enabledPassives.length; i++) {
            enabledPassives[i] = buf.m_130136_(256);
        }
        int[] upgrades = new int[Math.min(16, Math.max(0, buf.m_130242_()))];
        for (int i = 0; i < upgrades.length; i++) {
            upgrades[i] = buf.m_130242_();
        }
        int[] cooldowns = new int[Math.min(32, Math.max(0, buf.m_130242_()))];
        for (int i = 0; i < cooldowns.length; i++) {
            cooldowns[i] = buf.m_130242_();
        }
        boolean[] branchUpgrades = new boolean[Math.min(128, Math.max(0, buf.m_130242_()))];
        for (int i = 0; i < branchUpgrades.length; i++) {
            branchUpgrades[i] = buf.readBoolean();
        }
        return new S2C_CommanderSnapshot(points, sources, enabledPassives, upgrades, cooldowns, branchUpgrades);
    }

    public static void handle(S2C_CommanderSnapshot msg, Supplier<NetworkEvent.Context> context) {
        // DistExecutor runs the sync only on the client dist, and the nested supplier keeps
        // ClientCommanderState from being referenced elsewhere.
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientCommanderState.sync(msg.tacticalPoints, msg.sources, msg.enabledPassives, msg.upgrades, msg.cooldowns, msg.branchUpgrades)));
        context.get().setPacketHandled(true);
    }
}
