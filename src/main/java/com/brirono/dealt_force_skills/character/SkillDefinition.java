package com.brirono.dealt_force_skills.character;

import net.minecraft.network.chat.Component;

/**
 * One skill of a character. translationKey names the skill, translationKey + ".desc" describes it.
 * implemented is false while the character's kit has no action for the slot.
 */
public record SkillDefinition(String translationKey, boolean implemented) {
    public Component displayName() {
        return Component.m_237115_(translationKey);
    }

    public Component displayDescription() {
        return Component.m_237115_(translationKey + ".desc");
    }
}
