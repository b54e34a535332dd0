package com.brirono.dealt_force_skills.boss;

/**
 * Marks a non-player that skills treat as they treat a player target.
 */
public interface SkillPlayerLikeTarget {
}
