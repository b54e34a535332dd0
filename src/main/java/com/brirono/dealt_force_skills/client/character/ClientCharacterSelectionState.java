package com.brirono.dealt_force_skills.client.character;

import com.brirono.dealt_force_skills.character.CharacterBranchPackManager;
import com.brirono.dealt_force_skills.character.CharacterDefinition;

import java.util.List;
import java.util.Set;

/**
 * The local player's character selection as S2C_SyncCharacterSelection last sent it.
 */
public final class ClientCharacterSelectionState {
    private static String selectedId = "";
    private static boolean reselection;
    private static Set<String> available = Set.of();

    private ClientCharacterSelectionState() {
    }

    public static void sync(String selectedId, boolean normalPlayer, boolean reselection, List<String> available) {
        ClientCharacterSelectionState.selectedId = selectedId == null ? "" : selectedId;
        ClientCharacterSelectionState.reselection = reselection;
        ClientCharacterSelectionState.available = Set.copyOf(available);
    }

    public static void grantReselection(boolean granted) {
        reselection = granted;
    }

    /** "" when no character is selected. */
    public static String selectedCharacterId() {
        return selectedId;
    }

    public static boolean isSelectedCharacter(String id) {
        return !selectedId.isEmpty() && selectedId.equals(id);
    }

    /**
     * False while a reselection is granted: the next pick is then sent at once, with no driftwood
     * to confirm.
     */
    public static boolean hasSelectedCharacter() {
        return !selectedId.isEmpty() && !reselection;
    }

    public static boolean canSelect(CharacterDefinition character) {
        return character.selectable() && available.contains(character.id());
    }

    public static List<CharacterBranchPackManager.BranchPack> selectionCatalog() {
        return CharacterBranchPackManager.branches();
    }
}
