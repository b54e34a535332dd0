package com.brirono.dealt_force_skills.character.stinger;

/**
 * What a stim dart does to its target: HEAL an ally (STINGER_STIM_HEAL) or SUPPRESS an enemy
 * (STINGER_STIM_SUPPRESSION).
 */
public enum StingerStimMode {
    HEAL,
    SUPPRESS
}
