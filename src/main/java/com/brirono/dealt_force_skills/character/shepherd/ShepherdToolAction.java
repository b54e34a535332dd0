package com.brirono.dealt_force_skills.character.shepherd;

/**
 * What C2S_ShepherdToolAction asks for. It travels as its ordinal: keep the order.
 */
public enum ShepherdToolAction {
    STOW_TOOL,
    EQUIP_SONIC_TRAP,
    EQUIP_FRAG_GRENADE,
    USE_TOOL
}
