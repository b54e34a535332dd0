/*
 * Declares each of the mod's mob effects as a RegistryObject on one DeferredRegister. Entries come
 * from two paths. Some use EFFECTS.register with a dedicated class's constructor. Others use the
 * status helper, which wraps a PlannedStatusEffect given only a category and colour. Other code
 * reaches an effect through its RegistryObject's get, which works only after Forge has run these
 * suppliers. The string passed here is the effect's id within the namespace, so renaming one
 * changes that id.
 */
package com.brirono.dealt_force_skills.registry;

import com.brirono.dealt_force_skills.effect.CarryBoostEffect;
import com.brirono.dealt_force_skills.effect.CatDadArmorReducedEffect;
import com.brirono.dealt_force_skills.effect.CatDadDownedEffect;
import com.brirono.dealt_force_skills.effect.CatDadHissSlowEffect;
import com.brirono.dealt_force_skills.effect.CharacterFrameworkEffect;
import com.brirono.dealt_force_skills.effect.CorpsForcefulBatonEffect;
import com.brirono.dealt_force_skills.effect.CorpsLoyaltyBoostEffect;
import com.brirono.dealt_force_skills.effect.CorpsWarmEnforcementEffect;
import com.brirono.dealt_force_skills.effect.CorrosionEffect;
import com.brirono.dealt_force_skills.effect.FatigueRemovalEffect;
import com.brirono.dealt_force_skills.effect.MorseStrongShockEffect;
import com.brirono.dealt_force_skills.effect.NTwoDisruptedEffect;
import com.brirono.dealt_force_skills.effect.NTwoFrozenEffect;
import com.brirono.dealt_force_skills.effect.NikaidouCoreEffect;
import com.brirono.dealt_force_skills.effect.NikaidouCorrectionEffect;
import com.brirono.dealt_force_skills.effect.NikaidouRiftStacksEffect;
import com.brirono.dealt_force_skills.effect.NoxFlashedEffect;
import com.brirono.dealt_force_skills.effect.NoxStealthEffect;
import com.brirono.dealt_force_skills.effect.PainReliefEffect;
import com.brirono.dealt_force_skills.effect.PlannedStatusEffect;
import com.brirono.dealt_force_skills.effect.RaptorActionPauseEffect;
import com.brirono.dealt_force_skills.effect.RaptorElectromagneticInterferenceEffect;
import com.brirono.dealt_force_skills.effect.RaptorHummingbirdMarkedEffect;
import com.brirono.dealt_force_skills.effect.RoundStartFreezeEffect;
import com.brirono.dealt_force_skills.effect.SonicShockEffect;
import com.brirono.dealt_force_skills.effect.StaminaBoostEffect;
import com.brirono.dealt_force_skills.effect.StingerSmokeRegenEffect;
import com.brirono.dealt_force_skills.effect.StingerStimHealEffect;
import com.brirono.dealt_force_skills.effect.StingerStimSuppressionEffect;
import com.brirono.dealt_force_skills.effect.TempestDisarmedEffect;
import com.brirono.dealt_force_skills.effect.TempestEmergencyDownedEffect;
import com.brirono.dealt_force_skills.effect.TempestExplosiveSpineEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Every mob effect of the "dealt_force_skills" namespace. An effect with its own class is built
 * from it; a plain status (a marker that other code checks with hasEffect) is a
 * PlannedStatusEffect. Like the effect classes of the tree, skill debuffs are NEUTRAL, so that
 * the cleanses and the decontamination room, which act on HARMFUL effects, leave them alone.
 */
public final class ModEffects {
    /**
     * Entries exist only after this register is attached to the mod event bus.
     */
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "dealt_force_skills");

    /**
     * STUN and WEBBED are markers built by status, both NEUTRAL. Their only differences are their
     * ids and the colour argument.
     */
    public static final RegistryObject<MobEffect> STUN = status("stun", MobEffectCategory.NEUTRAL, 0xF2C84B);
    public static final RegistryObject<MobEffect> WEBBED = status("webbed", MobEffectCategory.NEUTRAL, 0xE6E6E6);
    /**
     * Corrosion and sonic shock use their own classes, so their category and colour are set in
     * those classes, not in this file.
     */
    public static final RegistryObject<MobEffect> CORROSION = EFFECTS.register("corrosion", CorrosionEffect::new);
    public static final RegistryObject<MobEffect> SONIC_SHOCK = EFFECTS.register("sonic_shock", SonicShockEffect::new);
    /**
     * One of four markers registered as BENEFICIAL; the others are TOXIK_ADRENALINE,
     * UNDEAD_TRUE_INVISIBILITY and VLINDER_HEALING_DUST. It passes the same colour value as
     * UNDEAD_TRUE_INVISIBILITY.
     */
    public static final RegistryObject<MobEffect> DEPARTMENT_CONCEALMENT = status("department_concealment", MobEffectCategory.BENEFICIAL, 0x111821);
    /**
     * The hackclaw and morse flash markers are NEUTRAL statuses. MORSE_STRONG_SHOCK, right below,
     * is a class-based effect instead.
     */
    public static final RegistryObject<MobEffect> HACKCLAW_INTERFERENCE = status("hackclaw_interference", MobEffectCategory.NEUTRAL, 0x5B7CFA);
    public static final RegistryObject<MobEffect> MORSE_FLASH_BLIND = status("morse_flash_blind", MobEffectCategory.NEUTRAL, 0x050505);
    public static final RegistryObject<MobEffect> MORSE_STRONG_SHOCK = EFFECTS.register("morse_strong_shock", MorseStrongShockEffect::new);
    /**
     * NOX_DELAYED_WOUND is a marker, while NOX_FLASHED and NOX_STEALTH have their own classes. So
     * one character's effects can mix both kinds of entry.
     */
    public static final RegistryObject<MobEffect> NOX_DELAYED_WOUND = status("nox_delayed_wound", MobEffectCategory.NEUTRAL, 0x8B1A1A);
    public static final RegistryObject<MobEffect> NOX_FLASHED = EFFECTS.register("nox_flashed", NoxFlashedEffect::new);
    public static final RegistryObject<MobEffect> NOX_STEALTH = EFFECTS.register("nox_stealth", NoxStealthEffect::new);
    public static final RegistryObject<MobEffect> N_TWO_DISRUPTED = EFFECTS.register("n_two_disrupted", NTwoDisruptedEffect::new);
    public static final RegistryObject<MobEffect> N_TWO_FROZEN = EFFECTS.register("n_two_frozen", NTwoFrozenEffect::new);
    public static final RegistryObject<MobEffect> RAPTOR_ACTION_PAUSE = EFFECTS.register("raptor_action_pause", RaptorActionPauseEffect::new);
    /**
     * The same register call as its neighbours, split across two lines only because the class name
     * is long.
     */
    public static final RegistryObject<MobEffect> RAPTOR_ELECTROMAGNETIC_INTERFERENCE = EFFECTS.register(
            "raptor_electromagnetic_interference", RaptorElectromagneticInterferenceEffect::new);
    public static final RegistryObject<MobEffect> RAPTOR_HUMMINGBIRD_MARKED = EFFECTS.register("raptor_hummingbird_marked", RaptorHummingbirdMarkedEffect::new);
    /**
     * STINGER_DOWNED and VLINDER_VITAL_DOWNED pass the same colour value, so only their ids tell
     * them apart. Both are NEUTRAL markers.
     */
    public static final RegistryObject<MobEffect> STINGER_DOWNED = status("stinger_downed", MobEffectCategory.NEUTRAL, 0xB060FF);
    public static final RegistryObject<MobEffect> STINGER_SMOKE_REGEN = EFFECTS.register("stinger_smoke_regen", StingerSmokeRegenEffect::new);
    public static final RegistryObject<MobEffect> STINGER_STIM_HEAL = EFFECTS.register("stinger_stim_heal", StingerStimHealEffect::new);
    public static final RegistryObject<MobEffect> STINGER_STIM_SUPPRESSION = EFFECTS.register("stinger_stim_suppression", StingerStimSuppressionEffect::new);
    public static final RegistryObject<MobEffect> TEMPEST_DISARMED = EFFECTS.register("tempest_disarmed", TempestDisarmedEffect::new);
    public static final RegistryObject<MobEffect> TEMPEST_EMERGENCY_DOWNED = EFFECTS.register("tempest_emergency_downed", TempestEmergencyDownedEffect::new);
    public static final RegistryObject<MobEffect> TEMPEST_EXPLOSIVE_SPINE = EFFECTS.register("tempest_explosive_spine", TempestExplosiveSpineEffect::new);
    /**
     * All three toxik entries are markers: adrenaline is BENEFICIAL, while firefly interference
     * and tear gas blindness are NEUTRAL.
     */
    public static final RegistryObject<MobEffect> TOXIK_ADRENALINE = status("toxik_adrenaline", MobEffectCategory.BENEFICIAL, 0x7CFF5B);
    public static final RegistryObject<MobEffect> TOXIK_FIREFLY_INTERFERENCE = status("toxik_firefly_interference", MobEffectCategory.NEUTRAL, 0xC8E04A);
    public static final RegistryObject<MobEffect> TOXIK_TEAR_GAS_BLIND = status("toxik_tear_gas_blind", MobEffectCategory.NEUTRAL, 0x9AA05A);
    public static final RegistryObject<MobEffect> UNDEAD_TRUE_INVISIBILITY = status("undead_true_invisibility", MobEffectCategory.BENEFICIAL, 0x111821);
    /**
     * VLINDER_HEALING_DUST is BENEFICIAL, while the two vlinder entries after it are NEUTRAL,
     * though all three are built by status.
     */
    public static final RegistryObject<MobEffect> VLINDER_HEALING_DUST = status("vlinder_healing_dust", MobEffectCategory.BENEFICIAL, 0x6CFF8F);
    public static final RegistryObject<MobEffect> VLINDER_MEDICAL_WASTE_INTERFERENCE = status("vlinder_medical_waste_interference", MobEffectCategory.NEUTRAL, 0x4F6B42);
    public static final RegistryObject<MobEffect> VLINDER_VITAL_DOWNED = status("vlinder_vital_downed", MobEffectCategory.NEUTRAL, 0xB060FF);
    /**
     * From here to the end of the list every entry has its own class; status is not used again.
     */
    public static final RegistryObject<MobEffect> CAT_DAD_ARMOR_REDUCED = EFFECTS.register("cat_dad_armor_reduced", CatDadArmorReducedEffect::new);
    public static final RegistryObject<MobEffect> CAT_DAD_DOWNED = EFFECTS.register("cat_dad_downed", CatDadDownedEffect::new);
    public static final RegistryObject<MobEffect> CAT_DAD_HISS_SLOW = EFFECTS.register("cat_dad_hiss_slow", CatDadHissSlowEffect::new);
    public static final RegistryObject<MobEffect> CORPS_FORCEFUL_BATON = EFFECTS.register("corps_forceful_baton", CorpsForcefulBatonEffect::new);
    public static final RegistryObject<MobEffect> CORPS_LOYALTY_BOOST = EFFECTS.register("corps_loyalty_boost", CorpsLoyaltyBoostEffect::new);
    public static final RegistryObject<MobEffect> CORPS_WARM_ENFORCEMENT = EFFECTS.register("corps_warm_enforcement", CorpsWarmEnforcementEffect::new);
    /**
     * The three nikaidou effects are separate registrations with separate classes. Code that
     * checks for one does not match the others.
     */
    public static final RegistryObject<MobEffect> NIKAIDOU_CORE = EFFECTS.register("nikaidou_core", NikaidouCoreEffect::new);
    public static final RegistryObject<MobEffect> NIKAIDOU_CORRECTION = EFFECTS.register("nikaidou_correction", NikaidouCorrectionEffect::new);
    public static final RegistryObject<MobEffect> NIKAIDOU_RIFT_STACKS = EFFECTS.register("nikaidou_rift_stacks", NikaidouRiftStacksEffect::new);
    /**
     * These last six entries carry no character name in their ids, and everything about them,
     * category included, comes from their classes.
     */
    public static final RegistryObject<MobEffect> CHARACTER_FRAMEWORK = EFFECTS.register("character_framework", CharacterFrameworkEffect::new);
    public static final RegistryObject<MobEffect> ROUND_START_FREEZE = EFFECTS.register("round_start_freeze", RoundStartFreezeEffect::new);
    public static final RegistryObject<MobEffect> CARRY_BOOST = EFFECTS.register("carry_boost", CarryBoostEffect::new);
    public static final RegistryObject<MobEffect> FATIGUE_REMOVAL = EFFECTS.register("fatigue_removal", FatigueRemovalEffect::new);
    public static final RegistryObject<MobEffect> STAMINA_BOOST = EFFECTS.register("stamina_boost", StaminaBoostEffect::new);
    public static final RegistryObject<MobEffect> PAIN_RELIEF = EFFECTS.register("pain_relief", PainReliefEffect::new);

    /**
     * A status with no class of its own: only its category and colour are set.
     */
    private static RegistryObject<MobEffect> status(String name, MobEffectCategory category, int color) {
        // The supplier builds a new PlannedStatusEffect when Forge registers the entry, not when
        // status is called. Each call adds exactly one entry under the given name.
        return EFFECTS.register(name, () -> new PlannedStatusEffect(category, color));
    }

    /**
     * Private constructor: the class only holds static registrations and is never instantiated.
     */
    private ModEffects() {
    }
}
