/*
 * Decides and records which character each player plays. Reads go through a cache, keyed by
 * profile name, in front of PlayerCharacterStore. selectCharacter validates a choice, charges
 * driftwood when due and writes the store; changed then refreshes the cache and pushes the new
 * state to the player and to those tracking them. The normal-player and reselection flags sit in
 * persistent data. The cache is emptied on server start, and each login sends the player their
 * stored skin.
 */
package com.brirono.dealt_force_skills.character;

import com.brirono.dealt_force_skills.character.commander.CommanderSkillContext;
import com.brirono.dealt_force_skills.character.commander.CommanderStateManager;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_SyncPlayerCharacterSkin;
import com.brirono.dealt_force_skills.registry.ModItems;
import com.brirono.dealt_force_skills.skill.HeldToolVisualSync;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import ralrator.DeltaForce.java.data.PlayerCharacterStore;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The character each player plays. The selection is PlayerCharacterStore's file per player name
 * (read through a cache); the normal-player flag and a granted reselection live in the player's
 * persistent data under "dealt_force_skills.character".
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class CharacterSelectionManager {
    private static final String ROOT_TAG = "dealt_force_skills.character";
    private static final String NORMAL_PLAYER = "NormalPlayer";
    private static final String RESELECTION = "Reselection";
    /**
     * Maps profile name to stored id, with "" meaning no character. Caching the empty value keeps
     * a player without a selection from re-reading the store on every lookup.
     */
    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    private CharacterSelectionManager() {
    }

    /** The stored character, or inside CommanderSkillContext the character a commander acts as. */
    public static Optional<String> getSelectedCharacterId(Player player) {
        // A commander acting as another character reports that character; otherwise the stored
        // selection is used.
        return CommanderSkillContext.effectiveCharacterId(player).or(() -> getStoredSelectedCharacterId(player));
    }

    public static Optional<String> getStoredSelectedCharacterId(Player player) {
        if (player == null) {
            return Optional.empty();
        }
        // The store is read only on the first lookup for a name. Later changes must go through
        // changed, which overwrites the entry.
        String id = CACHE.computeIfAbsent(player.m_36316_().getName(), name -> {
            String stored = PlayerCharacterStore.getSelectedCharacterId(name);
            return stored == null ? "" : stored;
        });
        return id.isEmpty() ? Optional.empty() : Optional.of(id);
    }

    public static boolean hasSelectedCharacter(Player player) {
        return getStoredSelectedCharacterId(player).isPresent();
    }

    /** A player who chose to play without a character; such a player cannot select one. */
    public static boolean isNormalPlayer(Player player) {
        return data(player).m_128471_(NORMAL_PLAYER);
    }

    public static void clearNormalPlayer(ServerPlayer player) {
        data(player).m_128473_(NORMAL_PLAYER);
    }

    /** The next switch of character costs no driftwood. */
    public static void grantCharacterReselection(ServerPlayer player) {
        data(player).m_128379_(RESELECTION, true);
    }

    public static boolean hasReselection(Player player) {
        return data(player).m_128471_(RESELECTION);
    }

    /**
     * C2S_SelectCharacter. Refused for an unknown or unselectable id and for a normal player. A
     * switch from another character in survival costs one driftwood unless a reselection was
     * granted.
     */
    public static boolean selectCharacter(ServerPlayer player, String characterId) {
        // Refused with a message for an unknown or unselectable id, or for a normal player.
        // Picking the current character again returns false without a message.
        if (CharacterBranchPackManager.findCharacter(characterId).filter(CharacterDefinition::selectable).isEmpty()
                || isNormalPlayer(player)) {
            player.m_5661_(Component.m_237115_("message.dealt_force_skills.character_unavailable"), true);
            return false;
        }
        Optional<String> previous = getStoredSelectedCharacterId(player);
        if (previous.filter(characterId::equals).isPresent()) {
            return false;
        }
        // -2 means no charge (a first pick, creative mode or a granted reselection). -1 means a
        // charge is due but no driftwood is held. 0 and up is the slot to take the driftwood from.
        int driftwood = previous.isPresent() && !player.m_7500_() && !hasReselection(player) ? driftwoodSlot(player) : -2;
        if (driftwood == -1) {
            player.m_5661_(Component.m_237115_("message.dealt_force_skills.driftwood_missing_title"), true);
            return false;
        }
        // The store is written before the driftwood is taken, so a failed write costs nothing.
        if (!PlayerCharacterStore.setSelectedCharacter(player.m_36316_().getName(), characterId)) {
            return false;
        }
        if (driftwood >= 0) {
            player.m_150109_().m_8020_(driftwood).m_41774_(1);
        }
        // Any successful selection clears a granted reselection, including a first pick that would
        // have been free anyway.
        data(player).m_128473_(RESELECTION);
        changed(player, previous, characterId);
        return true;
    }

    public static void clearSelectedCharacter(ServerPlayer player, boolean becomeNormalPlayer) {
        Optional<String> previous = getStoredSelectedCharacterId(player);
        PlayerCharacterStore.clearSelectedCharacter(player.m_36316_().getName());
        if (becomeNormalPlayer) {
            data(player).m_128379_(NORMAL_PLAYER, true);
        }
        changed(player, previous, "");
    }

    private static void changed(ServerPlayer player, Optional<String> previous, String characterId) {
        // Updating the cache here keeps later lookups in step with the store without re-reading
        // it.
        CACHE.put(player.m_36316_().getName(), characterId);
        // CommanderStateManager.onDeselected runs only when the previous character was the
        // commander, whether the player switches or clears.
        if (previous.filter("dealt_force_skills:boss/commander"::equals).isPresent()) {
            CommanderStateManager.onDeselected(player);
        }
        CharacterAvailability.syncToClient(player);
        // The selection state goes only to the player. The skin also goes to everyone tracking the
        // player, since their clients draw it too.
        NetworkHandler.sendToTrackingAndSelf(new S2C_SyncPlayerCharacterSkin(player.m_19879_(), characterId), player);
        HeldToolVisualSync.sync(player);
    }

    /** The inventory slot of a driftwood, or -1. */
    private static int driftwoodSlot(ServerPlayer player) {
        // Scans every inventory slot in order and returns the first stack of driftwood.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_150930_(ModItems.DRIFTWOOD.get())) {
                return slot;
            }
        }
        return -1;
    }

    private static CompoundTag data(Player player) {
        CompoundTag persistent = player.getPersistentData();
        // Tag type 10 is a compound. The compound is created and stored first so that writes to
        // the returned tag persist; a missing compound would otherwise come back as a new,
        // detached one.
        if (!persistent.m_128425_(ROOT_TAG, 10)) {
            persistent.m_128365_(ROOT_TAG, new CompoundTag());
        }
        return persistent.m_128469_(ROOT_TAG);
    }

    /** A new world may hold other selection files. */
    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        CACHE.clear();
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Sent to the joining player only, with "" when no character is stored.
            NetworkHandler.sendToPlayer(new S2C_SyncPlayerCharacterSkin(player.m_19879_(),
                    getStoredSelectedCharacterId(player).orElse("")), player);
        }
    }
}
