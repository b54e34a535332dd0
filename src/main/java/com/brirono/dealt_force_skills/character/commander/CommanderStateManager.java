/*
 * Keeps all per-player Commander state in one compound inside the player's persistent data and
 * turns it into gameplay numbers. That state is tactical points, upgrade levels, donor skill
 * choices, branch unlocks, support cooldowns and a damage window. The tick and initialize hooks
 * seed and repair the data, pay survival points over time, regenerate health and reapply attribute
 * modifiers. Purchases and choice changes spend or adjust the stored state, then send a snapshot
 * to the client through syncToClient. The skill and damage helpers read the same levels, so they
 * return neutral values (1.0, or the base unchanged) whenever isCommander is false.
 */
package com.brirono.dealt_force_skills.character.commander;

import com.brirono.dealt_force_skills.character.CharacterDefinition;
import com.brirono.dealt_force_skills.character.CharacterRole;
import com.brirono.dealt_force_skills.character.CharacterSelectionManager;
import com.brirono.dealt_force_skills.character.ModCharacters;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_CommanderSnapshot;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Static-only holder; every method reads or writes through data(player), so the state lives with
 * the player entity rather than in this class.
 */
public final class CommanderStateManager {
    /**
     * Key of the nested compound that data() creates on demand; all the other key constants are
     * entries inside that compound, not at the top level of persistent data.
     */
    private static final String ROOT_TAG = "dealt_force_skills.commander";
    private static final String INITIALIZED = "Initialized";
    private static final String TACTICAL_POINTS = "TacticalPoints";
    private static final String LAST_SURVIVAL_REWARD = "LastSurvivalReward";
    private static final String EFFICIENCY_LEVEL = "EfficiencyLevel";
    private static final String STRENGTH_LEVEL = "StrengthLevel";
    private static final String GENE_LEVEL = "GeneLevel";
    private static final String SUPPORT_COOLDOWNS = "SupportCooldowns";
    private static final String BRANCH_UPGRADES = "BranchUpgrades";
    private static final String ENABLED_PASSIVES = "EnabledPassives";
    private static final String ENABLED_PASSIVES_INITIALIZED = "EnabledPassivesInitialized";
    private static final String MEDICAL_SUPPORT_UNTIL = "MedicalSupportUntil";
    private static final String ADS_COVER_UNTIL = "AdsCoverUntil";
    private static final String QUICK_REVIVE_UNTIL = "QuickReviveUntil";
    private static final String DAMAGE_WINDOW_TICK = "DamageWindowTick";
    private static final String DAMAGE_WINDOW_TOTAL = "DamageWindowTotal";

    /**
     * Fixed modifier ids let refreshAttributes remove and re-add the same modifier on every call
     * instead of stacking new ones, and let hasCommanderAttributeState detect leftovers.
     */
    private static final UUID MAX_HEALTH_MODIFIER = UUID.fromString("a9a2fc61-6f73-4d2a-8e76-4d45495d3325");
    private static final UUID MOVEMENT_MODIFIER = UUID.fromString("73d64604-f46a-49e8-8b7b-e6d5ce3f1514");
    private static final UUID LUCK_MODIFIER = UUID.fromString("213c931e-1614-4018-a9dd-adf614a1d75b");
    private static final UUID STEP_HEIGHT_MODIFIER = UUID.fromString("d68f6f77-5ba1-45f0-a186-b35917c80a3f");
    private static final double STEP_HEIGHT_BONUS = 0.5D;
    /**
     * Only characters whose role is in this set can serve as skill donors, both in
     * availableSources and in isValidSource.
     */
    private static final Set<CharacterRole> INHERITABLE_ROLES = EnumSet.of(
            CharacterRole.ASSAULT,
            CharacterRole.SUPPORT,
            CharacterRole.ENGINEER,
            CharacterRole.RECON
    );

    private CommanderStateManager() {
    }

    /**
     * Commander status depends only on the stored selected character id matching the boss id; a
     * null player or no stored selection gives false.
     */
    public static boolean isCommander(Player player) {
        return player != null
                && CharacterSelectionManager.getStoredSelectedCharacterId(player)
                .map("dealt_force_skills:boss/commander"::equals)
                .orElse(false);
    }

    public static double stepHeightBonus() {
        return STEP_HEIGHT_BONUS;
    }

    /**
     * Seeds defaults once, guarded by the INITIALIZED flag, then runs the repair, Gene-MAX seeding
     * and attribute refresh on every call. Every Commander-mutating public entry point calls it
     * first. Non-Commanders are left untouched, so their data is never created here.
     */
    public static void initializeIfNeeded(ServerPlayer player) {
        if (!isCommander(player)) {
            return;
        }
        CompoundTag tag = data(player);
        // The survival timer starts at the current time, so the first reward comes a full interval
        // after initialization rather than immediately.
        if (!tag.m_128471_(INITIALIZED)) {
            tag.m_128379_(INITIALIZED, true);
            tag.m_128356_(TACTICAL_POINTS, 0L);
            tag.m_128356_(LAST_SURVIVAL_REWARD, com.brirono.dealt_force_skills.skill.SkillCooldownHelper.now(player));
            tag.m_128405_(EFFICIENCY_LEVEL, 0);
            tag.m_128405_(STRENGTH_LEVEL, 0);
            tag.m_128405_(GENE_LEVEL, 0);
            putChoice(tag, CommanderSkillChoice.PASSIVE_1, "dealt_force_skills:assault/d_wolf");
            putChoice(tag, CommanderSkillChoice.PASSIVE_2, "dealt_force_skills:support/stinger");
            putChoice(tag, CommanderSkillChoice.PASSIVE_3, "dealt_force_skills:engineer/gizmo");
            putChoice(tag, CommanderSkillChoice.PASSIVE_4, "dealt_force_skills:recon/luna");
            putChoice(tag, CommanderSkillChoice.ACTIVE_1, "dealt_force_skills:assault/d_wolf");
            putChoice(tag, CommanderSkillChoice.ACTIVE_2, "dealt_force_skills:recon/luna");
            putChoice(tag, CommanderSkillChoice.CORE_1, "dealt_force_skills:engineer/uluru");
            putChoice(tag, CommanderSkillChoice.CORE_2, "dealt_force_skills:support/stinger");
        }
        // Runs even on already-initialized data, so a stored id that no longer resolves to a valid
        // donor is replaced before anything reads it.
        repairChoices(tag);
        // At Gene MAX, seed the enabled-passives list from the current passive choices.
        if (geneLevel(player) >= CommanderUpgrade.GENE.maxLevel()) {
            initializeEnabledPassives(tag);
        }
        refreshAttributes(player);

        // Every tenth tick count, hostile living entities inside the player's box grown by 50
        // receive a 20-tick effect, but only while the Morse branch upgrade is owned and its donor
        // is currently inherited.
        if (hasBranchUpgrade(player, CommanderBranchUpgrade.MORSE_SOLO_DETECTION) && player.f_19797_ % 10 == 0) {
            for (LivingEntity target : player.m_284548_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(50.0D),
                    entity -> com.brirono.dealt_force_skills.util.TargetingUtil.isHostileLivingFor(player, entity))) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 20, 0, false, true, true));
            }
        }
    }

    /**
     * Per-tick driver: a non-Commander only loses the Commander modifiers; a Commander is
     * initialized, paid survival points, regenerated and refreshed, in that order.
     */
    public static void tick(ServerPlayer player) {
        if (!isCommander(player)) {
            removeAttributeModifiers(player);
            return;
        }
        initializeIfNeeded(player);
        CompoundTag tag = data(player);
        long now = com.brirono.dealt_force_skills.skill.SkillCooldownHelper.now(player);
        long last = tag.m_128454_(LAST_SURVIVAL_REWARD);
        // A missing timestamp or a clock that went backwards resets the timer instead of paying;
        // it also avoids a negative elapsed value.
        if (last <= 0L || now < last) {
            tag.m_128356_(LAST_SURVIVAL_REWARD, now);
        } else if (now - last >= 1200L) {
            // Pays whole intervals and carries the remainder forward: with last 1000 and now 3500,
            // rewards is 2, 400 points are added and last becomes 3400, keeping 100 units toward
            // the next reward.
            long rewards = (now - last) / 1200L;
            addTacticalPoints(player, rewards * 200L);
            tag.m_128356_(LAST_SURVIVAL_REWARD, last + rewards * 1200L);
        }
        int gene = geneLevel(player);
        // Once per 20 ticks, a living player below max health regains 0.5% of max health per Gene
        // level; with max 20 and Gene 2 that is 0.2 per pulse.
        if (gene > 0 && player.f_19797_ % 20 == 0 && player.m_21223_() > 0.0F && player.m_21223_() < player.m_21233_()) {
            player.m_5634_(player.m_21233_() * 0.005F * gene);
        }
        refreshAttributes(player);
    }

    /**
     * Moves the whole Commander compound from the old player entity to the new one, only when the
     * old one has a root compound; otherwise the target keeps whatever it already had.
     */
    public static void copyState(Player original, Player target) {
        CompoundTag source = original.getPersistentData();
        if (source.m_128425_(ROOT_TAG, 10)) {
            target.getPersistentData().m_128365_(ROOT_TAG, source.m_128469_(ROOT_TAG).m_6426_());
        }
    }

    public static void onDeselected(ServerPlayer player) {
        removeAttributeModifiers(player);
    }

    /**
     * Removes modifiers only when Commander traces exist, so ordinary players skip the four
     * attribute lookups on each call that finds nothing.
     */
    public static void cleanupIfNotCommander(ServerPlayer player) {
        if (player == null || isCommander(player)) {
            return;
        }
        if (hasCommanderAttributeState(player)) {
            removeAttributeModifiers(player);
        }
    }

    /**
     * Raises a step height below 0.6 back to 0.6 and leaves higher values alone;
     * normalizeNegativeStepHeightBase calls it after each add or removal of Commander modifiers.
     */
    public static void ensureVanillaStepHeight(Player player) {
        if (player != null && player.m_274421_() < 0.6F) {
            player.m_274367_(0.6F);
        }
    }

    /**
     * The root compound alone counts as Commander state, even with no modifiers present; a missing
     * attribute instance counts as no modifier.
     */
    private static boolean hasCommanderAttributeState(ServerPlayer player) {
        if (player.getPersistentData().m_128425_(ROOT_TAG, 10)) {
            return true;
        }
        return hasModifier(player.m_21051_(Attributes.f_22276_), MAX_HEALTH_MODIFIER)
                || hasModifier(player.m_21051_(Attributes.f_22279_), MOVEMENT_MODIFIER)
                || hasModifier(player.m_21051_(Attributes.f_22286_), LUCK_MODIFIER)
                || hasModifier(player.m_21051_(net.minecraftforge.common.ForgeMod.STEP_HEIGHT_ADDITION.get()), STEP_HEIGHT_MODIFIER);
    }

    private static boolean hasModifier(AttributeInstance attribute, UUID id) {
        return attribute != null && attribute.m_22111_(id) != null;
    }

    /**
     * Clamps a stored negative value to zero; a player with no data reads zero, but data() will
     * have created the empty root compound.
     */
    public static long tacticalPoints(Player player) {
        return Math.max(0L, data(player).m_128454_(TACTICAL_POINTS));
    }

    /**
     * Non-positive amounts are ignored, so this can never lower the balance; refunds and grants
     * both go through here.
     */
    public static void addTacticalPoints(ServerPlayer player, long amount) {
        if (!isCommander(player) || amount <= 0L) {
            return;
        }
        CompoundTag tag = data(player);
        long current = tacticalPoints(player);
        // Saturates at Long.MAX_VALUE instead of wrapping: current + amount is computed only when
        // it cannot exceed the maximum.
        long updated = amount > Long.MAX_VALUE - current ? Long.MAX_VALUE : current + amount;
        tag.m_128356_(TACTICAL_POINTS, updated);
        syncToClient(player);
    }

    /**
     * Returns the balance after the grant; for non-Commanders nothing is added and the returned
     * value is their unchanged stored balance.
     */
    public static long grantTacticalPoints(ServerPlayer player, long amount) {
        if (amount > 0L) {
            addTacticalPoints(player, amount);
        }
        return tacticalPoints(player);
    }

    /**
     * Negative amounts are stored as zero; for non-Commanders nothing is written and the current
     * balance is returned.
     */
    public static long setTacticalPoints(ServerPlayer player, long amount) {
        if (!isCommander(player)) {
            return tacticalPoints(player);
        }
        data(player).m_128356_(TACTICAL_POINTS, Math.max(0L, amount));
        syncToClient(player);
        return tacticalPoints(player);
    }

    /**
     * Fails without change for non-Commanders, negative amounts or an insufficient balance; a zero
     * amount succeeds and still sends a sync.
     */
    public static boolean spendTacticalPoints(ServerPlayer player, long amount) {
        if (!isCommander(player) || amount < 0L || tacticalPoints(player) < amount) {
            return false;
        }
        data(player).m_128356_(TACTICAL_POINTS, tacticalPoints(player) - amount);
        syncToClient(player);
        return true;
    }

    public static void refundTacticalPoints(ServerPlayer player, long amount) {
        addTacticalPoints(player, amount);
    }

    /**
     * Returns the raw stored level, which may exceed the upgrade's max; the efficiency, strength
     * and gene getters clamp it.
     */
    public static int upgradeLevel(Player player, CommanderUpgrade upgrade) {
        return switch (upgrade) {
            case EFFICIENCY -> data(player).m_128451_(EFFICIENCY_LEVEL);
            case STRENGTH -> data(player).m_128451_(STRENGTH_LEVEL);
            case GENE -> data(player).m_128451_(GENE_LEVEL);
        };
    }

    /**
     * The cost comes from the current level, so a negative cost from CommanderUpgrade blocks the
     * purchase; points are spent before the level is raised, and a failed spend leaves the level
     * unchanged.
     */
    public static boolean buyUpgrade(ServerPlayer player, CommanderUpgrade upgrade) {
        initializeIfNeeded(player);
        int level = upgradeLevel(player, upgrade);
        long cost = upgrade.cost(level);
        // Spending is the last check, so a refused purchase never deducts points.
        if (cost < 0L || !spendTacticalPoints(player, cost)) {
            return false;
        }
        switch (upgrade) {
            case EFFICIENCY -> data(player).m_128405_(EFFICIENCY_LEVEL, level + 1);
            case STRENGTH -> data(player).m_128405_(STRENGTH_LEVEL, level + 1);
            case GENE -> data(player).m_128405_(GENE_LEVEL, level + 1);
        }
        // Reaching Gene MAX switches inherited passives to the enabled-passives list,
        // seeded only from valid donor passives.
        if (upgrade == CommanderUpgrade.GENE && geneLevel(player) >= CommanderUpgrade.GENE.maxLevel()) {
            initializeEnabledPassives(data(player));
        }
        refreshAttributes(player);
        syncToClient(player);
        return true;
    }

    public static int efficiencyLevel(Player player) {
        return Math.min(CommanderUpgrade.EFFICIENCY.maxLevel(), upgradeLevel(player, CommanderUpgrade.EFFICIENCY));
    }

    public static int strengthLevel(Player player) {
        return Math.min(CommanderUpgrade.STRENGTH.maxLevel(), upgradeLevel(player, CommanderUpgrade.STRENGTH));
    }

    public static int geneLevel(Player player) {
        return Math.min(CommanderUpgrade.GENE.maxLevel(), upgradeLevel(player, CommanderUpgrade.GENE));
    }

    /**
     * Reads only the unlock flag under the enum name; unlike hasBranchUpgrade it ignores Commander
     * status and current donors.
     */
    public static boolean ownsBranchUpgrade(Player player, CommanderBranchUpgrade upgrade) {
        return data(player).m_128469_(BRANCH_UPGRADES).m_128471_(upgrade.name());
    }

    /**
     * An owned branch upgrade is active only while its donor character is among the inherited
     * runtime sources, so changing donors switches the upgrade off without losing ownership.
     */
    public static boolean hasBranchUpgrade(Player player, CommanderBranchUpgrade upgrade) {
        return isCommander(player) && ownsBranchUpgrade(player, upgrade)
                && inheritedRuntimeSources(player).contains(upgrade.characterId());
    }

    /**
     * Already-owned upgrades are refused before any points are spent; the nested compound is
     * written back under BRANCH_UPGRADES after the flag is set.
     */
    public static boolean buyBranchUpgrade(ServerPlayer player, CommanderBranchUpgrade upgrade) {
        initializeIfNeeded(player);
        if (ownsBranchUpgrade(player, upgrade) || !spendTacticalPoints(player, upgrade.cost())) {
            return false;
        }
        CompoundTag upgrades = data(player).m_128469_(BRANCH_UPGRADES);
        upgrades.m_128379_(upgrade.name(), true);
        data(player).m_128365_(BRANCH_UPGRADES, upgrades);
        syncToClient(player);
        return true;
    }

    /**
     * Starts at half cooldown and drops 0.10 per Efficiency level with a floor of 0.1: level 0
     * gives 0.5, level 2 gives 0.3, level 4 and above give 0.1.
     */
    public static double skillCooldownMultiplier(Player player) {
        if (!isCommander(player)) {
            return 1.0D;
        }
        return Math.max(0.1D, 0.50D - efficiencyLevel(player) * 0.10D);
    }

    /** Skill output multiplier: the effect scaling combined with the Gene bonus, not cooldown reduction. */
    public static double skillStrengthMultiplier(Player player) {
        if (!isCommander(player)) {
            return 1.0D;
        }
        // Strength 2 and Gene 3 give 3.125 * 1.3 = 4.0625.
        return skillEffectMultiplier(player) * (1.0D + geneLevel(player) * 0.10D);
    }

    /** Commander-only skill effect scaling: starts at +100%, then multiplies by +25% per Strength level. */
    public static double skillEffectMultiplier(Player player) {
        if (!isCommander(player)) {
            return 1.0D;
        }
        // Strength 0 gives 2.0 and Strength 2 gives 2 * 1.5625 = 3.125.
        return 2.0D * Math.pow(1.25D, strengthLevel(player));
    }

    /**
     * Durations, capacities and counts all use scalePositiveInt, so zero or negative bases pass
     * through unchanged and positive results round up.
     */
    public static int skillDuration(Player player, int baseTicks) {
        return scalePositiveInt(baseTicks, skillEffectMultiplier(player));
    }

    /**
     * Scales the 1-based amplifier and converts back to 0-based: base 0 with multiplier 2.0
     * becomes 1, and base 1 becomes 3; negative inputs are returned unchanged.
     */
    public static int skillEffectAmplifier(Player player, int baseAmplifier) {
        if (baseAmplifier < 0) {
            return baseAmplifier;
        }
        return Math.max(0, scalePositiveInt(baseAmplifier + 1, skillEffectMultiplier(player)) - 1);
    }

    public static int skillCapacity(Player player, int baseCapacity) {
        return scalePositiveInt(baseCapacity, skillEffectMultiplier(player));
    }

    public static int skillCount(Player player, int baseCount) {
        return scalePositiveInt(baseCount, skillEffectMultiplier(player));
    }

    /**
     * Non-positive radii are returned as given; otherwise the radius grows with the same effect
     * multiplier as durations.
     */
    public static double skillRadius(Player player, double baseRadius) {
        return baseRadius <= 0.0D ? baseRadius : baseRadius * skillEffectMultiplier(player);
    }

    /**
     * Commanders pay half of any positive float cost.
     */
    public static float skillCost(Player player, float baseCost) {
        return isCommander(player) && baseCost > 0.0F ? baseCost * 0.50F : baseCost;
    }

    public static int skillCost(Player player, int baseCost) {
        if (!isCommander(player) || baseCost <= 0) {
            return baseCost;
        }
        // Rounds half the cost up and never drops below 1: a cost of 3 becomes 2, and a cost of 1
        // stays 1.
        return Math.max(1, (int) Math.ceil(baseCost * 0.50D));
    }

    /**
     * Halves a positive falloff for Commanders; zero or negative falloff is returned unchanged.
     */
    public static double skillDamageFalloff(Player player, double baseFalloff) {
        return isCommander(player) && baseFalloff > 0.0D ? baseFalloff * 0.50D : baseFalloff;
    }

    /**
     * Adds 10% ordinary damage per Gene level, so Gene 3 gives 1.3.
     */
    public static float ordinaryDamageMultiplier(Player player) {
        return isCommander(player) ? 1.0F + geneLevel(player) * 0.10F : 1.0F;
    }

    /**
     * A stored id is returned only if it still passes isValidSource for that choice's slot; a
     * blank or stale id reads as empty.
     */
    public static Optional<String> selectedSource(Player player, CommanderSkillChoice choice) {
        String id = data(player).m_128461_(choiceKey(choice));
        return isValidSource(id, choice) ? Optional.of(id) : Optional.empty();
    }

    /**
     * Maps a skill slot to its Commander choice; the core slot picks CORE_2 when alternate is set,
     * and any other slot has no donor and yields empty.
     */
    public static Optional<String> sourceForSkill(Player player, com.brirono.dealt_force_skills.character.SkillSlot slot, boolean alternate) {
        CommanderSkillChoice choice = switch (slot) {
            case ACTIVE_1 -> CommanderSkillChoice.ACTIVE_1;
            case ACTIVE_2 -> CommanderSkillChoice.ACTIVE_2;
            case CORE -> alternate ? CommanderSkillChoice.CORE_2 : CommanderSkillChoice.CORE_1;
            default -> null;
        };
        return choice == null ? Optional.empty() : selectedSource(player, choice);
    }

    /**
     * Once Gene is at max, passive slots are managed through setPassiveEnabled instead, so passive
     * choices are refused here.
     */
    public static boolean setSelectedSource(ServerPlayer player, CommanderSkillChoice choice, String characterId) {
        initializeIfNeeded(player);
        if (choice.skillSlot() == com.brirono.dealt_force_skills.character.SkillSlot.PASSIVE
                && geneLevel(player) >= CommanderUpgrade.GENE.maxLevel()) {
            return false;
        }
        if (!isValidSource(characterId, choice)) {
            return false;
        }
        // The same donor cannot fill two choices of one skill slot; re-selecting the id already
        // held by this choice is allowed.
        for (CommanderSkillChoice other : CommanderSkillChoice.values()) {
            if (other != choice && other.skillSlot() == choice.skillSlot()
                    && selectedSource(player, other).filter(characterId::equals).isPresent()) {
                return false;
            }
        }
        putChoice(data(player), choice, characterId);
        syncToClient(player);
        return true;
    }

    /**
     * Lists the donors the UI can offer for a choice, using the same role and implemented-skill
     * tests as isValidSource plus the selectable flag.
     */
    public static List<CharacterDefinition> availableSources(CommanderSkillChoice choice) {
        return ModCharacters.all().stream()
                .filter(CharacterDefinition::selectable)
                .filter(character -> INHERITABLE_ROLES.contains(character.role()))
                .filter(character -> character.skill(choice.skillSlot())
                        .map(skill -> skill.implemented())
                        .orElse(false))
                .toList();
    }

    /**
     * Central query for inherited PASSIVEs. Before Gene MAX the four slot-scoped
     * donor choices are used; after Gene MAX the separate enabled-passives list is
     * the source of truth.
     */
    public static boolean hasInheritedPassive(Player player, String characterId) {
        if (!isCommander(player) || characterId == null) {
            return false;
        }
        // After Gene MAX only the enabled list counts; the four passive choices stay stored but
        // are no longer read here.
        if (geneLevel(player) >= CommanderUpgrade.GENE.maxLevel()) {
            return enabledPassives(player).contains(characterId);
        }
        // Only the four PASSIVE constants are checked; every other choice maps to null and is
        // skipped.
        for (CommanderSkillChoice choice : CommanderSkillChoice.values()) {
            CommanderSkillChoice passiveChoice = switch (choice) {
                case PASSIVE_1, PASSIVE_2, PASSIVE_3, PASSIVE_4 -> choice;
                default -> null;
            };
            if (passiveChoice != null && selectedSource(player, passiveChoice).filter(characterId::equals).isPresent()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Filters the stored list on each read, dropping invalid or repeated ids, so callers get a
     * deduplicated list of donors that are valid now; an absent list reads as empty.
     */
    public static List<String> enabledPassives(Player player) {
        CompoundTag tag = data(player);
        ListTag list = tag.m_128437_(ENABLED_PASSIVES, 8);
        List<String> enabled = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            String id = list.m_128778_(i);
            if (isValidSource(id, CommanderSkillChoice.PASSIVE_1) && !enabled.contains(id)) {
                enabled.add(id);
            }
        }
        return List.copyOf(enabled);
    }

    /**
     * Before Gene MAX this fills or clears one of the four passive choices; after it, the id is
     * added to or removed from the unbounded enabled list. Every exit sends a sync, including
     * failures, so the client can revert an optimistic toggle.
     */
    public static boolean setPassiveEnabled(ServerPlayer player, String characterId, boolean enabled) {
        initializeIfNeeded(player);
        if (!isValidSource(characterId, CommanderSkillChoice.PASSIVE_1)) {
            syncToClient(player);
            return false;
        }
        // Seeding first ensures a first toggle after reaching MAX starts from the current passive
        // choices, not from an empty list.
        if (geneLevel(player) >= CommanderUpgrade.GENE.maxLevel()) {
            CompoundTag tag = data(player);
            initializeEnabledPassives(tag);
            List<String> passives = new ArrayList<>(enabledPassives(player));
            // Adding an id already present or removing one not present counts as unchanged, and
            // nothing is written back; both still return true.
            boolean changed = enabled ? (!passives.contains(characterId) && passives.add(characterId)) : passives.remove(characterId);
            if (changed) {
                putEnabledPassives(tag, passives);
            }
            syncToClient(player);
            return true;
        }
        // Before MAX, an id already held in a passive choice is cleared when disabling and left as
        // is when enabling.
        CommanderSkillChoice[] passiveChoices = passiveChoices();
        // If already occupied, this is the toggle path for that same source.
        for (CommanderSkillChoice choice : passiveChoices) {
            if (selectedSource(player, choice).filter(characterId::equals).isPresent()) {
                if (!enabled) {
                    putChoice(data(player), choice, "");
                    syncToClient(player);
                }
                return true;
            }
        }
        // Disabling an id that holds no passive choice is already satisfied, so it returns true.
        if (!enabled) {
            syncToClient(player);
            return true;
        }
        // Enabling takes the first empty passive choice; with all four occupied by other donors
        // the request fails.
        for (CommanderSkillChoice choice : passiveChoices) {
            if (selectedSource(player, choice).isEmpty()) {
                putChoice(data(player), choice, characterId);
                syncToClient(player);
                return true;
            }
        }
        syncToClient(player);
        return false;
    }

    /**
     * Combines the active and core donors with the passive donors that apply at the current Gene
     * level; hasBranchUpgrade checks branch upgrades against this list.
     */
    public static List<String> inheritedRuntimeSources(Player player) {
        List<String> sources = new ArrayList<>();
        for (CommanderSkillChoice choice : CommanderSkillChoice.values()) {
            if (choice.skillSlot() != com.brirono.dealt_force_skills.character.SkillSlot.PASSIVE) {
                selectedSource(player, choice).ifPresent(sources::add);
            }
        }
        if (geneLevel(player) >= CommanderUpgrade.GENE.maxLevel()) {
            sources.addAll(enabledPassives(player));
        } else {
            for (CommanderSkillChoice choice : passiveChoices()) {
                selectedSource(player, choice).ifPresent(sources::add);
            }
        }
        // distinct keeps first-seen order, since one donor may fill an active, a core and a
        // passive choice.
        return sources.stream().distinct().toList();
    }

    public static boolean inheritsRuntimeSource(Player player, String characterId) {
        return characterId != null && isCommander(player) && inheritedRuntimeSources(player).contains(characterId);
    }

    /**
     * An absent cooldown entry reads as 0 and is passed to SkillCooldownHelper.remainingTicks
     * unchanged.
     */
    public static int supportCooldownTicks(Player player, CommanderSupport support) {
        long until = data(player).m_128469_(SUPPORT_COOLDOWNS).m_128454_(support.name());
        return com.brirono.dealt_force_skills.skill.SkillCooldownHelper.remainingTicks(player, until);
    }

    /**
     * Refuses while a cooldown is still running; otherwise stores the end time as now plus the
     * support's cooldown length. It sends no sync.
     */
    public static boolean beginSupportCooldown(ServerPlayer player, CommanderSupport support) {
        if (supportCooldownTicks(player, support) > 0) {
            return false;
        }
        CompoundTag cooldowns = data(player).m_128469_(SUPPORT_COOLDOWNS);
        cooldowns.m_128356_(support.name(), com.brirono.dealt_force_skills.skill.SkillCooldownHelper.now(player) + support.cooldownTicks());
        data(player).m_128365_(SUPPORT_COOLDOWNS, cooldowns);
        return true;
    }

    /**
     * Deleting the entry makes supportCooldownTicks read 0 for it, which lets beginSupportCooldown
     * start it again at once.
     */
    public static void cancelSupportCooldown(ServerPlayer player, CommanderSupport support) {
        CompoundTag cooldowns = data(player).m_128469_(SUPPORT_COOLDOWNS);
        cooldowns.m_128473_(support.name());
        data(player).m_128365_(SUPPORT_COOLDOWNS, cooldowns);
    }

    /**
     * These timestamps are plain stored values with no validation; a missing one reads as 0.
     */
    public static long medicalSupportUntil(Player player) {
        return data(player).m_128454_(MEDICAL_SUPPORT_UNTIL);
    }

    public static void setMedicalSupportUntil(Player player, long until) {
        data(player).m_128356_(MEDICAL_SUPPORT_UNTIL, until);
    }

    public static long adsCoverUntil(Player player) {
        return data(player).m_128454_(ADS_COVER_UNTIL);
    }

    public static void setAdsCoverUntil(Player player, long until) {
        data(player).m_128356_(ADS_COVER_UNTIL, until);
    }

    public static long quickReviveUntil(Player player) {
        return data(player).m_128454_(QUICK_REVIVE_UNTIL);
    }

    public static void setQuickReviveUntil(Player player, long until) {
        data(player).m_128356_(QUICK_REVIVE_UNTIL, until);
    }

    /**
     * Order matters. The Vlinder save rule runs first and does not need Gene 5, and the per-window
     * cap applies only from Gene 5.
     */
    public static float capIncomingDamage(ServerPlayer player, float amount) {
        int gene = geneLevel(player);
        // While the Vlinder upgrade is active and any online teammate carries either downed
        // effect, one hit can take the Commander no lower than 1 health: at 6 health a 10-damage
        // hit becomes 5, and at 1 health or less it becomes 0.
        if (hasBranchUpgrade(player, CommanderBranchUpgrade.VLINDER_SAVE_ANOTHER)
                && com.brirono.dealt_force_skills.team.DealtTeamManager.onlineTeammates(player).stream().anyMatch(teammate ->
                        teammate.m_21023_(com.brirono.dealt_force_skills.registry.ModEffects.STINGER_DOWNED.get())
                                || teammate.m_21023_(com.brirono.dealt_force_skills.registry.ModEffects.VLINDER_VITAL_DOWNED.get()))) {
            return Math.min(amount, Math.max(0.0F, player.m_21223_() - 1.0F));
        }
        if (gene < 5 || amount <= 0.0F) {
            return amount;
        }
        CompoundTag tag = data(player);
        // Time is grouped into windows of 20 units; a new window index clears the running total,
        // so the cap renews each window.
        long window = com.brirono.dealt_force_skills.skill.SkillCooldownHelper.now(player) / 20L;
        if (tag.m_128454_(DAMAGE_WINDOW_TICK) != window) {
            tag.m_128356_(DAMAGE_WINDOW_TICK, window);
            tag.m_128350_(DAMAGE_WINDOW_TOTAL, 0.0F);
        }
        float maxHealth = player.m_21233_();
        // Each hit accepts at most 20% of max health, and each window at most 30% in total. With
        // max 20 and three hits of 5, the accepted amounts are 4, 2 and 0.
        float perHit = maxHealth * 0.20F;
        float remaining = Math.max(0.0F, maxHealth * 0.30F - tag.m_128457_(DAMAGE_WINDOW_TOTAL));
        float accepted = Math.min(amount, Math.min(perHit, remaining));
        tag.m_128350_(DAMAGE_WINDOW_TOTAL, tag.m_128457_(DAMAGE_WINDOW_TOTAL) + accepted);
        return accepted;
    }

    /**
     * The dodge chance is 2% per Gene level and capped at 40%, so Gene 5 gives 10%; Gene 0 never
     * dodges and draws no random number.
     */
    public static boolean rollsDodge(ServerPlayer player) {
        int gene = geneLevel(player);
        return gene > 0 && player.m_217043_().m_188501_() < Math.min(0.40F, gene * 0.02F);
    }

    /**
     * Damage taken drops 4% per Gene level with a floor of 0.2: Gene 5 gives 0.8, and Gene 20 or
     * more gives 0.2.
     */
    public static float incomingDamageMultiplier(Player player) {
        return isCommander(player) ? Math.max(0.20F, 1.0F - geneLevel(player) * 0.04F) : 1.0F;
    }

    /**
     * The critical chance is 5% per Gene level up to 100%, and a critical adds 50% per level: Gene
     * 4 gives a 20% chance of a 3.0 multiplier.
     */
    public static float criticalDamageMultiplier(ServerPlayer player) {
        int gene = geneLevel(player);
        return gene > 0 && player.m_217043_().m_188501_() < Math.min(1.0F, gene * 0.05F) ? 1.0F + gene * 0.50F : 1.0F;
    }

    /**
     * Uses the same threshold of 15 as onSkillDamage, letting callers ask in advance whether the
     * extra damage types will follow.
     */
    public static boolean convertsSkillDamage(ServerPlayer player) {
        return isCommander(player) && geneLevel(player) >= 15;
    }

    /**
     * Runs only after skill damage actually landed on a living target other than the attacker. The
     * Gene 15 repeat damage is skipped when the outgoing effects already killed the target, or
     * when the target only records damage.
     */
    public static void onSkillDamage(ServerPlayer attacker, LivingEntity target, DamageSource primarySource,
                                     float scaledAmount, boolean applied) {
        if (!applied || !isCommander(attacker) || target == attacker || !target.m_6084_()) {
            return;
        }
        // Debuffs come before the repeated damage, so a target killed by the Raptor insight hit
        // skips the extra damage types.
        applyOutgoingDamageEffects(attacker, target);
        if (!target.m_6084_()) {
            return;
        }
        int gene = geneLevel(attacker);
        if (gene < 15
                || com.brirono.dealt_force_skills.compat.TrainingTargetCompat.recordsDamageWithoutDying(target)
                || !(attacker.m_9236_() instanceof ServerLevel level)
                || scaledAmount <= 0.0F) {
            return;
        }
        applySkillPropertyAcrossAllDamageTypes(target, level, attacker, scaledAmount);
    }

    /**
     * Applies the same outgoing effects as skill damage, but never the Gene 15 extra damage types.
     */
    public static void onOrdinaryDamage(ServerPlayer attacker, LivingEntity target) {
        if (!isCommander(attacker) || target == attacker || !target.m_6084_()) {
            return;
        }
        applyOutgoingDamageEffects(attacker, target);
    }

    /**
     * Each block below checks its own gate independently, so several debuffs can land from one
     * hit.
     */
    private static void applyOutgoingDamageEffects(ServerPlayer attacker, LivingEntity target) {
        int gene = geneLevel(attacker);
        // From Gene 10, every hit stuns for 10 ticks.
        if (gene >= 10) {
            target.m_7292_(new MobEffectInstance(com.brirono.dealt_force_skills.registry.ModEffects.STUN.get(), 10, 0, false, true, true));
        }
        if (hasBranchUpgrade(attacker, CommanderBranchUpgrade.SHEPHERD_RESONANT_SONIC)
                || hasBranchUpgrade(attacker, CommanderBranchUpgrade.RAPTOR_COMPOSITE_PULSE)) {
            target.m_7292_(new MobEffectInstance(com.brirono.dealt_force_skills.registry.ModEffects.SONIC_SHOCK.get(), 10, 0, false, true, true));
        }
        if (hasBranchUpgrade(attacker, CommanderBranchUpgrade.MORSE_AUTO_FLASH)) {
            target.m_7292_(new MobEffectInstance(com.brirono.dealt_force_skills.registry.ModEffects.MORSE_FLASH_BLIND.get(), 500, 0, false, true, true));
        }
        if (hasBranchUpgrade(attacker, CommanderBranchUpgrade.HACKCLAW_STRONG_INTERFERENCE)) {
            target.m_7292_(new MobEffectInstance(com.brirono.dealt_force_skills.registry.ModEffects.HACKCLAW_INTERFERENCE.get(), 160, 0, false, true, true));
        }
        // The Toxik aura debuffs the target and gives adrenaline to the attacker and to each
        // online teammate that passes the 1600 distance check.
        if (hasBranchUpgrade(attacker, CommanderBranchUpgrade.TOXIK_FIREFLY_AURA)) {
            target.m_7292_(new MobEffectInstance(com.brirono.dealt_force_skills.registry.ModEffects.TOXIK_FIREFLY_INTERFERENCE.get(), 1200, 0, false, true, true));
            for (ServerPlayer teammate : com.brirono.dealt_force_skills.team.DealtTeamManager.onlineTeammates(attacker)) {
                if (teammate.m_20280_(attacker) <= 1600.0D) {
                    teammate.m_7292_(new MobEffectInstance(com.brirono.dealt_force_skills.registry.ModEffects.TOXIK_ADRENALINE.get(), 200, 0, false, true, true));
                }
            }
            attacker.m_7292_(new MobEffectInstance(com.brirono.dealt_force_skills.registry.ModEffects.TOXIK_ADRENALINE.get(), 200, 0, false, true, true));
        }
        if (hasBranchUpgrade(attacker, CommanderBranchUpgrade.VLINDER_DUST_AURA)) {
            target.m_7292_(new MobEffectInstance(com.brirono.dealt_force_skills.registry.ModEffects.VLINDER_MEDICAL_WASTE_INTERFERENCE.get(), 300, 0, false, true, true));
            for (ServerPlayer teammate : com.brirono.dealt_force_skills.team.DealtTeamManager.onlineTeammates(attacker)) {
                if (teammate.m_20280_(attacker) <= 1600.0D) {
                    teammate.m_7292_(new MobEffectInstance(com.brirono.dealt_force_skills.registry.ModEffects.VLINDER_HEALING_DUST.get(), 300, 0, false, true, true));
                }
            }
            attacker.m_7292_(new MobEffectInstance(com.brirono.dealt_force_skills.registry.ModEffects.VLINDER_HEALING_DUST.get(), 300, 0, false, true, true));
        }
        // Each hit adds 1 plus a random bonus to an insight counter kept in the target's
        // persistent data. At 1000 the target takes a maximum-value hit and the counter is
        // removed; training targets are excluded.
        if (hasBranchUpgrade(attacker, CommanderBranchUpgrade.RAPTOR_VETERAN_EXPERIENCE)
                && !com.brirono.dealt_force_skills.compat.TrainingTargetCompat.recordsDamageWithoutDying(target)) {
            CompoundTag data = target.getPersistentData();
            int insight = data.m_128451_("CommanderRaptorInsight") + 1 + attacker.m_217043_().m_188503_(3);
            if (insight >= 1000) {
                if (target.m_6084_() && attacker.m_9236_() instanceof ServerLevel raptorLevel) {
                    target.f_19802_ = 0;
                    target.m_6469_(com.brirono.dealt_force_skills.skill.SkillDamageHelper.source(raptorLevel, net.minecraft.world.damagesource.DamageTypes.f_268464_, attacker, attacker), Float.MAX_VALUE);
                }
                data.m_128473_("CommanderRaptorInsight");
            } else {
                data.m_128405_("CommanderRaptorInsight", insight);
            }
        }
    }

    /**
     * Each of the six hits uses the same amount, with the invulnerability counter reset before it
     * so none is absorbed by the previous one; the last hit is made only if the target is still
     * alive.
     */
    private static void applySkillPropertyAcrossAllDamageTypes(LivingEntity target, ServerLevel level,
                                                               ServerPlayer attacker, float amount) {
        // Deal the same amount again under several other damage types, resetting invulnerability each time.
        target.f_19802_ = 0;
        target.m_6469_(level.m_269111_().m_269075_(attacker), amount);
        target.f_19802_ = 0;
        target.m_6469_(level.m_269111_().m_269425_(), amount);
        target.f_19802_ = 0;
        target.m_6469_(level.m_269111_().m_269251_(), amount);
        target.f_19802_ = 0;
        target.m_6469_(level.m_269111_().m_269549_(), amount);
        target.f_19802_ = 0;
        target.m_6469_(level.m_269111_().m_269548_(), amount);
        if (target.m_6084_()) {
            target.f_19802_ = 0;
            target.m_6469_(level.m_269111_().m_269036_(attacker, attacker), amount);
        }
    }

    /**
     * Only Commanders receive the snapshot; every mutating method above calls this after writing.
     */
    public static void syncToClient(ServerPlayer player) {
        if (!isCommander(player)) {
            return;
        }
        NetworkHandler.sendToPlayer(S2C_CommanderSnapshot.from(player), player);
    }

    /**
     * Invalid choices are reset to the default at the same index of CommanderSkillChoice.values().
     * A passive choice that is blank stays blank, so a passive cleared through setPassiveEnabled
     * is not refilled.
     */
    private static void repairChoices(CompoundTag tag) {
        String[] defaults = {
                "dealt_force_skills:assault/d_wolf", "dealt_force_skills:support/stinger",
                "dealt_force_skills:engineer/gizmo", "dealt_force_skills:recon/luna",
                "dealt_force_skills:assault/d_wolf", "dealt_force_skills:recon/luna",
                "dealt_force_skills:engineer/uluru", "dealt_force_skills:support/stinger"
        };
        CommanderSkillChoice[] choices = CommanderSkillChoice.values();
        for (int i = 0; i < choices.length; i++) {
            String current = tag.m_128461_(choiceKey(choices[i]));
            if (!isValidSource(current, choices[i])) {
                putChoice(tag, choices[i], choices[i].skillSlot() == com.brirono.dealt_force_skills.character.SkillSlot.PASSIVE && current.isBlank() ? "" : defaults[i]);
            }
        }
    }

    /**
     * Runs at most once per player, guarded by its own flag; duplicates among the four passive
     * choices are kept only once.
     */
    private static void initializeEnabledPassives(CompoundTag tag) {
        if (tag.m_128471_(ENABLED_PASSIVES_INITIALIZED)) {
            return;
        }
        List<String> initial = new ArrayList<>();
        for (CommanderSkillChoice choice : passiveChoices()) {
            String id = tag.m_128461_(choiceKey(choice));
            if (isValidSource(id, choice) && !initial.contains(id)) {
                initial.add(id);
            }
        }
        putEnabledPassives(tag, initial);
        tag.m_128379_(ENABLED_PASSIVES_INITIALIZED, true);
    }

    /**
     * Every write re-validates and deduplicates, so the stored list never holds an id that failed
     * isValidSource at write time.
     */
    private static void putEnabledPassives(CompoundTag tag, List<String> passives) {
        ListTag list = new ListTag();
        passives.stream()
                .filter(id -> isValidSource(id, CommanderSkillChoice.PASSIVE_1))
                .distinct()
                .forEach(id -> list.add(StringTag.m_129297_(id)));
        tag.m_128365_(ENABLED_PASSIVES, list);
    }

    private static CommanderSkillChoice[] passiveChoices() {
        return new CommanderSkillChoice[]{
                CommanderSkillChoice.PASSIVE_1,
                CommanderSkillChoice.PASSIVE_2,
                CommanderSkillChoice.PASSIVE_3,
                CommanderSkillChoice.PASSIVE_4
        };
    }

    /**
     * Blank or null ids, unknown characters, roles outside INHERITABLE_ROLES and unimplemented
     * skills in the choice's slot all fail. Passive-list checks use PASSIVE_1, which stands for
     * the passive slot as a whole.
     */
    private static boolean isValidSource(String id, CommanderSkillChoice choice) {
        if (id == null || id.isBlank()) {
            return false;
        }
        return ModCharacters.get(id)
                .filter(character -> INHERITABLE_ROLES.contains(character.role()))
                .flatMap(character -> character.skill(choice.skillSlot()))
                .map(skill -> skill.implemented())
                .orElse(false);
    }

    private static void putChoice(CompoundTag tag, CommanderSkillChoice choice, String id) {
        tag.m_128359_(choiceKey(choice), id);
    }

    /**
     * Stored keys depend on the enum constant names, so renaming a choice loses the saved
     * selection under its old key.
     */
    private static String choiceKey(CommanderSkillChoice choice) {
        return "Choice_" + choice.name();
    }

    /**
     * Each modifier is removed and re-added from the current Gene level, so calls are idempotent.
     * Gene 5 adds 100% of base max health, 20% of base movement and 5 luck; the step-height bonus
     * is applied at every level.
     */
    private static void refreshAttributes(ServerPlayer player) {
        int gene = geneLevel(player);
        // Repair a negative step-height base before applying the Commander modifiers.
        normalizeNegativeStepHeightBase(player);

        replaceModifier(player.m_21051_(Attributes.f_22276_), MAX_HEALTH_MODIFIER,
                "Commander gene max health", gene * 0.20D, AttributeModifier.Operation.MULTIPLY_BASE);
        replaceModifier(player.m_21051_(Attributes.f_22279_), MOVEMENT_MODIFIER,
                "Commander gene movement", gene * 0.04D, AttributeModifier.Operation.MULTIPLY_BASE);
        replaceModifier(player.m_21051_(Attributes.f_22286_), LUCK_MODIFIER,
                "Commander gene luck", gene, AttributeModifier.Operation.ADDITION);
        replaceModifier(player.m_21051_(net.minecraftforge.common.ForgeMod.STEP_HEIGHT_ADDITION.get()), STEP_HEIGHT_MODIFIER,
                "Commander step height", STEP_HEIGHT_BONUS, AttributeModifier.Operation.ADDITION);
        // Clamps health after max health may have dropped, for example when the modifier came from
        // an earlier state.
        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
    }

    /**
     * Removing by id before adding keeps at most one modifier per id; an amount of exactly zero
     * leaves the attribute with no modifier at all.
     */
    private static void replaceModifier(AttributeInstance attribute, UUID id, String name,
                                        double amount, AttributeModifier.Operation operation) {
        if (attribute == null) {
            return;
        }
        attribute.m_22120_(id);
        if (amount != 0.0D) {
            attribute.m_22118_(new AttributeModifier(id, name, amount, operation));
        }
    }

    /**
     * Clears all four modifiers, then repairs step height and clamps health, which may now exceed
     * the lowered max.
     */
    private static void removeAttributeModifiers(ServerPlayer player) {
        removeModifier(player.m_21051_(Attributes.f_22276_), MAX_HEALTH_MODIFIER);
        removeModifier(player.m_21051_(Attributes.f_22279_), MOVEMENT_MODIFIER);
        removeModifier(player.m_21051_(Attributes.f_22286_), LUCK_MODIFIER);
        removeModifier(player.m_21051_(net.minecraftforge.common.ForgeMod.STEP_HEIGHT_ADDITION.get()), STEP_HEIGHT_MODIFIER);
        normalizeNegativeStepHeightBase(player);
        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
    }

    private static void removeModifier(AttributeInstance attribute, UUID id) {
        if (attribute != null) {
            attribute.m_22120_(id);
        }
    }

    /**
     * A negative base on the Forge step-height attribute is reset to zero, then the vanilla 0.6
     * minimum is enforced.
     */
    private static void normalizeNegativeStepHeightBase(Player player) {
        AttributeInstance stepHeight = player.m_21051_(net.minecraftforge.common.ForgeMod.STEP_HEIGHT_ADDITION.get());
        if (stepHeight != null && stepHeight.m_22115_() < 0.0D) {
            stepHeight.m_22100_(0.0D);
        }
        ensureVanillaStepHeight(player);
    }

    /**
     * Creates and attaches an empty root compound on first access, so even read-only getters
     * create it, and hasCommanderAttributeState then reports true.
     */
    private static CompoundTag data(Player player) {
        CompoundTag persistent = player.getPersistentData();
        if (!persistent.m_128425_(ROOT_TAG, 10)) {
            persistent.m_128365_(ROOT_TAG, new CompoundTag());
        }
        return persistent.m_128469_(ROOT_TAG);
    }

    /**
     * Rounds up so small bases still grow: base 3 with multiplier 2.5 gives ceil(7.5) = 8.
     */
    private static int scalePositiveInt(int base, double multiplier) {
        if (base <= 0) {
            return base;
        }
        double scaled = Math.ceil(base * multiplier);
        // Results at or above Integer.MAX_VALUE saturate there instead of overflowing in the int
        // cast.
        return scaled >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) scaled;
    }
}
