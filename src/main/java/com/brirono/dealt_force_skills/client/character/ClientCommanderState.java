/*
 * Holds the commander's state on the client. sync replaces every field at once. The getters read
 * by enum ordinal and fall back to 0, false or "" when an array is shorter than the enum. Passives
 * follow two rules: a free list at Gene MAX, and the four passive source slots below it. Local
 * edits last only until the next sync.
 */
package com.brirono.dealt_force_skills.client.character;

import com.brirono.dealt_force_skills.character.commander.CommanderBranchUpgrade;
import com.brirono.dealt_force_skills.character.commander.CommanderSkillChoice;
import com.brirono.dealt_force_skills.character.commander.CommanderSupport;
import com.brirono.dealt_force_skills.character.commander.CommanderUpgrade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Client copy of the last S2C_CommanderSnapshot; each array is indexed by the ordinal of its enum.
 * The screens edit sources and passives locally so their labels change before the next snapshot.
 */
public final class ClientCommanderState {
    private static long revision;
    private static long tacticalPoints;
    /**
     * Entries may be null, which source reads as "".
     */
    private static String[] sources = new String[0];
    /**
     * Read only once Gene is at its maximum; below that the passive source slots hold the enabled
     * passives.
     */
    private static final List<String> enabledPassives = new ArrayList<>();
    private static int[] upgrades = new int[0];
    private static int[] cooldowns = new int[0];
    private static boolean[] branchUpgrades = new boolean[0];

    private ClientCommanderState() {
    }

    public static void sync(long points, String[] sourceIds, String[] passives, int[] upgradeLevels,
                            int[] supportCooldowns, boolean[] ownedBranches) {
        tacticalPoints = points;
        // The arrays are kept as passed, not copied, so setSource can write into the caller's
        // array until it has to grow it.
        sources = sourceIds;
        enabledPassives.clear();
        enabledPassives.addAll(Arrays.asList(passives));
        upgrades = upgradeLevels;
        cooldowns = supportCooldowns;
        branchUpgrades = ownedBranches;
        // Counts snapshots only; open screens rebuild when it changes.
        revision++;
    }

    public static long revision() {
        return revision;
    }

    public static boolean shouldRender() {
        return ClientCharacterSelectionState.isSelectedCharacter("dealt_force_skills:boss/commander");
    }

    public static long tacticalPoints() {
        return tacticalPoints;
    }

    /**
     * "" when the slot has no source.
     */
    public static String source(CommanderSkillChoice choice) {
        int i = choice.ordinal();
        // Example: with a snapshot of three sources, a choice with ordinal 5 reads "" instead of
        // throwing.
        return i < sources.length && sources[i] != null ? sources[i] : "";
    }

    public static void setSource(CommanderSkillChoice choice, String characterId) {
        if (sources.length < CommanderSkillChoice.values().length) {
            // Arrays.copyOf pads the new entries with null, so slots nobody set still read as "".
            sources = Arrays.copyOf(sources, CommanderSkillChoice.values().length);
        }
        sources[choice.ordinal()] = characterId;
    }

    public static int upgradeLevel(CommanderUpgrade upgrade) {
        // A level the snapshot did not cover counts as 0; cooldowns and branch upgrades below fall
        // back the same way.
        return upgrade.ordinal() < upgrades.length ? upgrades[upgrade.ordinal()] : 0;
    }

    public static int cooldownTicks(CommanderSupport support) {
        return support.ordinal() < cooldowns.length ? cooldowns[support.ordinal()] : 0;
    }

    /**
     * The snapshot carries no skill cooldowns; inherited skills show their charges instead.
     */
    public static int skillCooldownTicks(CommanderSkillChoice choice) {
        return 0;
    }

    public static boolean ownsBranchUpgrade(CommanderBranchUpgrade upgrade) {
        return upgrade.ordinal() < branchUpgrades.length && branchUpgrades[upgrade.ordinal()];
    }

    /**
     * At Gene MAX the server keeps a free list of enabled passives instead of the four choices.
     */
    public static boolean passiveLimitUnlocked() {
        // Before the first sync the upgrade array is empty, so the Gene level reads 0.
        return upgradeLevel(CommanderUpgrade.GENE) >= CommanderUpgrade.GENE.maxLevel();
    }

    public static int enabledPassiveCount() {
        if (passiveLimitUnlocked()) {
            return enabledPassives.size();
        }
        // Example: PASSIVE_1 "a", PASSIVE_2 "", PASSIVE_3 null and PASSIVE_4 "b" count 2.
        int count = 0;
        for (CommanderSkillChoice choice : passiveChoices()) {
            if (!source(choice).isBlank()) {
                count++;
            }
        }
        return count;
    }

    public static boolean isPassiveEnabled(String characterId) {
        if (passiveLimitUnlocked()) {
            return enabledPassives.contains(characterId);
        }
        for (CommanderSkillChoice choice : passiveChoices()) {
            if (source(choice).equals(characterId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors CommanderStateManager.setPassiveEnabled: below Gene MAX enabling fills the first
     * empty passive choice and disabling clears the matching one.
     */
    public static void setPassiveEnabled(String characterId, boolean enabled) {
        if (passiveLimitUnlocked()) {
            // Removing first keeps a repeated enable from adding the id twice; enabling again
            // moves it to the end.
            enabledPassives.remove(characterId);
            if (enabled) {
                enabledPassives.add(characterId);
            }
            return;
        }
        // The early return stops a second enable from filling another empty slot with the same id.
        if (enabled == isPassiveEnabled(characterId)) {
            return;
        }
        // Slots are tried from PASSIVE_1 to PASSIVE_4, so the first empty one takes the id; with
        // all four full, an enable changes nothing.
        for (CommanderSkillChoice choice : passiveChoices()) {
            if (enabled ? source(choice).isBlank() : source(choice).equals(characterId)) {
                setSource(choice, enabled ? characterId : "");
                return;
            }
        }
    }

    private static List<CommanderSkillChoice> passiveChoices() {
        return List.of(CommanderSkillChoice.PASSIVE_1, CommanderSkillChoice.PASSIVE_2,
                CommanderSkillChoice.PASSIVE_3, CommanderSkillChoice.PASSIVE_4);
    }
}
