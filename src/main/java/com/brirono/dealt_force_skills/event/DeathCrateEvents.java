/*
 * Moves a dying player's drops into a single DeathCrateEntity spawned where they died. Normal
 * drops are kept whenever the game rules, the drop count or the crate refuse the move.
 */
package com.brirono.dealt_force_skills.event;

import com.brirono.dealt_force_skills.entity.DeathCrateEntity;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.registry.ModGameRules;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class DeathCrateEvents {
    private DeathCrateEvents() {}

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerDrops(LivingDropsEvent event) {
        // Skips non-players, deaths where the vanilla rule f_46133_ is on or the mod's
        // DEALT_CHEST_DROPABLE rule is off, and deaths with nothing to drop.
        if (!(event.getEntity() instanceof ServerPlayer player)
                || player.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)
                || !player.m_9236_().m_46469_().m_46207_(ModGameRules.DEALT_CHEST_DROPABLE)
                || event.getDrops().isEmpty()) {
            return;
        }
        // More than 54 drops falls back to normal dropping.
        if (event.getDrops().size() > 54) {
            return;
        }

        DeathCrateEntity crate = new DeathCrateEntity(ModEntities.DEATH_CRATE.get(), player.m_9236_());
        crate.setOwnerUuid(player.m_20148_());
        for (ItemEntity drop : event.getDrops()) {
            // If the crate rejects any stack, the method returns without spawning the crate or
            // cancelling the event, so every item still drops normally.
            if (!crate.addDrop(drop.m_32055_())) {
                return;
            }
        }
        // Placed slightly above the player's feet.
        crate.m_6034_(player.m_20185_(), player.m_20186_() + 0.05, player.m_20189_());
        // The event is cancelled only if the crate entered the world, so the items cannot vanish.
        if (player.m_9236_().m_7967_(crate)) {
            event.setCanceled(true);
        }
    }
}
