package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.client.character.ClientCharacterSelectionState;

/**
 * While this character is selected, the character-select key is not the base's
 * (SpecialOperationsBaseInputHandler leaves it alone).
 */
public final class GamblerInputHandler {
    private GamblerInputHandler() {
    }

    public static boolean ownsSelectionKey() {
        return ClientCharacterSelectionState.isSelectedCharacter("dealt_force_skills:special/gambler");
    }
}
