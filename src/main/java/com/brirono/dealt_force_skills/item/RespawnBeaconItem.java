/*
 * Places a per-player marker entity with four uses and keeps its binding in the player's
 * persistent data: the marker UUID, a dimension string, a packed block position and the remaining
 * uses. m_7203_ drops any earlier binding through removeExistingMarker, spawns the new marker at
 * the player and writes all four keys. marker resolves the binding back to the live entity,
 * consumeMarker spends one use, and displayMarkerStatus reports the stored values. The stored
 * count is pushed back onto the entity on lookup, and every failed lookup wipes all four keys
 * through clearBinding.
 */
package com.brirono.dealt_force_skills.item;

import com.brirono.dealt_force_skills.entity.RespawnBeaconMarkerEntity;
import com.brirono.dealt_force_skills.registry.ModEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class RespawnBeaconItem extends QualityTooltipItem {
    /**
     * These four keys together make one binding; they are written together on use and removed
     * together by clearBinding.
     */
    private static final String MARKER_ID = "DealtForceRespawnBeaconMarker";
    private static final String MARKER_DIMENSION = "DealtForceRespawnBeaconDimension";
    private static final String MARKER_POSITION = "DealtForceRespawnBeaconPosition";
    private static final String MARKER_REMAINING_USES = "DealtForceRespawnBeaconRemainingUses";

    public RespawnBeaconItem(Item.Properties properties) {
        super(properties.m_41487_(16), DfsItemQuality.RED, "tooltip.dealt_force_skills.respawn_beacon");
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Work happens only when level.f_46443_ is false and the player is a ServerPlayer;
        // otherwise the stack comes back unchanged.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // The old binding is removed first, so a player holds at most one marker through these
            // keys, and a new use always starts again at four uses.
            removeExistingMarker(serverPlayer);
            RespawnBeaconMarkerEntity marker = ModEntities.RESPAWN_BEACON_MARKER.get().m_20615_(serverPlayer.m_284548_());
            // If the entity type yields no instance, the old binding is already gone and the stack
            // is returned through m_19100_ without being reduced.
            if (marker == null) {
                return InteractionResultHolder.m_19100_(stack);
            }

            marker.setOwnerId(serverPlayer.m_20148_());
            marker.setRemainingUses(4);
            marker.m_7678_(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_(), 0.0F, 0.0F);
            serverPlayer.m_284548_().m_7967_(marker);
            // The packed position is stored so that marker can later load the marker's chunk
            // before looking the entity up by UUID.
            serverPlayer.getPersistentData().m_128362_(MARKER_ID, marker.m_20148_());
            serverPlayer.getPersistentData().m_128359_(MARKER_DIMENSION, serverPlayer.m_284548_().m_46472_().m_135782_().toString());
            serverPlayer.getPersistentData().m_128356_(MARKER_POSITION, marker.m_20183_().m_121878_());
            serverPlayer.getPersistentData().m_128405_(MARKER_REMAINING_USES, 4);
            // The stack is reduced by one unless the player's f_35937_ ability flag is set.
            if (!serverPlayer.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            serverPlayer.m_5661_(Component.m_237110_("message.dealt_force_skills.respawn_beacon.bound", 4), true);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    public static RespawnBeaconMarkerEntity marker(ServerPlayer player) {
        if (player == null || !player.getPersistentData().m_128403_(MARKER_ID)) {
            return null;
        }

        UUID id = player.getPersistentData().m_128342_(MARKER_ID);
        // A dimension string that fails to parse gives a null id, and an unknown dimension gives a
        // null level; both clear the binding.
        ResourceLocation dimensionId = ResourceLocation.m_135820_(player.getPersistentData().m_128461_(MARKER_DIMENSION));
        ServerLevel level = dimensionId == null
                ? null
                : player.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dimensionId));
        if (level == null) {
            clearBinding(player);
            return null;
        }

        BlockPos markerPos = BlockPos.m_122022_(player.getPersistentData().m_128454_(MARKER_POSITION));
        // Load the marker's chunk so the entity can be looked up
        level.m_46745_(markerPos);
        // A missing entity, an entity of another type or a marker owned by someone else all count
        // as a broken binding.
        if (!(level.m_8791_(id) instanceof RespawnBeaconMarkerEntity marker) || !marker.isOwnedBy(player.m_20148_())) {
            clearBinding(player);
            return null;
        }

        // The stored count overrides the entity's own; if none is stored, the entity's count is
        // saved instead, so both stay in step.
        if (player.getPersistentData().m_128441_(MARKER_REMAINING_USES)) {
            marker.setRemainingUses(player.getPersistentData().m_128451_(MARKER_REMAINING_USES));
        } else {
            player.getPersistentData().m_128405_(MARKER_REMAINING_USES, marker.remainingUses());
        }
        // For example, a stored count of 0 ends the marker and clears the binding, so callers get
        // null.
        if (marker.remainingUses() <= 0) {
            marker.m_146870_();
            clearBinding(player);
            return null;
        }
        return marker;
    }

    public static void consumeMarker(ServerPlayer player, RespawnBeaconMarkerEntity marker) {
        if (player == null) {
            return;
        }
        // A null marker means the binding can't be used, so it is wiped.
        if (marker == null) {
            clearBinding(player);
            return;
        }

        // When the returned count is zero or less, the marker is ended and the binding cleared;
        // otherwise the count is saved so the next marker call restores it onto the entity.
        int remaining = marker.consumeUse();
        if (remaining <= 0) {
            marker.m_146870_();
            clearBinding(player);
            player.m_5661_(Component.m_237115_("message.dealt_force_skills.respawn_beacon.exhausted"), true);
            return;
        }

        player.getPersistentData().m_128405_(MARKER_REMAINING_USES, remaining);
        player.m_5661_(Component.m_237110_("message.dealt_force_skills.respawn_beacon.used", remaining, 4), true);
    }

    public static void displayMarkerStatus(ServerPlayer player) {
        // Runs only when f_19797_ is a multiple of 20 and a marker UUID is stored; it reads stored
        // data only and never checks that the entity still exists.
        if (player == null || player.f_19797_ % 20 != 0 || !player.getPersistentData().m_128403_(MARKER_ID)) {
            return;
        }

        BlockPos markerPos = BlockPos.m_122022_(player.getPersistentData().m_128454_(MARKER_POSITION));
        // The count is clamped to 0..4 and written back, so a stored 7 shows and is saved as 4,
        // and a missing key becomes 4.
        int remaining = player.getPersistentData().m_128441_(MARKER_REMAINING_USES)
                ? Math.max(0, Math.min(4, player.getPersistentData().m_128451_(MARKER_REMAINING_USES)))
                : 4;
        player.getPersistentData().m_128405_(MARKER_REMAINING_USES, remaining);
        player.m_5661_(Component.m_237110_(
                "message.dealt_force_skills.respawn_beacon.status",
                player.getPersistentData().m_128461_(MARKER_DIMENSION),
                markerPos.m_123341_(),
                markerPos.m_123342_(),
                markerPos.m_123343_(),
                remaining,
                4
        ), true);
    }

    private static void removeExistingMarker(ServerPlayer player) {
        // Going through marker means only a resolvable marker owned by this player is ended;
        // clearBinding then runs whatever the result.
        RespawnBeaconMarkerEntity marker = marker(player);
        if (marker != null) {
            marker.m_146870_();
        }
        clearBinding(player);
    }

    private static void clearBinding(ServerPlayer player) {
        player.getPersistentData().m_128473_(MARKER_ID);
        player.getPersistentData().m_128473_(MARKER_DIMENSION);
        player.getPersistentData().m_128473_(MARKER_POSITION);
        player.getPersistentData().m_128473_(MARKER_REMAINING_USES);
    }
}
