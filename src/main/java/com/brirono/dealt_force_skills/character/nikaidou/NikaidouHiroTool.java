package com.brirono.dealt_force_skills.character.nikaidou;

/**
 * The weapon Nikaidou Hiro (and her witchification) holds out; HeldToolVisualSync draws it.
 */
public enum NikaidouHiroTool {
    HOT_IRON,
    RITUAL_SWORD,
    NONE
}
