/*
 * Runs Gizmo's two deployables. Each press of ACTIVE_1 or ACTIVE_2 goes through KitState.useTool
 * with the tool currently held. Only when KitState.spend grants a charge from the player's kit
 * data does the smoke cloud or the trio of spiderlings appear. Both charge pools are read back by
 * syncToClient into a HUD tag. It runs after every press and also from the player tick handler, so
 * the client sees refills without pressing anything.
 */
package com.brirono.dealt_force_skills.character.gizmo;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.entity.GizmoSpiderlingEntity;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.registry.ModParticleTypes;
import com.brirono.dealt_force_skills.skill.KitState;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Gizmo's kit under "dealt_force_skills.gizmo": ACTIVE_1 the smoke trap, ACTIVE_2 the spider nest,
 * with their charges and the held tool.
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class GizmoStateManager {
    private static final String ID = "dealt_force_skills:engineer/gizmo";
    private static final String NAME = "gizmo";
    /**
     * These maxima and RECHARGE go both to KitState.spend and to KitState.putCharges, so the limit
     * that is enforced and the one that is synced come from the same constants.
     */
    private static final int SMOKE_MAX = 2;
    private static final int SPIDER_MAX = 2;
    private static final int RECHARGE = 600;
    private static final int SPIDERLINGS = 3;

    public enum Tool {
        SMOKE_TRAP,
        SPIDER_NEST,
        T_BOY,
        NONE
    }

    private GizmoStateManager() {
    }

    public static boolean isGizmo(Player player) {
        return KitState.is(player, ID);
    }

    public static Tool equippedTool(Player player) {
        return KitState.tool(player, NAME, Tool.values(), Tool.NONE);
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        Tool held = equippedTool(player);
        // Any slot other than the two actives falls to default and reports false without touching
        // a charge.
        boolean used = switch (slot) {
            // The && short-circuits: smoke runs only after spend has taken a charge, and a refused
            // spend makes the action false.
            case ACTIVE_1 -> KitState.useTool(player, NAME, held, Tool.SMOKE_TRAP, Tool.NONE, release, () ->
                    KitState.spend(player, NAME, "Smoke", SMOKE_MAX, RECHARGE) && smoke(player));
            case ACTIVE_2 -> KitState.useTool(player, NAME, held, Tool.SPIDER_NEST, Tool.NONE, release, () ->
                    KitState.spend(player, NAME, "Spider", SPIDER_MAX, RECHARGE) && spiders(player));
            default -> false;
        };
        // Runs whether or not the press was used, so a refused press still refreshes the HUD.
        syncToClient(player);
        return used;
    }

    /** A smoke cloud where the player looks, at most 16 blocks away. */
    private static boolean smoke(ServerPlayer player) {
        // The aim is turned into a ground point by smokeAt. The particles are sent 0.5 blocks
        // above it, 24 of them, spread 1.5 blocks on x and z and 0.8 on y, with speed 0.01.
        Vec3 at = KitState.smokeAt(player, KitState.aim(player));
        player.m_284548_().m_8767_(ModParticleTypes.GIZMO_LARGE_SMOKE.get(), at.f_82479_, at.f_82480_ + 0.5D, at.f_82481_, 24, 1.5D, 0.8D, 1.5D, 0.01D);
        return true;
    }

    /** The nest frees its spiderlings at the player's feet; each hunts a hostile on its own. */
    private static boolean spiders(ServerPlayer player) {
        // With SPIDERLINGS at 3, the x offset i - 1 runs -1, 0, +1, so the three stand in a row
        // through the player's feet. Each one is given the player's UUID.
        for (int i = 0; i < SPIDERLINGS; i++) {
            GizmoSpiderlingEntity spiderling = new GizmoSpiderlingEntity(ModEntities.GIZMO_SPIDERLING.get(), player.m_9236_(), player.m_20148_());
            spiderling.m_6034_(player.m_20185_() + i - 1, player.m_20186_(), player.m_20189_());
            player.m_9236_().m_7967_(spiderling);
        }
        return true;
    }

    public static void syncToClient(ServerPlayer player) {
        CompoundTag hud = new CompoundTag();
        KitState.putCharges(hud, player, NAME, "Smoke", SMOKE_MAX, RECHARGE);
        KitState.putCharges(hud, player, NAME, "Spider", SPIDER_MAX, RECHARGE);
        KitState.sync(player, NAME, hud);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Passes 10, the isGizmo filter and syncToClient to KitState.onTick, so the HUD sync for
        // Gizmo players is driven by the player tick as well as by presses.
        KitState.onTick(event, 10, GizmoStateManager::isGizmo, GizmoStateManager::syncToClient);
    }
}
