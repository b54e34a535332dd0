/*
 * Routes Forge living-entity and tick events to the trooper, portable ADS device, respawn beacon
 * and squad logic. Attack and hurt events first let AsaraTrooperEntity cancel friendly damage or
 * scale trooper damage. Then, while a server player's ADS device is active, they block non-melee
 * damage other than TACZ bullet hits that the device still has allowance for. A player death is
 * cancelled when a respawn beacon marker exists: the player is moved to the marker, their state is
 * reset and the marker is consumed. The two tick handlers drive per-player status display and the
 * server-wide squad tick.
 */
package com.brirono.dealt_force_skills.event;

import com.brirono.dealt_force_skills.boss.AcceleratedTroopsSquadManager;
import com.brirono.dealt_force_skills.entity.AsaraTrooperEntity;
import com.brirono.dealt_force_skills.entity.RespawnBeaconMarkerEntity;
import com.brirono.dealt_force_skills.item.PortableAdsDeviceItem;
import com.brirono.dealt_force_skills.item.RespawnBeaconItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class AcceleratedTroopsEvents {
    /**
     * Damage-type tag tacz:bullets. A hit carrying it can still get through an active device, but
     * only if consumeTaczHitAllowance accepts it.
     */
    private static final TagKey<DamageType> TACZ_BULLETS = TagKey.m_203882_(
            Registries.f_268580_,
            new ResourceLocation("tacz", "bullets"));

    private AcceleratedTroopsEvents() {}

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingAttack(LivingAttackEvent event) {
        // The friendly-damage check runs before the device check, so it applies to every entity
        // and not only to players holding a device.
        if (AsaraTrooperEntity.shouldCancelFriendlyDamage(event.getEntity(), event.getSource())) {
            event.setCanceled(true);
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player) || !PortableAdsDeviceItem.isActive(player)) {
            return;
        }
        // Cancelling at the attack stage stops the hit before any hurt processing. A non-melee
        // bullet source calls consumeTaczHitAllowance here, and onLivingHurt calls it again if the
        // hit gets that far.
        if (shouldBlock(player, event.getSource())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        // The trooper multiplier is applied before the player check, so it also scales damage
        // dealt to non-players. For example, 6 damage with a multiplier of 0.5 becomes 3.
        AsaraTrooperEntity trooper = AsaraTrooperEntity.sourceTrooper(event.getSource());
        if (trooper != null) {
            event.setAmount(event.getAmount() * trooper.outgoingDamageMultiplier());
        }
        if (!(event.getEntity() instanceof ServerPlayer player) || !PortableAdsDeviceItem.isActive(player)) {
            return;
        }
        if (shouldBlock(player, event.getSource())) {
            // The amount is zeroed as well as the event cancelled.
            event.setAmount(0F);
            event.setCanceled(true);
        }
    }

    /**
     * At LOWEST priority this handler does not receive deaths that an earlier listener has already
     * cancelled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        RespawnBeaconMarkerEntity marker = RespawnBeaconItem.marker(player);
        // With no marker, or a marker outside a server level, the death proceeds normally.
        if (marker == null || !(marker.m_9236_() instanceof ServerLevel markerLevel)) {
            return;
        }
        // Cancelling the event keeps the player alive; the following lines move them to the marker
        // position with their own rotation and reset their state.
        event.setCanceled(true);
        player.m_8999_(markerLevel, marker.m_20185_(), marker.m_20186_(), marker.m_20189_(), player.m_146908_(), player.m_146909_());
        player.m_21153_(player.m_21233_());
        player.m_36324_().m_38705_(20);
        player.m_36324_().m_38717_(20F);
        player.m_21219_();
        // Runs over every inventory slot and sets the value to 0 on each stack that passes
        // m_41763_.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_41763_()) {
                stack.m_41721_(0);
            }
        }
        // The marker is consumed last, because the teleport above reads its level and position.
        RespawnBeaconItem.consumeMarker(player, marker);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server side is handled, so the status displays run once per
        // tick for each server player.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_ || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        RespawnBeaconItem.displayMarkerStatus(player);
        PortableAdsDeviceItem.displayActiveStatus(player);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            AcceleratedTroopsSquadManager.tickServer(event.getServer());
        }
    }

    /**
     * A hit counts as melee only if the direct entity is the living attacker itself and the
     * message id is "mob" or "player". An arrow fails this check because its direct entity is the
     * arrow, not the shooter.
     */
    private static boolean isMelee(DamageSource source) {
        Entity attacker = source.m_7639_();
        String messageId = source.m_19385_();
        return attacker instanceof LivingEntity
                && source.m_7640_() == attacker
                && ("mob".equals(messageId) || "player".equals(messageId));
    }

    /**
     * Melee is never blocked, and other non-bullet damage is always blocked. A bullet is blocked
     * only when the allowance call returns false. Because of short-circuiting, the allowance is
     * consumed only for non-melee bullet hits.
     */
    private static boolean shouldBlock(ServerPlayer player, DamageSource source) {
        return !isMelee(source)
                && (!source.m_269533_(TACZ_BULLETS)
                || !PortableAdsDeviceItem.consumeTaczHitAllowance(player, source));
    }
}
