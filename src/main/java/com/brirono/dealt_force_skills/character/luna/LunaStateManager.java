/*
 * Runs Luna's two thrown or shot tools on separate charge pools. A press on either active goes
 * through KitState.useTool with the held LunaTool. A projectile is built and handed to
 * KitState.launch only after KitState.spend grants a charge. syncToClient then writes both pools
 * to the HUD tag; it runs after every press and from the player tick.
 */
package com.brirono.dealt_force_skills.character.luna;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.entity.LunaShockArrowEntity;
import com.brirono.dealt_force_skills.entity.ShepherdFragGrenadeEntity;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.skill.KitState;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Luna's kit under "dealt_force_skills.luna": ACTIVE_1 shoots a shock arrow, ACTIVE_2 throws the
 * composite grenade (a frag grenade with a shorter fuse), with their charges and the held tool.
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class LunaStateManager {
    private static final String ID = "dealt_force_skills:recon/luna";
    private static final String NAME = "luna";
    /**
     * Shock and Grenade hold 2 and 1 charges and share the 500 recharge value. The same numbers
     * feed spend and putCharges.
     */
    private static final int SHOCK_MAX = 2;
    private static final int GRENADE_MAX = 1;
    private static final int RECHARGE = 500;

    private LunaStateManager() {
    }

    public static boolean isLuna(Player player) {
        return KitState.is(player, ID);
    }

    public static LunaTool equippedTool(Player player) {
        return KitState.tool(player, NAME, LunaTool.values(), LunaTool.NONE);
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        LunaTool held = equippedTool(player);
        boolean used = switch (slot) {
            // The shock arrow is built for this player and launched at speed 2.5. Because of &&,
            // it is never built into the world unless a Shock charge was spent.
            case ACTIVE_1 -> KitState.useTool(player, NAME, held, LunaTool.SHOCK_ARROW, LunaTool.NONE, release, () ->
                    KitState.spend(player, NAME, "Shock", SHOCK_MAX, RECHARGE)
                    && KitState.launch(player, new LunaShockArrowEntity(ModEntities.LUNA_SHOCK_ARROW.get(), player.m_9236_(), player, false), 2.5D));
            // The grenade gets 50 in its constructor and is launched at speed 1.0, much slower
            // than the arrow.
            case ACTIVE_2 -> KitState.useTool(player, NAME, held, LunaTool.COMPOSITE_GRENADE, LunaTool.NONE, release, () ->
                    KitState.spend(player, NAME, "Grenade", GRENADE_MAX, RECHARGE)
                    && KitState.launch(player, new ShepherdFragGrenadeEntity(ModEntities.SHEPHERD_FRAG_GRENADE.get(), player.m_9236_(), player, 50), 1.0D));
            // Slots other than the two actives report false without spending anything.
            default -> false;
        };
        // The HUD is synced after every press, used or not.
        syncToClient(player);
        return used;
    }

    public static void syncToClient(ServerPlayer player) {
        CompoundTag hud = new CompoundTag();
        KitState.putCharges(hud, player, NAME, "Shock", SHOCK_MAX, RECHARGE);
        KitState.putCharges(hud, player, NAME, "Grenade", GRENADE_MAX, RECHARGE);
        KitState.sync(player, NAME, hud);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Tick-driven syncing for Luna players goes through KitState.onTick with 10 and this
        // class's filter.
        KitState.onTick(event, 10, LunaStateManager::isLuna, LunaStateManager::syncToClient);
    }
}
