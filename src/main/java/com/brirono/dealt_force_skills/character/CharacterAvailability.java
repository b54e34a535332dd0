package com.brirono.dealt_force_skills.character;

import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_SyncCharacterSelection;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/**
 * Which characters a player may pick now, sent with the player's selection state to their client.
 */
public final class CharacterAvailability {
    private CharacterAvailability() {
    }

    /** The selectable characters of the branches; none for a normal player. */
    private static List<String> availableIds(ServerPlayer player) {
        if (CharacterSelectionManager.isNormalPlayer(player)) {
            return List.of();
        }
        return CharacterBranchPackManager.branches().stream()
                .flatMap(branch -> branch.characters().stream())
                .filter(CharacterDefinition::selectable)
                .map(CharacterDefinition::id)
                .toList();
    }

    public static void syncToClient(ServerPlayer player) {
        NetworkHandler.sendToPlayer(new S2C_SyncCharacterSelection(
                CharacterSelectionManager.getStoredSelectedCharacterId(player).orElse(""),
                CharacterSelectionManager.isNormalPlayer(player),
                CharacterSelectionManager.hasReselection(player),
                availableIds(player)), player);
    }
}
