/*
 * Holds Uluru's kit identity, held tool and charge pools for UluruSkills. It pushes both charge
 * counts to the client HUD after each press and every 10 ticks.
 */
package com.brirono.dealt_force_skills.character.uluru;

import com.brirono.dealt_force_skills.skill.KitState;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Uluru's kit state under "dealt_force_skills.uluru": incendiary and cover charges and the held
 * tool.
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class UluruStateManager {
    static final String ID = "dealt_force_skills:engineer/uluru";
    static final String NAME = "uluru";
    static final int INCENDIARY_MAX = 2;
    static final int COVER_MAX = 2;
    /**
     * One recharge time, 600 ticks, is shared by both pools; spend and syncToClient must agree on
     * it.
     */
    static final int RECHARGE = 600;

    public enum Tool {
        INCENDIARY,
        COVER,
        MISSILE,
        NONE
    }

    private UluruStateManager() {
    }

    public static boolean isUluru(Player player) {
        return KitState.is(player, ID);
    }

    public static Tool equippedTool(Player player) {
        return KitState.tool(player, NAME, Tool.values(), Tool.NONE);
    }

    static boolean spend(Player player, String key) {
        // Only the key "Cover" maps to COVER_MAX; every other key, "Incendiary" included, uses
        // INCENDIARY_MAX.
        return KitState.spend(player, NAME, key, "Cover".equals(key) ? COVER_MAX : INCENDIARY_MAX, RECHARGE);
    }

    public static void syncToClient(ServerPlayer player) {
        CompoundTag hud = new CompoundTag();
        KitState.putCharges(hud, player, NAME, "Incendiary", INCENDIARY_MAX, RECHARGE);
        KitState.putCharges(hud, player, NAME, "Cover", COVER_MAX, RECHARGE);
        KitState.sync(player, NAME, hud);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Interval 10 keeps the recharging counts fresh between presses.
        KitState.onTick(event, 10, UluruStateManager::isUluru, UluruStateManager::syncToClient);
    }
}
