/*
 * Runs Tempest's three skills and moves the player during a rope recall. Rope state lives in the
 * kit's NBT data: RopeUntil is the tick the rope expires, Recalling marks a pull in progress, and
 * AnchorX/Y/Z hold where it was dropped. A first ACTIVE_2 press stores these and spawns the anchor
 * entity. A second press while the rope lasts only sets Recalling, and the per-tick hook then
 * steps the player toward the stored point. The HUD shows only the wall-drill charges, resent
 * after each press and every 20 ticks.
 */
package com.brirono.dealt_force_skills.character.tempest;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.entity.TempestRecallAnchorEntity;
import com.brirono.dealt_force_skills.entity.TempestWallDrillStingerEntity;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.skill.KitState;
import com.brirono.dealt_force_skills.skill.SkillCooldownHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tempest's kit. ACTIVE_1 takes out the wall-drill stinger (on charges), then fires it. ACTIVE_2
 * drops a recall anchor on a rope for 400 ticks; pressed again, it pulls Tempest back to the
 * anchor, 1.2 blocks a tick. CORE: explosive spine for 200 ticks.
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class TempestStateManager {
    public static final String ID = "dealt_force_skills:assault/tempest";
    private static final String NAME = "tempest";
    /**
     * Wall-drill charges, recharging 500 ticks each; spend and putCharges must use the same pair.
     */
    private static final int WALL_MAX = 2;

    private TempestStateManager() {
    }

    public static boolean isTempest(Player player) {
        return KitState.is(player, ID);
    }

    public static TempestTool equippedTool(Player player) {
        return KitState.tool(player, NAME, TempestTool.values(), TempestTool.NONE);
    }

    public static boolean isRopeActive(Player player) {
        // The rope counts as active only while RopeUntil lies in the future; writing 0 ends it at
        // once.
        return SkillCooldownHelper.remainingTicks(player, KitState.data(player, NAME).m_128454_("RopeUntil")) > 0;
    }

    public static boolean isRecalling(Player player) {
        // A recall stops on its own once the rope expires, even if Recalling is still true.
        return isRopeActive(player) && KitState.data(player, NAME).m_128471_("Recalling");
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        boolean used = switch (slot) {
            case ACTIVE_1 -> KitState.equipOrUse(player, NAME, TempestTool.WALL_DRILL_STINGER, TempestTool.NONE, equippedTool(player), release,
                    () -> KitState.spend(player, NAME, "Wall", WALL_MAX, 500)
                    && KitState.launch(player, new TempestWallDrillStingerEntity(ModEntities.TEMPEST_WALL_DRILL_STINGER.get(), player.m_9236_(), player), 2.25D));
            case ACTIVE_2 -> rope(player);
            // The 1200-tick Spine cooldown gates the 200-tick explosive spine effect; when it is
            // not ready, no effect is applied.
            case CORE -> KitState.cooldown(player, NAME, "Spine", 1200)
                    && player.m_7292_(new MobEffectInstance(ModEffects.TEMPEST_EXPLOSIVE_SPINE.get(), 200, 0, false, true, true));
            case PASSIVE -> false;
        };
        syncToClient(player);
        return used;
    }

    private static boolean rope(ServerPlayer player) {
        CompoundTag tag = KitState.data(player, NAME);
        // Second press: no cooldown is checked or spent, and the stored anchor point stays as it
        // was.
        if (isRopeActive(player)) {
            tag.m_128379_("Recalling", true);
            return true;
        }
        // The 600-tick Rope cooldown is only taken when a new rope is dropped.
        if (!KitState.cooldown(player, NAME, "Rope", 600)) {
            return false;
        }
        tag.m_128356_("RopeUntil", SkillCooldownHelper.now(player) + 400);
        // Cleared so that a Recalling flag left from an earlier rope cannot start a pull straight
        // away.
        tag.m_128379_("Recalling", false);
        // The anchor point is the player's position at the press. The tick hook pulls toward these
        // stored values, not toward the anchor entity.
        tag.m_128347_("AnchorX", player.m_20185_());
        tag.m_128347_("AnchorY", player.m_20186_());
        tag.m_128347_("AnchorZ", player.m_20189_());
        TempestRecallAnchorEntity anchor = new TempestRecallAnchorEntity(ModEntities.TEMPEST_RECALL_ANCHOR.get(), player.m_9236_(), player);
        anchor.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        player.m_9236_().m_7967_(anchor);
        return true;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Interval 1 because the recall moves the player every tick; the HUD sync below is thinned
        // to every 20 ticks.
        KitState.onTick(event, 1, TempestStateManager::isTempest, player -> {
            if (isRecalling(player)) {
                CompoundTag tag = KitState.data(player, NAME);
                Vec3 to = new Vec3(tag.m_128459_("AnchorX"), tag.m_128459_("AnchorY"), tag.m_128459_("AnchorZ")).m_82546_(player.m_20182_());
                if (to.m_82553_() <= 1.2D) {
                    // Arrived: the rope ends, and the anchor removes itself on its next tick.
                    tag.m_128356_("RopeUntil", 0L);
                    tag.m_128379_("Recalling", false);
                }
                // Steps are 1.2 blocks long, and the last one is the exact remainder, so the
                // player lands on the anchor. Example: from 6 blocks away it takes 5 ticks; from
                // 6.5 blocks it takes 6, the sixth step 0.5 long.
                Vec3 step = to.m_82553_() <= 1.2D ? to : to.m_82541_().m_82490_(1.2D);
                player.m_6021_(player.m_20185_() + step.f_82479_, player.m_20186_() + step.f_82480_, player.m_20189_() + step.f_82481_);
            }
            if (player.f_19797_ % 20 == 0) {
                syncToClient(player);
            }
        });
    }

    public static void syncToClient(ServerPlayer player) {
        CompoundTag hud = new CompoundTag();
        KitState.putCharges(hud, player, NAME, "Wall", WALL_MAX, 500);
        KitState.sync(player, NAME, hud);
    }
}
