/*
 * Declares every entity type on one deferred register and supplies the attributes of the living
 * ones. Types are built in three shapes: a full builder chain for the mobs, the crate and the
 * decoy; projectile() for 0.25-block thrown things; and marker() for 0.5-block stationary ones.
 * registerAsaraTroopers() loops over AsaraTrooperRole to make one type per role. Every builder
 * runs later, inside a supplier, so until the register has fired the static fields hold only
 * RegistryObject handles. registerAttributes reads those handles with get(), which needs the types
 * to be registered already.
 */
package com.brirono.dealt_force_skills.registry;

import com.brirono.dealt_force_skills.entity.AcceleratedTroopsEntity;
import com.brirono.dealt_force_skills.entity.AcceleratedTroopsPayloadEntity;
import com.brirono.dealt_force_skills.entity.AsaraTrooperEntity;
import com.brirono.dealt_force_skills.entity.AsaraTrooperRole;
import com.brirono.dealt_force_skills.entity.BeaconBossEntity;
import com.brirono.dealt_force_skills.entity.BladeWireProjectileEntity;
import com.brirono.dealt_force_skills.entity.ChamberSlowFieldEntity;
import com.brirono.dealt_force_skills.entity.ChamberTeleportAnchorEntity;
import com.brirono.dealt_force_skills.entity.DWolfHandCannonGrenadeEntity;
import com.brirono.dealt_force_skills.entity.DeathCrateEntity;
import com.brirono.dealt_force_skills.entity.GizmoSpiderlingEntity;
import com.brirono.dealt_force_skills.entity.LunaShockArrowEntity;
import com.brirono.dealt_force_skills.entity.MorseShockOrbEntity;
import com.brirono.dealt_force_skills.entity.NTwoDewarCanisterEntity;
import com.brirono.dealt_force_skills.entity.NoxDecoyEntity;
import com.brirono.dealt_force_skills.entity.NoxFlashGrenadeEntity;
import com.brirono.dealt_force_skills.entity.RaptorPulseGrenadeEntity;
import com.brirono.dealt_force_skills.entity.RespawnBeaconMarkerEntity;
import com.brirono.dealt_force_skills.entity.SaeedGuardEntity;
import com.brirono.dealt_force_skills.entity.ShepherdFragGrenadeEntity;
import com.brirono.dealt_force_skills.entity.StingerStimProjectileEntity;
import com.brirono.dealt_force_skills.entity.TempestRecallAnchorEntity;
import com.brirono.dealt_force_skills.entity.TempestWallDrillStingerEntity;
import com.brirono.dealt_force_skills.entity.ToxikTearGasCloudEntity;
import com.brirono.dealt_force_skills.entity.ToxikTearGasGrenadeEntity;
import com.brirono.dealt_force_skills.entity.UluruFireFieldEntity;
import com.brirono.dealt_force_skills.entity.UluruIncendiaryGrenadeEntity;
import com.brirono.dealt_force_skills.entity.UluruQuickCoverPackageEntity;
import com.brirono.dealt_force_skills.entity.VisualSmokeCloudEntity;
import com.brirono.dealt_force_skills.entity.VlinderMedicalDroneEntity;
import com.brirono.dealt_force_skills.entity.VyronTigerCannonEntity;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Every entity type of the "dealt_force_skills" namespace. Thrown things are 0.25 blocks wide, as
 * vanilla throwables are; the troopers have a player's size. The living ones get their attributes
 * from SaeedGuardEntity on the mod bus.
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModEntities {
    /**
     * Must stay the first static field: the fields below, and the trooper map, register through it
     * while the class initializes.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "dealt_force_skills");

    /**
     * Written out rather than through a helper because it is a MONSTER at 0.6 by 1.8, a size
     * neither helper gives. The id string appears twice, as the register key and as the argument
     * of the last builder call, so a rename has to change both.
     */
    public static final RegistryObject<EntityType<AcceleratedTroopsEntity>> ACCELERATED_TROOPS = ENTITY_TYPES.register("accelerated_troops",
            () -> EntityType.Builder.<AcceleratedTroopsEntity>m_20704_(AcceleratedTroopsEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F).m_20712_("accelerated_troops"));
    /**
     * One type per role: the role is fixed when the trooper is constructed and is not saved, so the
     * type is what brings it back when the entity loads. The id is "asara_" plus the role's name in
     * lower case.
     */
    public static final Map<AsaraTrooperRole, RegistryObject<EntityType<AsaraTrooperEntity>>> ASARA_TROOPERS = registerAsaraTroopers();
    /**
     * Same category and size as ACCELERATED_TROOPS. It is declared after ASARA_TROOPERS, so the
     * trooper types enter the register between these two mobs, and registerAttributes gives it the
     * SaeedGuardEntity set too.
     */
    public static final RegistryObject<EntityType<BeaconBossEntity>> BEACON_BOSS = ENTITY_TYPES.register("beacon_boss",
            () -> EntityType.Builder.<BeaconBossEntity>m_20704_(BeaconBossEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F).m_20712_("beacon_boss"));
    /**
     * projectile() gives it the thrown-thing box and tracking settings, with MISC as its category.
     */
    public static final RegistryObject<EntityType<AcceleratedTroopsPayloadEntity>> ACCELERATED_TROOPS_PAYLOAD =
            projectile("accelerated_troops_payload", AcceleratedTroopsPayloadEntity::new);
    /**
     * 0.875 on each side, larger than either helper's box, in MISC; registerAttributes gives it no
     * attributes.
     */
    public static final RegistryObject<EntityType<DeathCrateEntity>> DEATH_CRATE = ENTITY_TYPES.register("death_crate",
            () -> EntityType.Builder.<DeathCrateEntity>m_20704_(DeathCrateEntity::new, MobCategory.MISC)
                    .m_20699_(0.875F, 0.875F).m_20712_("death_crate"));
    /**
     * marker() gives a 0.5-block box and leaves tracking at the builder's defaults.
     */
    public static final RegistryObject<EntityType<RespawnBeaconMarkerEntity>> RESPAWN_BEACON_MARKER =
            marker("respawn_beacon_marker", RespawnBeaconMarkerEntity::new);

    /**
     * From here to ULURU_LOITERING_MISSILE each entry goes through projectile(), apart from
     * VLINDER_MEDICAL_DRONE.
     */
    public static final RegistryObject<EntityType<ShepherdFragGrenadeEntity>> SHEPHERD_FRAG_GRENADE =
            projectile("shepherd_frag_grenade", ShepherdFragGrenadeEntity::new);
    public static final RegistryObject<EntityType<DWolfHandCannonGrenadeEntity>> D_WOLF_HAND_CANNON_GRENADE =
            projectile("d_wolf_hand_cannon_grenade", DWolfHandCannonGrenadeEntity::new);
    public static final RegistryObject<EntityType<VyronTigerCannonEntity>> VYRON_TIGER_CANNON =
            projectile("vyron_tiger_cannon", VyronTigerCannonEntity::new);
    public static final RegistryObject<EntityType<NoxFlashGrenadeEntity>> NOX_FLASH_GRENADE =
            projectile("nox_flash_grenade", NoxFlashGrenadeEntity::new);
    public static final RegistryObject<EntityType<NTwoDewarCanisterEntity>> N_TWO_DEWAR_CANISTER =
            projectile("n_two_dewar_canister", NTwoDewarCanisterEntity::new);
    public static final RegistryObject<EntityType<MorseShockOrbEntity>> MORSE_SHOCK_ORB =
            projectile("morse_shock_orb", MorseShockOrbEntity::new);
    public static final RegistryObject<EntityType<TempestWallDrillStingerEntity>> TEMPEST_WALL_DRILL_STINGER =
            projectile("tempest_wall_drill_stinger", TempestWallDrillStingerEntity::new);
    public static final RegistryObject<EntityType<RaptorPulseGrenadeEntity>> RAPTOR_PULSE_GRENADE =
            projectile("raptor_pulse_grenade", RaptorPulseGrenadeEntity::new);
    public static final RegistryObject<EntityType<UluruIncendiaryGrenadeEntity>> ULURU_INCENDIARY_GRENADE =
            projectile("uluru_incendiary_grenade", UluruIncendiaryGrenadeEntity::new);
    public static final RegistryObject<EntityType<LunaShockArrowEntity>> LUNA_SHOCK_ARROW =
            projectile("luna_shock_arrow", LunaShockArrowEntity::new);
    public static final RegistryObject<EntityType<GizmoSpiderlingEntity>> GIZMO_SPIDERLING =
            projectile("gizmo_spiderling", GizmoSpiderlingEntity::new);
    public static final RegistryObject<EntityType<ToxikTearGasGrenadeEntity>> TOXIK_TEAR_GAS_GRENADE =
            projectile("toxik_tear_gas_grenade", ToxikTearGasGrenadeEntity::new);
    public static final RegistryObject<EntityType<StingerStimProjectileEntity>> STINGER_STIM_PROJECTILE =
            projectile("stinger_stim_projectile", StingerStimProjectileEntity::new);
    /**
     * Registered with marker(), not projectile(), so it gets the 0.5-block box and sets no
     * tracking range or update interval of its own.
     */
    public static final RegistryObject<EntityType<VlinderMedicalDroneEntity>> VLINDER_MEDICAL_DRONE =
            marker("vlinder_medical_drone", VlinderMedicalDroneEntity::new);
    public static final RegistryObject<EntityType<BladeWireProjectileEntity>> BLADE_WIRE_PROJECTILE =
            projectile("blade_wire_projectile", BladeWireProjectileEntity::new);
    public static final RegistryObject<EntityType<UluruQuickCoverPackageEntity>> ULURU_QUICK_COVER_PACKAGE =
            projectile("uluru_quick_cover_package", UluruQuickCoverPackageEntity::new);
    public static final RegistryObject<EntityType<com.brirono.dealt_force_skills.entity.UluruLoiteringMissileEntity>> ULURU_LOITERING_MISSILE =
            projectile("uluru_loitering_missile", com.brirono.dealt_force_skills.entity.UluruLoiteringMissileEntity::new);

    /**
     * The clouds, fields and anchors that follow all use marker(), so none of them sets a tracking
     * range or update interval.
     */
    public static final RegistryObject<EntityType<ToxikTearGasCloudEntity>> TOXIK_TEAR_GAS_CLOUD =
            marker("toxik_tear_gas_cloud", ToxikTearGasCloudEntity::new);
    public static final RegistryObject<EntityType<VisualSmokeCloudEntity>> VISUAL_SMOKE_CLOUD =
            marker("visual_smoke_cloud", VisualSmokeCloudEntity::new);
    public static final RegistryObject<EntityType<UluruFireFieldEntity>> ULURU_FIRE_FIELD =
            marker("uluru_fire_field", UluruFireFieldEntity::new);
    public static final RegistryObject<EntityType<ChamberSlowFieldEntity>> CHAMBER_SLOW_FIELD =
            marker("chamber_slow_field", ChamberSlowFieldEntity::new);
    public static final RegistryObject<EntityType<ChamberTeleportAnchorEntity>> CHAMBER_TELEPORT_ANCHOR =
            marker("chamber_teleport_anchor", ChamberTeleportAnchorEntity::new);
    public static final RegistryObject<EntityType<TempestRecallAnchorEntity>> TEMPEST_RECALL_ANCHOR =
            marker("tempest_recall_anchor", TempestRecallAnchorEntity::new);
    /**
     * A player-sized body in MISC rather than MONSTER. Unlike the other living types, its
     * attributes come from NoxDecoyEntity's own builder in registerAttributes.
     */
    public static final RegistryObject<EntityType<NoxDecoyEntity>> NOX_DECOY = ENTITY_TYPES.register("nox_decoy",
            () -> EntityType.Builder.<NoxDecoyEntity>m_20704_(NoxDecoyEntity::new, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("nox_decoy"));

    /**
     * A thrown entity: small, tracked from 4 chunks and updated every 10 ticks, like vanilla
     * throwables.
     */
    private static <T extends Entity> RegistryObject<EntityType<T>> projectile(String name, EntityType.EntityFactory<T> factory) {
        // The lambda captures name and factory, so each call yields its own supplier, which runs
        // only when the register fires. The same name goes to the final builder call, so the
        // registry id and the build argument cannot drift apart.
        return ENTITY_TYPES.register(name, () -> EntityType.Builder.m_20704_(factory, MobCategory.MISC)
                .m_20699_(0.25F, 0.25F).m_20702_(4).m_20717_(10).m_20712_(name));
    }

    /**
     * An entity that stands in place (marker, anchor, cloud, field); its own code decides its reach.
     */
    private static <T extends Entity> RegistryObject<EntityType<T>> marker(String name, EntityType.EntityFactory<T> factory) {
        // Same pattern as projectile() but without the tracking range and update interval calls,
        // so builder defaults decide how these are tracked.
        return ENTITY_TYPES.register(name, () -> EntityType.Builder.m_20704_(factory, MobCategory.MISC)
                .m_20699_(0.5F, 0.5F).m_20712_(name));
    }

    /**
     * Runs during class initialization from the ASARA_TROOPERS initializer, so ENTITY_TYPES is
     * already set when each role registers here.
     */
    private static Map<AsaraTrooperRole, RegistryObject<EntityType<AsaraTrooperEntity>>> registerAsaraTroopers() {
        // EnumMap keeps its keys in declaration order, so both the registration order and the loop
        // in registerAttributes follow AsaraTrooperRole.values().
        Map<AsaraTrooperRole, RegistryObject<EntityType<AsaraTrooperEntity>>> troopers = new EnumMap<>(AsaraTrooperRole.class);
        for (AsaraTrooperRole role : AsaraTrooperRole.values()) {
            // Locale.ROOT keeps the id independent of the default locale, whose casing rules can
            // differ. A constant named FOO_BAR would yield asara_foo_bar.
            String name = "asara_" + role.name().toLowerCase(Locale.ROOT);
            // role and name are new on each iteration and are captured by both lambdas, so each
            // type builds troopers with its own role whenever one is created or loaded.
            troopers.put(role, ENTITY_TYPES.register(name,
                    () -> EntityType.Builder.<AsaraTrooperEntity>m_20704_(
                            (type, level) -> new AsaraTrooperEntity(type, level, role), MobCategory.MONSTER)
                            .m_20699_(0.6F, 1.8F).m_20712_(name)));
        }
        // Only the unmodifiable view escapes and nothing else refers to the EnumMap, so the set of
        // trooper types is fixed after initialization.
        return Collections.unmodifiableMap(troopers);
    }

    /**
     * Mod bus: every living type needs its attributes before it can be spawned.
     */
    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // Each get() resolves a type that must already be registered; the trailing call finishes
        // the attribute builder before put.
        event.put(ACCELERATED_TROOPS.get(), SaeedGuardEntity.createAttributes().m_22265_());
        event.put(NOX_DECOY.get(), NoxDecoyEntity.m_21183_().m_22265_());
        // One put per role, because ASARA_TROOPERS holds an entry for every AsaraTrooperRole
        // constant.
        for (RegistryObject<EntityType<AsaraTrooperEntity>> trooper : ASARA_TROOPERS.values()) {
            event.put(trooper.get(), SaeedGuardEntity.createAttributes().m_22265_());
        }
        event.put(BEACON_BOSS.get(), SaeedGuardEntity.createAttributes().m_22265_());
    }

    /**
     * The class holds only static members and is never instantiated.
     */
    private ModEntities() {
    }
}
