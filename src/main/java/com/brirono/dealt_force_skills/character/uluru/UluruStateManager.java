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

    static int charges(Player player, String key) {
        return KitState.charges(player, NAME, key, "Cover".equals(key) ? COVER_MAX : INCENDIARY_MAX, RECHARGE);
    }

    static boolean spend(Player player, String key) {
        return KitState.spend(player, NAME, key, "Cover".equals(key) ? COVER_MAX : INCENDIARY_MAX, RECHARGE);
    }

    public static void syncToClient(ServerPlayer player) {
        CompoundTag hud = new CompoundTag();
        hud.m_128405_("Incendiary", charges(player, "Incendiary"));
        hud.m_128405_("IncendiaryMax", INCENDIARY_MAX);
        hud.m_128405_("Cover", charges(player, "Cover"));
        hud.m_128405_("CoverMax", COVER_MAX);
        KitState.sync(player, NAME, hud);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player
                && player.f_19797_ % 10 == 0 && isUluru(player)) {
            syncToClient(player);
        }
    }
}
