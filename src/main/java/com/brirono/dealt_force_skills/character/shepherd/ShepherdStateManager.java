/*
 * Holds Shepherd's kit constants and the state shared with ShepherdSkills: charge spending, the
 * stored trap list and the HUD sync. traps always returns the list kept in the kit tag, so changes
 * made by ShepherdSkills land in the saved data. The player tick first lets traps go off, then
 * syncs the charges, the Shepherd flag and a copy of the traps.
 */
package com.brirono.dealt_force_skills.character.shepherd;

import com.brirono.dealt_force_skills.skill.KitState;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Shepherd's kit state under "dealt_force_skills.shepherd": trap and frag charges, the placed
 * sonic traps ("Traps", x/y/z each) and the held tool.
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class ShepherdStateManager {
    static final String ID = "dealt_force_skills:engineer/shepherd";
    static final String NAME = "shepherd";
    static final int TRAP_MAX = 2;
    static final int FRAG_MAX = 2;
    static final int RECHARGE = 500;

    public enum Tool {
        SONIC_TRAP,
        FRAG_GRENADE,
        NONE
    }

    private ShepherdStateManager() {
    }

    public static boolean isShepherd(Player player) {
        return KitState.is(player, ID);
    }

    public static Tool equippedTool(Player player) {
        return KitState.tool(player, NAME, Tool.values(), Tool.NONE);
    }

    static boolean spend(Player player, String key) {
        // Only "Trap" uses TRAP_MAX; any other key, "Frag" included, uses FRAG_MAX.
        return KitState.spend(player, NAME, key, "Trap".equals(key) ? TRAP_MAX : FRAG_MAX, RECHARGE);
    }

    static ListTag traps(Player player) {
        CompoundTag data = KitState.data(player, NAME);
        // Creates the list on first use, so callers never get a missing list.
        if (!data.m_128441_("Traps")) {
            data.m_128365_("Traps", new ListTag());
        }
        // 10 is the NBT compound type; getList returns the stored list itself, which is why edits
        // to it persist.
        return data.m_128437_("Traps", 10);
    }

    public static void syncToClient(ServerPlayer player) {
        CompoundTag hud = new CompoundTag();
        KitState.putCharges(hud, player, NAME, "Trap", TRAP_MAX, RECHARGE);
        KitState.putCharges(hud, player, NAME, "Frag", FRAG_MAX, RECHARGE);
        hud.m_128379_("Shepherd", isShepherd(player));
        // A copy goes to the HUD, so the sent tag does not share the live list.
        hud.m_128365_("Traps", traps(player).m_6426_());
        KitState.sync(player, NAME, hud);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        KitState.onTick(event, 10, ShepherdStateManager::isShepherd, player -> {
            // Traps are checked before the sync, so the HUD sees the traps left after this tick's
            // triggers.
            ShepherdSkills.tickTraps(player);
            syncToClient(player);
        });
    }
}
