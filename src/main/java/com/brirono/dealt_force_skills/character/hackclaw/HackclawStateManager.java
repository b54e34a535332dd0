/*
 * Runs Hackclaw's two tools, each on its own charge pool in the player's kit data. A press on
 * ACTIVE_1 or ACTIVE_2 goes through KitState.useTool with the held tool. The knife path looks for
 * a hostile first and only then spends a charge. The drone path spends first and then applies
 * blindness around the aim point. syncToClient packs both pools into the HUD tag after every press
 * and from the player tick.
 */
package com.brirono.dealt_force_skills.character.hackclaw;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.skill.KitState;
import com.brirono.dealt_force_skills.skill.SkillDamageHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Hackclaw's kit under "dealt_force_skills.hackclaw": ACTIVE_1 throws the hacking knife at the
 * hostile in sight (24 blocks: 4 damage and interference), ACTIVE_2 sends the flash drone to where
 * the player looks (blinds the hostiles within 5 blocks of it).
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class HackclawStateManager {
    private static final String ID = "dealt_force_skills:recon/hackclaw";
    private static final String NAME = "hackclaw";
    /**
     * Two knife charges and one drone charge share the 500 recharge value. Each pair is passed to
     * both spend and putCharges, so the two places must stay on these same constants.
     */
    private static final int KNIFE_MAX = 2;
    private static final int DRONE_MAX = 1;
    private static final int RECHARGE = 500;

    public enum Tool {
        HACKING_KNIFE,
        FLASH_DRONE,
        NONE
    }

    private HackclawStateManager() {
    }

    public static boolean isHackclaw(Player player) {
        return KitState.is(player, ID);
    }

    public static Tool equippedTool(Player player) {
        return KitState.tool(player, NAME, Tool.values(), Tool.NONE);
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        Tool held = equippedTool(player);
        boolean used = switch (slot) {
            case ACTIVE_1 -> KitState.useTool(player, NAME, held, Tool.HACKING_KNIFE, Tool.NONE, release, () -> knife(player));
            // A charge is taken before any hostile is looked at. The press then counts as used
            // only if affectHostiles, applying 60 ticks of blindness within 5 blocks of the aim
            // point, returns true.
            case ACTIVE_2 -> KitState.useTool(player, NAME, held, Tool.FLASH_DRONE, Tool.NONE, release, () ->
                    KitState.spend(player, NAME, "Drone", DRONE_MAX, RECHARGE)
                    && KitState.affectHostiles(player, KitState.aim(player), 5.0D, MobEffects.f_19610_, 60));
            default -> false;
        };
        // Runs even when the press was refused, so the charge display is always current after a
        // press.
        syncToClient(player);
        return used;
    }

    private static boolean knife(ServerPlayer player) {
        // The target is looked up before spend is called, so pressing with no hostile in sight
        // within 24 blocks costs no knife charge.
        LivingEntity target = KitState.lookHostile(player, 24.0D);
        if (target == null || !KitState.spend(player, NAME, "Knife", KNIFE_MAX, RECHARGE)) {
            return false;
        }
        // The damage source is the vanilla player-attack source built from this player.
        SkillDamageHelper.hurt(target, player.m_269291_().m_269075_(player), player, 4.0F);
        // Interference lasts 100 ticks at amplifier 0, with the player recorded as its source.
        target.m_147207_(new MobEffectInstance(ModEffects.HACKCLAW_INTERFERENCE.get(), 100, 0), player);
        return true;
    }

    public static void syncToClient(ServerPlayer player) {
        CompoundTag hud = new CompoundTag();
        KitState.putCharges(hud, player, NAME, "Knife", KNIFE_MAX, RECHARGE);
        KitState.putCharges(hud, player, NAME, "Drone", DRONE_MAX, RECHARGE);
        KitState.sync(player, NAME, hud);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The Hackclaw filter and syncToClient go to KitState.onTick with 10, as in the other
        // kits.
        KitState.onTick(event, 10, HackclawStateManager::isHackclaw, HackclawStateManager::syncToClient);
    }
}
