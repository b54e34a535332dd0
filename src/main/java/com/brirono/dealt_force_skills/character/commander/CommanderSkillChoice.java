/*
 * Names the skill options a commander can pick, and binds each one to the skill slot it occupies.
 */
package com.brirono.dealt_force_skills.character.commander;

import com.brirono.dealt_force_skills.character.SkillSlot;

import java.util.Locale;

public enum CommanderSkillChoice {
    /**
     * Four passive choices share PASSIVE, and two core choices share CORE.
     */
    PASSIVE_1(SkillSlot.PASSIVE),
    PASSIVE_2(SkillSlot.PASSIVE),
    PASSIVE_3(SkillSlot.PASSIVE),
    PASSIVE_4(SkillSlot.PASSIVE),
    ACTIVE_1(SkillSlot.ACTIVE_1),
    ACTIVE_2(SkillSlot.ACTIVE_2),
    CORE_1(SkillSlot.CORE),
    CORE_2(SkillSlot.CORE);

    private final SkillSlot skillSlot;

    CommanderSkillChoice(SkillSlot skillSlot) {
        this.skillSlot = skillSlot;
    }

    public SkillSlot skillSlot() {
        return this.skillSlot;
    }

    /**
     * For example, CORE_2 gives "screen.dealt_force_skills.commander.choice.core_2".
     */
    public String translationKey() {
        return "screen.dealt_force_skills.commander.choice." + this.name().toLowerCase(Locale.ROOT);
    }
}
