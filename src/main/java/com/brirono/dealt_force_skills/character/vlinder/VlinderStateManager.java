/*
 * Dispatches Vlinder's two charge-based skills and keeps both charge counts on the HUD. ACTIVE_1
 * goes through KitState.equipOrUse with an action that spends a Medical charge and launches a
 * drone. ACTIVE_2 spends a Smoke charge and fires at once, with no tool. The HUD is resent after
 * each press and every 20 ticks.
 */
package com.brirono.dealt_force_skills.character.vlinder;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.entity.VlinderMedicalDroneEntity;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.registry.ModSounds;
import com.brirono.dealt_force_skills.skill.KitState;
import com.brirono.dealt_force_skills.util.TargetingUtil;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Vlinder's kit, both on charges. ACTIVE_1 takes out the medical drone, then sends it healing to
 * the ally in sight (32 blocks), or to Vlinder. ACTIVE_2 bursts a remote smoke 10 blocks ahead.
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class VlinderStateManager {
    public static final String ID = "dealt_force_skills:support/vlinder";
    private static final String NAME = "vlinder";
    /**
     * Both pools hold two charges, recharging 600 ticks each; syncToClient repeats these numbers.
     */
    private static final int MEDICAL_MAX = 2;
    private static final int SMOKE_MAX = 2;

    private VlinderStateManager() {
    }

    public static boolean isVlinder(Player player) {
        return KitState.is(player, ID);
    }

    public static VlinderTool equippedTool(Player player) {
        return KitState.tool(player, NAME, VlinderTool.values(), VlinderTool.NONE);
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        boolean used = switch (slot) {
            case ACTIVE_1 -> KitState.equipOrUse(player, NAME, VlinderTool.MEDICAL_DRONE, VlinderTool.NONE, equippedTool(player), release,
                    () -> KitState.spend(player, NAME, "Medical", MEDICAL_MAX, 600) && launchDrone(player));
            // smoke always returns true, so every successful Smoke spend counts as a use.
            case ACTIVE_2 -> KitState.spend(player, NAME, "Smoke", SMOKE_MAX, 600) && smoke(player);
            case PASSIVE, CORE -> false;
        };
        syncToClient(player);
        return used;
    }

    private static boolean launchDrone(ServerPlayer player) {
        // Only non-hostile players qualify; when no such player comes back, the drone is sent to
        // Vlinder itself.
        LivingEntity seen = KitState.lookTarget(player, 32.0D, e -> e instanceof ServerPlayer && !TargetingUtil.isHostileLivingFor(player, e));
        ServerPlayer target = seen instanceof ServerPlayer ally ? ally : player;
        // This launcher always builds a HEAL drone.
        VlinderMedicalDroneEntity drone = new VlinderMedicalDroneEntity(ModEntities.VLINDER_MEDICAL_DRONE.get(), player.m_9236_(), player,
                target, VlinderDroneMode.HEAL);
        KitState.launch(player, drone, 0.6D);
        return KitState.sound(player, ModSounds.VLINDER_MEDICAL_DRONE_LAUNCH.get());
    }

    private static boolean smoke(ServerPlayer player) {
        // The burst sound plays at the smoke point 10 blocks ahead, not at Vlinder.
        KitState.soundAt(player, KitState.smoke(player, 10.0D), ModSounds.VLINDER_REMOTE_SMOKE_BURST.get());
        return true;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        KitState.onTick(event, 20, VlinderStateManager::isVlinder, VlinderStateManager::syncToClient);
    }

    public static void syncToClient(ServerPlayer player) {
        CompoundTag hud = new CompoundTag();
        KitState.putCharges(hud, player, NAME, "Medical", MEDICAL_MAX, 600);
        KitState.putCharges(hud, player, NAME, "Smoke", SMOKE_MAX, 600);
        KitState.sync(player, NAME, hud);
    }
}
