package com.brirono.dealt_force_skills.character;

import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.Component;

/**
 * A character: its full id ("dealt_force_skills:recon/luna"), its role and its skill per slot.
 */
public record CharacterDefinition(String id, CharacterRole role, boolean selectable, Map<SkillSlot, SkillDefinition> skills) {
    /** The part after the role folder: "luna" for "dealt_force_skills:recon/luna". */
    public String name() {
        return id.substring(id.lastIndexOf('/') + 1);
    }

    public Component displayName() {
        return Component.m_237115_("character.dealt_force_skills." + name());
    }

    public String roleTranslationKey() {
        return role.translationKey();
    }

    public Optional<SkillDefinition> skill(SkillSlot slot) {
        return Optional.ofNullable(skills.get(slot));
    }
}
