/*
 * Bridges this mod to the optional Superb Warfare mod entirely through reflection, so nothing here
 * links against its classes at compile time. Server-side entry points damage, find, spawn, disable
 * and maintain vehicles and rescale the weapon data of held guns. Client-side entry points advance
 * aim progress and fire timers and set target fields of the other mod's client event handler.
 * Scaling starts from baselines kept in persistent entity NBT or in a backup compound on the gun
 * stack, so repeated per-tick calls replace earlier changes instead of compounding them. Failed
 * reflective lookups are swallowed and leave the target unchanged, and per-class field lists and
 * the vehicle base class are cached in static state shared by all calls.
 */
package com.brirono.dealt_force_skills.compat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Keeps optional Superb Warfare integration isolated behind reflection.
 *
 * <p>The DFS jar compiles and runs whether or not Superb Warfare is installed. Every
 * public method verifies that its optional mod is loaded before resolving classes.
 */
public final class SuperbWarfareCompat {
    /**
     * Shared Gson instance, used to serialize the other mod's seek info and to write the rebuilt
     * override JSON.
     */
    private static final Gson GSON = new Gson();
    private static final String MOD_ID = "superbwarfare";
    private static final String VEHICLE_ENTITY_CLASS = "com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity";
    /**
     * Share of a vehicle's maximum health dealt at the blast center when the effect amount is 1;
     * damageVehicles applies a linear falloff to it.
     */
    private static final float MAGNETIC_BOMB_MAX_HEALTH_FRACTION = 0.25F;
    private static final String FORCED_GUN_STOP = "CommanderCompatForcedGunStop";
    private static final String GUN_DATA_TAG = "GunData";
    private static final String GUN_OVERRIDE_TAG = "Override";
    /**
     * Key of the backup compound on the gun stack. It holds the active flag, the override string
     * found before DFS changed it, the last string DFS wrote and the modifier profile that
     * produced that string.
     */
    private static final String DFS_OVERRIDE_TAG = "DFSWeaponOverride";
    private static final String DFS_OVERRIDE_ACTIVE = "DFSWeaponOverrideActive";
    private static final String DFS_OVERRIDE_BASE = "DFSWeaponOverrideBase";
    private static final String DFS_OVERRIDE_APPLIED = "DFSWeaponOverrideApplied";
    private static final String DFS_OVERRIDE_PROFILE = "DFSWeaponOverrideProfile";

    /**
     * The vehicle base class and its health methods are resolved only once. The flag stays true
     * even when resolution failed; in that case all four references stay null and every vehicle
     * check returns false for the rest of the run.
     */
    private static volatile boolean vehicleClassResolved;
    private static volatile Class<?> vehicleClass;
    private static volatile Method getMaxHealthMethod;
    private static volatile Method getHealthMethod;
    private static volatile Method setHealthMethod;

    private SuperbWarfareCompat() {
    }

    /**
     * Applies magnetic-bomb equivalent damage to Superb Warfare vehicles.
     *
     * <p>Closer vehicles receive proportionally higher damage. Vehicle entities are not discarded.
     */
    public static void damageVehicles(ServerLevel level, Vec3 center, double radius, DamageSource source,
                                      Entity common, float effectAmount, boolean checkLineOfSight) {
        // A missing level, center or source, or a non-positive radius or effect amount, makes the
        // call a no-op.
        if (level == null || center == null || source == null || radius <= 0.0D || effectAmount <= 0.0F || !isLoaded()) {
            return;
        }

        // Candidates come from a box reaching radius in each direction from the center. The
        // distance test below then trims this box to a sphere, measured to each vehicle's nearest
        // surface point.
        AABB box = new AABB(center, center).m_82400_(radius);
        // The entity passed as common is excluded, and vehicles that are already removed are
        // skipped.
        for (Entity entity : level.m_6249_(null, box, candidate -> candidate != common && isVehicle(candidate)
                && !candidate.m_213877_())) {
            AABB entityBox = entity.m_20191_();
            // Distance is measured to the closest point of the bounding box, so a large vehicle
            // whose hull reaches into the radius is hit even when its center lies outside it.
            Vec3 target = closestPoint(center, entityBox);
            double distance = target.m_82554_(center);
            if (distance > radius || (checkLineOfSight && !hasLineOfSight(level, center, target, entity))) {
                continue;
            }
            float maxHealth = maxHealth(entity);
            if (maxHealth <= 0.0F) {
                continue;
            }
            // Linear falloff. With max health 100, effect amount 1, radius 8 and distance 2, the
            // factor is 1 - 2/8 = 0.75 and the damage is 100 * 0.25 * 1 * 0.75 = 18.75. A vehicle
            // touching the center takes the full quarter of its max health times the effect
            // amount.
            float distanceFactor = Math.max(0.0F, 1.0F - (float) (distance / radius));
            float vehicleDamage = maxHealth * MAGNETIC_BOMB_MAX_HEALTH_FRACTION
                    * effectAmount * distanceFactor;
            if (vehicleDamage > 0.0F) {
                entity.m_6469_(source, vehicleDamage);
                entity.f_19864_ = true;
            }
        }
    }

    /**
     * Removes Superb Warfare vehicles from an entity list.
     */
    public static void removeVehicles(List<Entity> entities) {
        // The list is edited in place, so the caller's list must be mutable. A null or empty list
        // returns before the mod check.
        if (entities == null || entities.isEmpty() || !isLoaded()) {
            return;
        }
        entities.removeIf(SuperbWarfareCompat::isVehicle);
    }

    /**
     * Returns false for a null entity and for an unresolved base class, so callers may pass the
     * result of a riding lookup directly.
     */
    public static boolean isVehicle(Entity entity) {
        Class<?> type = vehicleClass();
        return entity != null && type != null && type.isInstance(entity);
    }

    /**
     * Returns every Superb Warfare entity type whose live entities implement its vehicle base.
     *
     * <p>The probe entities are immediately discarded and are never added to the level.
     */
    public static List<ResourceLocation> registeredVehicleIds(Level level) {
        if (!isLoaded() || level == null) {
            return List.of();
        }
        // Scans every registered entity type in the other mod's namespace and builds one instance
        // of each, because only an instance can be tested against the vehicle base class. Sorting
        // by the full id string keeps the order stable, so the no-argument registeredVehicleType
        // always picks the alphabetically first vehicle.
        return ForgeRegistries.ENTITY_TYPES.getValues().stream()
                .map(ForgeRegistries.ENTITY_TYPES::getKey)
                .filter(id -> id != null && MOD_ID.equals(id.m_135827_()))
                .filter(id -> {
                    EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
                    // Types whose creation yields null are dropped from the result.
                    Entity probe = type == null ? null : type.m_20615_(level);
                    boolean vehicle = probe != null && isVehicle(probe);
                    if (probe != null) {
                        // The probe is discarded whether or not it is a vehicle, so no built
                        // entity lingers.
                        probe.m_146870_();
                    }
                    return vehicle;
                })
                .sorted(Comparator.comparing(ResourceLocation::toString))
                .toList();
    }

    /**
     * Returns the first valid vehicle type for callers that have not chosen an explicit model.
     */
    public static EntityType<?> registeredVehicleType(ServerLevel level) {
        List<ResourceLocation> vehicles = registeredVehicleIds(level);
        return vehicles.isEmpty() ? null : registeredVehicleType(level, vehicles.get(0).toString());
    }

    /**
     * Resolves and independently verifies a requested Superb Warfare vehicle model.
     */
    public static EntityType<?> registeredVehicleType(ServerLevel level, String id) {
        // A blank or null id, an unloaded mod or a missing level all give null instead of
        // throwing.
        if (level == null || !isLoaded() || id == null || id.isBlank()) {
            return null;
        }
        ResourceLocation key;
        // A malformed id makes the ResourceLocation constructor throw, and that is reported as
        // null.
        try {
            key = new ResourceLocation(id);
        } catch (RuntimeException invalid) {
            return null;
        }
        // Ids from other namespaces are refused, so callers can only get types that belong to the
        // other mod.
        if (!MOD_ID.equals(key.m_135827_())) {
            return null;
        }
        @SuppressWarnings({"rawtypes", "unchecked"})
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(key);
        if (type == null) {
            return null;
        }
        // A registry hit is not enough on its own: a probe is built and checked the same way as in
        // registeredVehicleIds.
        Entity probe = type.m_20615_(level);
        boolean vehicle = probe != null && isVehicle(probe);
        if (probe != null) {
            probe.m_146870_();
        }
        return vehicle ? type : null;
    }

    /**
     * Applies permanent metadata before the vehicle enters the level.
     */
    public static void configureCommanderVehicle(Entity entity, String markerKey) {
        // Non-vehicles are ignored, so the marker key is only ever written on instances of the
        // vehicle base class.
        if (!isVehicle(entity) || entity == null) {
            return;
        }
        // The marker is stored in persistent data, so isCommanderVehicle still finds it after the
        // entity is saved and reloaded.
        entity.getPersistentData().m_128379_(markerKey, true);
        if (entity instanceof LivingEntity livingEntity) {
            // Living vehicles are set to full health; other vehicles keep their current health.
            livingEntity.m_21153_(livingEntity.m_21233_());
        }
        // The request of one million energy is capped at the vehicle's maximum inside setEnergy.
        setEnergy(entity, 1_000_000);
        maintainCommanderWeapons(entity);
    }

    /**
     * Reads the durable marker written on successful command-vehicle spawn.
     */
    public static boolean isCommanderVehicle(Entity entity, String markerKey) {
        // Both the vehicle class and the marker are required, so a stray marker on some other
        // entity is ignored.
        return entity != null && isVehicle(entity) && entity.getPersistentData().m_128471_(markerKey);
    }

    public static boolean isCommanderVehicle(Entity entity) {
        // Uses the fixed default marker key. Vehicles configured with any other key need the
        // two-argument form.
        return isCommanderVehicle(entity, "dealt_force_skills.commander_vehicle");
    }

    public static void applyWeaponSpeedModifiers(Entity vehicle, double fireRate, double reloadRate,
            double aimRate, double aimPenalty, double boltRate) {
        if (!isVehicle(vehicle)) {
            return;
        }
        // Commander vehicles fire at least three times as fast, whatever fireRate says: a fireRate
        // of 1.5 becomes 3.0, and one of 4.0 stays 4.0.
        boolean commander = isCommanderVehicle(vehicle);
        double effectiveFireRate = commander ? Math.max(3.0D, positiveMultiplier(fireRate))
                : positiveMultiplier(fireRate);
        // The reload multiplier is not scaled into any duration here. A value above 1 only
        // switches on automatic refilling of current ammo, so reload rates of 1.2 and 5.0 behave
        // the same.
        boolean automaticReload = positiveMultiplier(reloadRate) > 1.0001D;
        // Both weapon layouts are tried, because a vehicle may expose an array of weapon objects,
        // a gun data map, or both. The aim rate passed on is aimRate divided by aimPenalty; for
        // example 2.0 / 1.25 = 1.6.
        boolean changed = maintainLegacyVehicleWeapons(vehicle, effectiveFireRate, 1.0D,
                positiveMultiplier(aimRate) / positiveMultiplier(aimPenalty), boltRate, false, automaticReload);
        changed |= maintainGunDataVehicleWeapons(vehicle, effectiveFireRate, 1.0D,
                positiveMultiplier(aimRate) / positiveMultiplier(aimPenalty), boltRate,
                false, automaticReload);
        // Only vehicles with neither structure fall back to shortening raw timer fields, so the
        // same timers are not shortened twice.
        if (!changed) {
            accelerateVehicleTimers(vehicle, effectiveFireRate, 1.0D);
        }
    }

    /**
     * Converts DFS action-speed modifiers into safe Superb Warfare weapon changes.
     */
    public static void applyPlayerWeaponModifiers(Player player, double fireRate, double reloadRate,
                                                  double aimRate, double aimPenalty,
                                                  double boltRate, boolean weaponsDisabled) {
        if (player == null || !isLoaded()) {
            return;
        }
        double effectiveAimRate = positiveMultiplier(aimRate) / positiveMultiplier(aimPenalty);
        // Both held stacks get the same modifiers. The second stack is handled only when it is a
        // different object, so one stack is not modified twice in a call.
        applyGunDataModifiers(player, player.m_21205_(), fireRate, reloadRate, effectiveAimRate,
                boltRate, weaponsDisabled);
        if (player.m_21206_() != player.m_21205_()) {
            applyGunDataModifiers(player, player.m_21206_(), fireRate, reloadRate, effectiveAimRate,
                    boltRate, weaponsDisabled);
        }
    }

    /**
     * Applies client-side compensation for aiming and weapon timers.
     */
    public static void applyClientWeaponModifiers(Player player, double fireRate, double aimRate,
                                                  double aimPenalty, boolean commanderVehicle,
                                                  boolean weaponsDisabled) {
        if (player == null || !isLoaded()) {
            return;
        }
        if (weaponsDisabled) {
            player.m_5810_();
        }
        // The held-gun aim and timer adjustments use the fireRate as given. Only the vehicle timer
        // gets the commander minimum of 3.
        adjustClientAim(player.m_21205_(), aimRate, aimPenalty);
        adjustClientGunTimer(player.m_21205_(), fireRate);
        Entity riding = player.m_20202_();
        if (isVehicle(riding)) {
            double effectiveFireRate = commanderVehicle ? Math.max(3.0D, positiveMultiplier(fireRate))
                    : positiveMultiplier(fireRate);
            // Mirrors the server-side fallback. Vehicles with a gun data map or a weapon array
            // have their timing changed through weapon data, so the client vehicle timer is
            // advanced only for vehicles without either.
            if (!hasStructuredVehicleWeapons(riding)) {
                adjustClientVehicleTimer(effectiveFireRate);
            }
        }
    }

    public static boolean isClientAiming(Player player) {
        if (player == null || !isLoaded()) {
            return false;
        }
        // Any reflective failure is read as not aiming.
        try {
            Class<?> handlerClass = clientEventHandlerClass();
            if (handlerClass == null) {
                return false;
            }
            // Riding a vehicle while the handler's vehicle zoom flag is set counts as aiming,
            // whatever item is held.
            if (isVehicle(player.m_20202_()) && readStaticBoolean(handlerClass, "zoomVehicle")) {
                return true;
            }
            Class<?> gunItem = Class.forName("com.atsuishio.superbwarfare.item.gun.GunItem");
            // Otherwise, aiming requires a gun item in the held stack checked here and the
            // handler's zoom flag.
            return gunItem.isInstance(player.m_21205_().m_41720_())
                    && readStaticBoolean(handlerClass, "zoom");
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return false;
        }
    }

    /**
     * Writes the target into SWM's client-side nearest and seeking entity fields while aiming.
     */
    public static void applyClientScopedTargetLock(Player player, Entity target) {
        // Targets that are not alive, and players who are not aiming, are ignored, so the lock is
        // only written while isClientAiming holds.
        if (player == null || target == null || !target.m_6084_() || !isClientAiming(player)) {
            return;
        }
        try {
            Class<?> handlerClass = clientEventHandlerClass();
            if (handlerClass == null) {
                return;
            }
            // The handler keeps separate fields for vehicles, chosen by the suffix. Riding a
            // vehicle writes nearestEntityVehicle and seekingEntityVehicle; otherwise
            // nearestEntity and seekingEntity are written.
            String suffix = isVehicle(player.m_20202_()) ? "Vehicle" : "";
            setClientHandlerEntity(handlerClass, "nearestEntity" + suffix, target);
            setClientHandlerEntity(handlerClass, "seekingEntity" + suffix, target);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
        }
    }

    /**
     * Suppresses vehicle weapons, or restores those this class suppressed.
     */
    public static void setVehicleWeaponDisabled(Entity entity, boolean disabled) {
        if (!isVehicle(entity)) {
            return;
        }
        CompoundTag persistent = entity.getPersistentData();
        // The marker is written only when at least one of the two fields was actually set. As a
        // result, re-enabling leaves alone vehicles whose weapons were stopped by other code.
        if (disabled) {
            boolean changed = writeBooleanField(entity, "cannotFire", true);
            changed |= writeBooleanField(entity, "cannotFireCoax", true);
            if (changed) {
                persistent.m_128379_("CommanderCompatForcedCannotFire", true);
            }
        } else if (persistent.m_128471_("CommanderCompatForcedCannotFire")) {
            writeBooleanField(entity, "cannotFire", false);
            writeBooleanField(entity, "cannotFireCoax", false);
            persistent.m_128473_("CommanderCompatForcedCannotFire");
        }
    }

    /**
     * Keeps a command vehicle repaired, powered and supplied.
     */
    public static void maintainCommanderVehicle(Entity entity, String markerKey) {
        if (!isCommanderVehicle(entity, markerKey)) {
            return;
        }
        // Repair runs when the entity's tick counter is a multiple of 20. Energy and weapons are
        // topped up on every call.
        if ((entity.f_19797_ % 20) == 0) {
            repairVehicle(entity);
        }
        setEnergy(entity, 1_000_000);
        maintainCommanderWeapons(entity);
    }

    /**
     * Places a Superb Warfare container block and writes the vehicle payload into it.
     */
    public static boolean spawnVehicleContainer(ServerLevel level, BlockPos position, Direction facing,
                                                EntityType<?> vehicleType, String markerKey) {
        if (level == null || position == null || vehicleType == null || !isLoaded()) {
            return false;
        }
        @SuppressWarnings({"rawtypes", "unchecked"})
        Block containerBlock = (Block) ForgeRegistries.BLOCKS.getValue(
                new ResourceLocation(MOD_ID, "container"));
        // If placement fails, or the registry has no container block, the method returns false
        // before any block entity is touched.
        if (containerBlock == null || !level.m_7731_(position, containerBlock.m_49966_(), 3)) {
            return false;
        }
        BlockEntity blockEntity = level.m_7702_(position);
        // If the payload cannot be written, the block just placed is removed, so no empty
        // container is left behind.
        if (blockEntity == null || !writeContainerPayload(blockEntity, level, vehicleType, markerKey)) {
            level.m_7471_(position, false);
            return false;
        }

        BlockState current = level.m_8055_(position);
        // Only properties named facing and opened are changed. Facing is skipped when the caller
        // passed null, and opened is always forced to true.
        for (Property<?> property : current.m_61147_()) {
            if ("facing".equals(property.m_61708_()) && facing != null) {
                current = setProperty(current, property, facing);
            } else if ("opened".equals(property.m_61708_())) {
                current = setProperty(current, property, Boolean.TRUE);
            }
        }
        // The adjusted state is written back and the block entity is marked changed, so its new
        // fields are saved. A block update is then sent so clients see the final state.
        level.m_7731_(position, current, 3);
        blockEntity.m_6596_();
        level.m_7260_(position, current, current, 3);
        return true;
    }

    private static boolean writeContainerPayload(BlockEntity blockEntity, ServerLevel level,
                                                 EntityType<?> vehicleType, String markerKey) {
        // The payload is built from a throwaway instance that is first configured as a commander
        // vehicle. The marker, full health, energy and weapon tuning are therefore all part of the
        // saved tag.
        Entity sourceVehicle = vehicleType.m_20615_(level);
        if (sourceVehicle == null || !isVehicle(sourceVehicle)) {
            return false;
        }
        configureCommanderVehicle(sourceVehicle, markerKey);
        CompoundTag vehiclePayload = new CompoundTag();
        sourceVehicle.m_20240_(vehiclePayload);
        // The instance is discarded once saved; only the type and the tag are handed to the block
        // entity.
        sourceVehicle.m_146870_();
        try {
            // Only public fields are looked up. A block entity without entityType and entityTag
            // fails the write, and the caller then removes the block.
            Field typeField = blockEntity.getClass().getField("entityType");
            Field payloadField = blockEntity.getClass().getField("entityTag");
            typeField.set(blockEntity, vehicleType);
            payloadField.set(blockEntity, vehiclePayload);
            return true;
        } catch (ReflectiveOperationException | RuntimeException failure) {
            return false;
        }
    }

    /**
     * Only a direction property with a Direction value, or a boolean property with a Boolean
     * value, is set. Any other pairing, or a value the property rejects, returns the state
     * unchanged.
     */
    private static BlockState setProperty(BlockState state, Property<?> property, Object value) {
        try {
            if (property instanceof DirectionProperty directionProperty
                    && value instanceof Direction direction) {
                return state.m_61124_(directionProperty, direction);
            }
            if (property instanceof BooleanProperty booleanProperty
                    && value instanceof Boolean enabled) {
                return state.m_61124_(booleanProperty, enabled);
            }
        } catch (IllegalArgumentException ignored) {
            return state;
        }
        return state;
    }

    private static void invokeNumeric(Entity entity, String methodName, int value) {
        invokeNumeric(entity, methodName, (double) value);
    }

    /**
     * Calls every public one-argument overload of the named method whose parameter is numeric,
     * converting the value for each overload. For example, 2.6 becomes 3 for int, 2 for long
     * (truncated) and 2.6f for float. Overloads with other parameter types are skipped, and each
     * invocation failure is ignored on its own.
     */
    private static void invokeNumeric(Entity entity, String methodName, double value) {
        for (Method method : entity.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || method.getParameterCount() != 1) {
                continue;
            }
            Class<?> parameterType = method.getParameterTypes()[0];
            Object argument;
            if (parameterType == int.class || parameterType == Integer.class) {
                argument = (int) Math.round(value);
            } else if (parameterType == long.class || parameterType == Long.class) {
                argument = (long) value;
            } else if (parameterType == float.class || parameterType == Float.class) {
                argument = (float) value;
            } else if (parameterType == double.class || parameterType == Double.class) {
                argument = value;
            } else {
                continue;
            }
            try {
                method.invoke(entity, argument);
            } catch (IllegalAccessException | InvocationTargetException | RuntimeException ignored) {
                // Reflection is only an optional-compatibility bridge.
            }
        }
    }

    /**
     * The energy storage is tried first, asking for min(energy, getMaxEnergy), with a negative
     * maximum treated as 0. For example, a request of 1,000,000 on a vehicle whose maximum is
     * 50,000 asks for 50,000.
     */
    private static void setEnergy(Entity vehicle, int energy) {
        try {
            Method storageMethod = vehicle.getClass().getMethod("getEnergyStorage");
            Object storage = storageMethod.invoke(vehicle);
            if (storage != null) {
                Method receiveEnergy = storage.getClass().getMethod("receiveEnergy", int.class, boolean.class);
                int maximum = Math.max(0, ((Number) vehicle.getClass().getMethod("getMaxEnergy")
                        .invoke(vehicle)).intValue());
                receiveEnergy.invoke(storage, Math.min(energy, maximum), false);
                return;
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Fall back to a direct setter below.
        }
        // The fallback walks the class hierarchy for a declared setEnergy(int), so a non-public
        // setter on a superclass is also found. The value is again capped by getMaxEnergy; if that
        // method is missing, the outer catch leaves energy unchanged.
        try {
            Class<?> type = vehicle.getClass();
            while (type != null) {
                try {
                    Method setter = type.getDeclaredMethod("setEnergy", int.class);
                    setter.setAccessible(true);
                    int maximum = ((Number) vehicle.getClass().getMethod("getMaxEnergy")
                            .invoke(vehicle)).intValue();
                    setter.invoke(vehicle, Math.min(energy, Math.max(0, maximum)));
                    return;
                } catch (NoSuchMethodException ignored) {
                    type = type.getSuperclass();
                }
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Vehicles without usable energy support are left unchanged.
        }
    }

    /**
     * Commander weapons always use fixed multipliers: three times fire, aim and bolt speed,
     * unscaled reload durations, commander ammo supply and automatic refill. Ammo data is
     * refilled, the CommanderAmmoTuned marker is set and heat is cleared on every call.
     */
    private static void maintainCommanderWeapons(Entity vehicle) {
        boolean changed = maintainLegacyVehicleWeapons(vehicle, 3.0D, 1.0D, 3.0D, 3.0D, true, true);
        changed |= maintainGunDataVehicleWeapons(vehicle, 3.0D, 1.0D, 3.0D, 3.0D, true, true);
        refillVehicleAmmoData(vehicle, vehicle.getPersistentData());
        vehicle.getPersistentData().m_128379_("CommanderAmmoTuned", true);
        clearHeat(vehicle);
        if (!changed) {
            accelerateVehicleTimers(vehicle, 3.0D, 1.0D);
        }
    }

    private static boolean maintainLegacyVehicleWeapons(Entity vehicle, double fireRate, double reloadRate, double actionRate,
            double boltRate, boolean commander, boolean automaticReload) {
        CompoundTag persistent = vehicle.getPersistentData();
        // getAllWeapons is preferred, with the availableWeapons field as fallback. Anything other
        // than a non-empty array means the legacy layout is absent, and false is returned.
        Object weapons = invokeNoArg(vehicle, "getAllWeapons");
        if (weapons == null) {
            weapons = readField(vehicle, "availableWeapons");
        }
        if (weapons == null || !weapons.getClass().isArray() || Array.getLength(weapons) <= 0) {
            return false;
        }
        // The profile compound holds per-weapon baselines. It is fetched (empty when absent),
        // filled by tuneWeaponArray and stored back, so the baselines survive saves.
        CompoundTag ammoProfile = persistent.m_128469_("CommanderWeaponAmmoProfile");
        // The one-element array is a counter shared across nested calls. The identity map stops a
        // weapon object that appears twice from being tuned twice or getting two keys.
        tuneWeaponArray(weapons, ammoProfile, new int[]{0}, new IdentityHashMap<>(),
                positiveMultiplier(fireRate), positiveMultiplier(reloadRate), positiveMultiplier(actionRate),
                positiveMultiplier(boltRate), commander, automaticReload);
        persistent.m_128365_("CommanderWeaponAmmoProfile", ammoProfile);
        return true;
    }

    private static boolean maintainGunDataVehicleWeapons(Entity vehicle, double fireRate, double reloadRate,
            double actionRate, double boltRate, boolean commander, boolean automaticReload) {
        Object gunMap = invokeNoArg(vehicle, "getGunDataMap");
        if (!(gunMap instanceof Map<?, ?> source) || source.isEmpty()) {
            return false;
        }
        CompoundTag ammoProfile = vehicle.getPersistentData().m_128469_("CommanderWeaponAmmoProfile");
        for (Map.Entry<?, ?> entry : source.entrySet()) {
            Object gunData = entry.getValue();
            if (gunData == null) {
                continue;
            }
            // Each gun gets a fresh modifier state; rates that are not positive and finite become
            // 1.
            GunModifierState modifiers = new GunModifierState();
            modifiers.fireRate = positiveMultiplier(fireRate);
            modifiers.reloadRate = positiveMultiplier(reloadRate);
            modifiers.aimRate = positiveMultiplier(actionRate);
            modifiers.boltRate = positiveMultiplier(boltRate);
            modifiers.autoRefill = automaticReload;

            int desired = 0;
            if (commander) {
                // The profile key is built from the map key's string form, prefixed with
                // gun_data_.
                String key = "gun_data_" + entry.getKey();
                int vanillaMagazine = readGunIntProperty(gunData, "MAGAZINE");
                // Guns without a positive magazine get a fixed supply of 1,000, and any stored
                // baseline is dropped.
                if (vanillaMagazine <= 0) {
                    ammoProfile.m_128473_(key);
                    desired = 1_000;
                } else {
                    // Baseline example: the first call sees MAGAZINE 30, stores 30 and targets
                    // 300. The magazine rate of 10 then enlarges the gun's magazine, but on later
                    // calls the stored 30 keeps the target at 300 instead of letting it grow to
                    // 3,000.
                    int base = ammoProfile.m_128425_(key, 3)
                            ? Math.max(1, ammoProfile.m_128451_(key))
                            : vanillaMagazine;
                    // The first observed magazine size is stored as the scaling baseline.
                    if (!ammoProfile.m_128425_(key, 3) || ammoProfile.m_128451_(key) <= 0) {
                        ammoProfile.m_128405_(key, base);
                    }
                    desired = scaleAmmo(base);
                    modifiers.magazineRate = 10.0D;
                }
                // Reserve counters are refilled to the target. refillGunNumber skips missing
                // fields and values that already match.
                refillGunNumber(gunData, "virtualAmmo", desired);
                refillGunNumber(gunData, "backupAmmoCount", desired);
                // Heat is reset only when it is above zero, and the overheat flag only when it is
                // set, so nothing is written when nothing changed.
                if (numberAboveZero(readGunNumberValue(gunData, "heat"))) {
                    setGunNumberValue(gunData, "heat", 0.0D);
                }
                if (Boolean.TRUE.equals(readGunBooleanValue(gunData, "overHeat"))) {
                    setGunBooleanValue(gunData, "overHeat", false);
                }
            }
            // Vehicle guns get property changes only; their live timers are left alone.
            applyGunPropertyModifiers(gunData, modifiers, false);
            // For non-commanders, the refill target is the gun's current magazine size. Commanders
            // refill to the scaled target computed above.
            if (automaticReload) {
                if (!commander) {
                    desired = readGunIntProperty(gunData, "MAGAZINE");
                }
                if (readGunIntProperty(gunData, "MAGAZINE") > 0) {
                    refillCurrentGunAmmo(gunData, desired);
                }
            }
        }
        // The map is written back through its setter as a copy that keeps iteration order. If
        // there is no setter, the gun data objects have already been changed in place.
        invokeMapSetter(vehicle, "setGunDataMap", new LinkedHashMap<>(source));
        // Non-commander calls never touch the profile, so it is only stored for commanders.
        if (commander) {
            vehicle.getPersistentData().m_128365_("CommanderWeaponAmmoProfile", ammoProfile);
        }
        return true;
    }

    /**
     * Looks up the static GunProp constant by name and reads it through GunData.get. Non-numbers
     * and any failure read as 0, which callers treat as having no magazine.
     */
    private static int readGunIntProperty(Object gunData, String propertyName) {
        try {
            Class<?> propClass = Class.forName("com.atsuishio.superbwarfare.data.gun.GunProp");
            Object prop = propClass.getField(propertyName).get(null);
            Object value = gunData.getClass().getMethod("get", propClass).invoke(gunData, prop);
            return value instanceof Number number ? number.intValue() : 0;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return 0;
        }
    }

    /**
     * Walks weapon arrays depth first, recursing into nested arrays with the same counter and
     * visited map. Keys weapon_0, weapon_1 and so on therefore follow traversal order across all
     * nesting levels, and reordering a vehicle's weapons would shift which baseline belongs to
     * which weapon.
     */
    private static void tuneWeaponArray(Object weaponsObject, CompoundTag ammoProfile, int[] nextIndex,
                                        IdentityHashMap<Object, Boolean> visited, double fireRate,
                                        double reloadRate, double actionRate,
                                        double boltRate, boolean commander,
                                        boolean automaticReload) {
        int length = Array.getLength(weaponsObject);
        for (int element = 0; element < length; element++) {
            Object weapon = Array.get(weaponsObject, element);
            if (weapon == null) {
                continue;
            }
            if (weapon.getClass().isArray()) {
                tuneWeaponArray(weapon, ammoProfile, nextIndex, visited, fireRate, reloadRate,
                        actionRate, boltRate, commander, automaticReload);
            } else if (visited.put(weapon, Boolean.TRUE) == null) {
                String key = "weapon_" + nextIndex[0]++;
                // Weapon fields are accessed reflectively so missing fields are simply skipped.
                int maxAmmo = readIntField(weapon, "maxAmmo");
                if (commander) {
                    boolean newProfile = !ammoProfile.m_128425_(key, 3);
                    String defaultLimitMarker = key + "_default_limit";
                    // A weapon counts as default-limited if it was marked before, if it has no
                    // positive limit, or if its stored baseline is 1 and maxAmmo already equals
                    // scaleAmmo(1) = 10. In that last case the marker takes over, and later calls
                    // hand out 1,000.
                    boolean wasDefaultLimited = ammoProfile.m_128471_(defaultLimitMarker)
                            || maxAmmo <= 0
                            || (!newProfile && ammoProfile.m_128451_(key) == 1
                                    && maxAmmo == scaleAmmo(1));
                    int desired;
                    if (wasDefaultLimited) {
                        // Weapons without a usable limit get the fixed commander supply.
                        ammoProfile.m_128473_(key);
                        ammoProfile.m_128379_(defaultLimitMarker, true);
                        desired = 1_000;
                    } else {
                        ammoProfile.m_128473_(defaultLimitMarker);
                        // A weapon first seen with maxAmmo 12 stores a baseline of 12 and gets a
                        // target of 120. Later calls read maxAmmo 120, but the stored 12 keeps the
                        // target at 120.
                        int base = newProfile
                                ? maxAmmo
                                : Math.max(1, ammoProfile.m_128451_(key));
                        if (newProfile || ammoProfile.m_128451_(key) <= 0) {
                            ammoProfile.m_128405_(key, base);
                        }
                        desired = scaleAmmo(base);
                    }
                    if (desired > 0) {
                        // maxAmmo is only ever raised, never lowered. Backup ammo is set to the
                        // target on every call.
                        if (maxAmmo < desired) {
                            writeIntField(weapon, "maxAmmo", desired);
                        }
                        writeIntField(weapon, "backupAmmo", desired);
                    }
                }
                // maxAmmo is read again after the commander changes, so the refill uses the raised
                // limit.
                int valueToSync = readIntField(weapon, "maxAmmo");
                if (automaticReload && valueToSync > 0
                        && readIntField(weapon, "currentAmmo") != valueToSync) {
                    writeIntField(weapon, "currentAmmo", valueToSync);
                }

                // Fire time has its own baseline key, and the first positive value seen is kept.
                // With a base of 12 and fireRate 3, the field becomes ceil(12 / 3) = 4 on every
                // call instead of shrinking further each tick. Once a baseline exists, the field
                // is rewritten even if it now reads zero.
                String fireKey = key + "_fire_time";
                int fireTime = readIntField(weapon, "fireTime");
                if (fireTime > 0 || ammoProfile.m_128425_(fireKey, 3)) {
                    int base = ammoProfile.m_128425_(fireKey, 3)
                            ? ammoProfile.m_128451_(fireKey)
                            : fireTime;
                    // The first observed fire time stays the baseline for later scaling.
                    ammoProfile.m_128405_(fireKey, base);
                    writeIntField(weapon, "fireTime", scaledDuration(base, fireRate));
                }
                scaleLegacyDurationFields(weapon, ammoProfile, key, fireRate, reloadRate,
                        actionRate, boltRate);
            }
        }
    }

    /**
     * Scans every non-static int field up the hierarchy, including private ones it can open, whose
     * lowercased name contains time, tick, cooldown or delay. Each such field gets a baseline in
     * the profile under the weapon key plus the lowercased name, and is then set to its scaled
     * duration.
     */
    private static void scaleLegacyDurationFields(Object weapon, CompoundTag ammoProfile, String key,
                                                  double fireRate, double reloadRate,
                                                  double actionRate, double boltRate) {
        for (Class<?> type = weapon.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() != Integer.TYPE || Modifier.isStatic(field.getModifiers())
                        || !field.trySetAccessible()) {
                    continue;
                }
                String name = field.getName().toLowerCase(Locale.ROOT);
                // fireTime is excluded because tuneWeaponArray already scales it under its own
                // key; scaling it here as well would apply the rate twice.
                if (!isLegacyDurationField(name) || "firetime".equals(name)) {
                    continue;
                }
                String fieldKey = key + "_" + name;
                int current;
                try {
                    current = field.getInt(weapon);
                } catch (IllegalAccessException denied) {
                    continue;
                }
                // Fields at zero or below that have no baseline yet are left alone, so a timer
                // that happens to read zero never becomes a baseline of zero.
                if (current <= 0 && !ammoProfile.m_128425_(fieldKey, 3)) {
                    continue;
                }
                int base = ammoProfile.m_128425_(fieldKey, 3)
                        ? ammoProfile.m_128451_(fieldKey) : current;
                ammoProfile.m_128405_(fieldKey, base);
                double rate;
                // The rate is chosen by name: reloadTime or prepareTicks use reloadRate, boltTime
                // uses boltRate, aimTime or seekTime use actionRate, and anything else, such as
                // cooldown, uses fireRate. The checks run in order, so a name containing both
                // reload and bolt uses reloadRate.
                if (name.contains("reload") || name.contains("prepare")) {
                    rate = reloadRate;
                } else if (name.contains("bolt")) {
                    rate = boltRate;
                } else if (name.contains("aim") || name.contains("seek")) {
                    rate = actionRate;
                } else {
                    rate = fireRate;
                }
                try {
                    field.setInt(weapon, scaledDuration(base, rate));
                } catch (IllegalAccessException ignored) {
                    // Leave unknown vehicle fields untouched.
                }
            }
        }
    }

    private static boolean isLegacyDurationField(String name) {
        return name.contains("time") || name.contains("tick") || name.contains("cooldown")
                || name.contains("delay");
    }

    /**
     * Public fields only; non-int fields and any failure read as 0.
     */
    private static int readIntField(Object target, String name) {
        try {
            Field field = target.getClass().getField(name);
            return field.getType() == int.class ? field.getInt(target) : 0;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return 0;
        }
    }

    /**
     * Public int fields only; returns whether the write actually happened.
     */
    private static boolean writeIntField(Object target, String name, int value) {
        try {
            Field field = target.getClass().getField(name);
            if (field.getType() != int.class) {
                return false;
            }
            field.setInt(target, value);
            return true;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Unlike the int helpers, this searches declared fields up the hierarchy, so private flags in
     * superclasses can be reached. The nearest declaration wins; if it has the wrong type or
     * cannot be opened, the search stops and returns false.
     */
    private static boolean writeBooleanField(Object target, String name, boolean value) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                if (field.getType() != boolean.class || !field.trySetAccessible()) {
                    return false;
                }
                field.setBoolean(target, value);
                return true;
            } catch (NoSuchFieldException ignored) {
                // Continue through the superclass hierarchy.
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                return false;
            }
        }
        return false;
    }

    /**
     * Reads the nearest declared field of that name at any visibility. Returns null both when the
     * field is missing and when it holds null.
     */
    private static Object readField(Object target, String name) {
        Class<?> type = target.getClass();
        while (type != null) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException ignored) {
                type = type.getSuperclass();
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                return null;
            }
        }
        return null;
    }

    /**
     * Public no-argument methods only. A missing method, an exception thrown inside it, or a void
     * return all give null.
     */
    private static Object invokeNoArg(Object target, String name) {
        try {
            return target.getClass().getMethod(name).invoke(target);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Heat accessor fields are discovered once per vehicle class and cached. The identity set
     * stops two fields that hold the same accessor object from being written twice.
     */
    private static void clearHeat(Entity vehicle) {
        Set<Object> accessors = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Field accessor : VEHICLE_HEAT_DATA.computeIfAbsent(vehicle.getClass(),
                type -> discoverDataAccessors(type, VEHICLE_HEAT_ACCESSORS))) {
            try {
                Object dataAccessor = accessor.get(null);
                if (dataAccessor != null && accessors.add(dataAccessor)) {
                    writeSyncedInt(vehicle, dataAccessor, 0);
                }
            } catch (IllegalAccessException | RuntimeException ignored) {
                // Continue clearing the remaining heat accessors.
            }
        }
    }

    /**
     * Uses a profile compound separate from the weapon profile. Keys combine the declaring class's
     * simple name with the field name; for example, an AMMO field declared in VehicleEntity gives
     * VehicleEntity_AMMO.
     */
    private static void refillVehicleAmmoData(Entity vehicle, CompoundTag persistent) {
        CompoundTag ammoProfile = persistent.m_128469_("CommanderVehicleAmmoDataProfile");
        Set<Object> accessors = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Field accessor : VEHICLE_AMMO_DATA.computeIfAbsent(vehicle.getClass(),
                type -> discoverDataAccessors(type, VEHICLE_AMMO_ACCESSORS))) {
            try {
                Object dataAccessor = accessor.get(null);
                if (dataAccessor != null && accessors.add(dataAccessor)) {
                    Integer currentAmmo = readSyncedInt(vehicle, dataAccessor);
                    if (currentAmmo == null) {
                        continue;
                    }
                    String key = accessor.getDeclaringClass().getSimpleName() + "_" + accessor.getName();
                    int desired;
                    String defaultLimitMarker = key + "_default_limit";
                    boolean newProfile = !ammoProfile.m_128425_(key, 3);
                    // Counters at zero or below, or marked earlier, get the fixed 1,000. Otherwise
                    // the first positive reading becomes the baseline, so a first reading of 4
                    // gives a target of 40 on every later call.
                    boolean wasDefaultLimited = ammoProfile.m_128471_(defaultLimitMarker)
                            || currentAmmo <= 0;
                    if (wasDefaultLimited) {
                        ammoProfile.m_128473_(key);
                        ammoProfile.m_128379_(defaultLimitMarker, true);
                        desired = 1_000;
                    } else {
                        ammoProfile.m_128473_(defaultLimitMarker);
                        int base = newProfile
                                ? currentAmmo
                                : Math.max(1, ammoProfile.m_128451_(key));
                        if (newProfile || ammoProfile.m_128451_(key) <= 0) {
                            ammoProfile.m_128405_(key, base);
                        }
                        desired = scaleAmmo(base);
                    }
                    // The value is written only when it differs, which avoids a synced-data write
                    // on every tick.
                    if (desired > 0 && !currentAmmo.equals(desired)) {
                        writeSyncedInt(vehicle, dataAccessor, desired);
                    }
                }
            } catch (IllegalAccessException | RuntimeException ignored) {
                // Continue with the remaining ammo accessors.
            }
        }
        persistent.m_128365_("CommanderVehicleAmmoDataProfile", ammoProfile);
    }

    /**
     * Multiplies by ten and saturates instead of overflowing: 30 gives 300, while anything above
     * 214,748,364 gives Integer.MAX_VALUE.
     */
    private static int scaleAmmo(int current) {
        if (current > Integer.MAX_VALUE / 10) {
            return Integer.MAX_VALUE;
        }
        return Math.max(0, current * 10);
    }

    /**
     * Per-class caches of discovered fields, filled lazily through computeIfAbsent. Each entry
     * holds an immutable list and stays for the whole run.
     */
    private static final Map<Class<?>, List<Field>> VEHICLE_INSTANCE_TIMERS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, List<Field>> VEHICLE_DATA_TIMERS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, List<Field>> VEHICLE_AMMO_DATA = new ConcurrentHashMap<>();
    private static final Map<Class<?>, List<Field>> VEHICLE_HEAT_DATA = new ConcurrentHashMap<>();

    /**
     * Names of static synced-data accessor fields to look for on vehicle classes, matched exactly
     * and case-sensitively.
     */
    private static final Set<String> VEHICLE_TIMER_ACCESSORS = Set.of(
            "FIRE_TIME", "CANNON_FIRE_TIME", "GUN_FIRE_TIME", "COOL_DOWN", "CHARGING_TIME");
    private static final Set<String> VEHICLE_AMMO_ACCESSORS = Set.of(
            "AMMO", "AMMO_COUNT", "MG_AMMO", "MAX_AMMO", "MISSILE_COUNT",
            "LOADED_ROCKET", "LOADED_BOMB", "LOADED_MISSILE", "LOADED_DRONE");
    private static final Set<String> VEHICLE_HEAT_ACCESSORS = Set.of("HEAT", "COAX_HEAT");

    /**
     * Subtracts extra ticks from live timers on every call, so the effect relies on being called
     * each tick. Nothing happens unless at least one rate exceeds 1.
     */
    private static void accelerateVehicleTimers(Entity vehicle, double fireRate, double reloadRate) {
        if (positiveMultiplier(fireRate) <= 1.0001D && positiveMultiplier(reloadRate) <= 1.0001D) {
            return;
        }
        // Example: fireRate 3 gives 2 extra ticks, so an instance cooldown of 10 becomes 8 on this
        // call. Timers at zero or below are left alone, and results never drop below 0.
        for (Field field : VEHICLE_INSTANCE_TIMERS.computeIfAbsent(vehicle.getClass(),
                SuperbWarfareCompat::discoverInstanceTimers)) {
            try {
                int extra = timerExtraTicks(field.getName(), fireRate, reloadRate);
                int current = field.getInt(vehicle);
                if (extra > 0 && current > 0) {
                    field.setInt(vehicle, Math.max(0, current - extra));
                }
            } catch (IllegalAccessException | RuntimeException ignored) {
                // A dynamic timer access failure must not interrupt unrelated weapons.
            }
        }

        Set<Object> accessors = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Field timerField : VEHICLE_DATA_TIMERS.computeIfAbsent(vehicle.getClass(),
                type -> discoverDataAccessors(type, VEHICLE_TIMER_ACCESSORS))) {
            try {
                Object accessor = timerField.get(null);
                if (accessor == null || !accessors.add(accessor)) {
                    continue;
                }
                int extra = timerExtraTicks(timerField.getName(), fireRate, reloadRate);
                Integer current = readSyncedInt(vehicle, accessor);
                if (extra > 0 && current != null && current > 0) {
                    writeSyncedInt(vehicle, accessor, Math.max(0, current - extra));
                }
            } catch (IllegalAccessException | RuntimeException ignored) {
                // Unknown synchronized variables remain untouched.
            }
        }
    }

    /**
     * Routing is by lowercased name. FIRE_TIME contains fire and uses fireRate; handBusyTime uses
     * reloadRate. COOL_DOWN lowercases to cool_down, which is not equal to cooldown, so it and
     * CHARGING_TIME use the larger of the two rates.
     */
    private static int timerExtraTicks(String fieldName, double fireRate, double reloadRate) {
        String name = fieldName.toLowerCase(Locale.ROOT);
        double rate;
        if (name.contains("reload") || name.contains("handbusy")) {
            rate = reloadRate;
        } else if (name.contains("fire") || name.contains("shoot") || name.equals("cooldown")) {
            rate = fireRate;
        } else {
            rate = Math.max(fireRate, reloadRate);
        }
        return extraTicks(rate);
    }

    /**
     * Matches non-static int fields named exactly cooldown or handbusytime, or containing
     * reloadcooldown or firecooldown. The walk goes from the vehicle class up to, but not
     * including, Entity; fields that cannot be made accessible are dropped.
     */
    private static List<Field> discoverInstanceTimers(Class<?> vehicleType) {
        ArrayList<Field> result = new ArrayList<>();
        for (Class<?> type = vehicleType; type != null && type != Entity.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() != Integer.TYPE || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String name = field.getName().toLowerCase(Locale.ROOT);
                boolean likelyTimer = name.equals("cooldown") || name.equals("handbusytime")
                        || name.contains("reloadcooldown") || name.contains("firecooldown");
                if (likelyTimer && field.trySetAccessible()) {
                    result.add(field);
                }
            }
        }
        return List.copyOf(result);
    }

    /**
     * Collects static fields whose name is in the given set and whose declared type is
     * EntityDataAccessor, compared by class name. The walk stops before Entity, so Entity's own
     * accessors are never included.
     */
    private static List<Field> discoverDataAccessors(Class<?> vehicleType, Set<String> names) {
        ArrayList<Field> result = new ArrayList<>();
        for (Class<?> type = vehicleType; type != null && type != Entity.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || !names.contains(field.getName())) {
                    continue;
                }
                if (!"net.minecraft.network.syncher.EntityDataAccessor".equals(field.getType().getName())) {
                    continue;
                }
                if (field.trySetAccessible()) {
                    result.add(field);
                }
            }
        }
        return List.copyOf(result);
    }

    /**
     * Unchecked cast. A non-integer value, or a failure while reading the accessor, gives null.
     */
    @SuppressWarnings("unchecked")
    private static Integer readSyncedInt(Entity vehicle, Object accessorObject) {
        try {
            EntityDataAccessor<Object> accessor = (EntityDataAccessor<Object>) accessorObject;
            Object value = vehicle.m_20088_().m_135370_(accessor);
            return value instanceof Integer integer ? integer : null;
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static void writeSyncedInt(Entity vehicle, Object accessorObject, int value) {
        try {
            EntityDataAccessor<Object> accessor = (EntityDataAccessor<Object>) accessorObject;
            vehicle.m_20088_().m_135381_(accessor, value);
        } catch (RuntimeException ignored) {
            // Accessors that do not hold an integer are skipped.
        }
    }

    private static void applyGunDataModifiers(Player player, ItemStack stack, double fireRate,
                                              double reloadRate, double actionRate, double boltRate, boolean weaponsDisabled) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        try {
            Class<?> gunItem = Class.forName("com.atsuishio.superbwarfare.item.gun.GunItem");
            if (!gunItem.isInstance(stack.m_41720_())) {
                return;
            }
            Class<?> gunDataClass = Class.forName("com.atsuishio.superbwarfare.data.gun.GunData");
            Object gunData = gunDataClass.getMethod("from", ItemStack.class).invoke(null, stack);
            GunModifierState state = new GunModifierState();
            state.fireRate = positiveMultiplier(fireRate);
            // Reload durations of held guns are never scaled here. As with vehicles, a reload
            // multiplier above 1 only turns on automatic refill to the magazine size.
            state.reloadRate = 1.0D;
            state.aimRate = positiveMultiplier(actionRate);
            state.boltRate = positiveMultiplier(boltRate);
            state.autoRefill = positiveMultiplier(reloadRate) > 1.0001D;
            applyGunPropertyModifiers(gunData, state);
            if (state.autoRefill) {
                refillCurrentGunAmmo(gunData, readGunIntProperty(gunData, "MAGAZINE"));
            }
            // Called for every gun stack handled here, so the forced-stop cleanup also runs when
            // weapons are enabled.
            updateGunDisabledState(player, stack, gunData, weaponsDisabled);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            // Missing or changed SWM internals leave the weapon untouched.
        }
    }

    private static void applyGunPropertyModifiers(Object gunData, GunModifierState state) {
        applyGunPropertyModifiers(gunData, state, true);
    }

    /**
     * The JSON override path is preferred. The temporary-property path is used only when the gun
     * data exposes no stack or no data tag. Live timer reduction is on for held guns and off for
     * vehicle guns.
     */
    private static void applyGunPropertyModifiers(Object gunData, GunModifierState state,
            boolean reduceLiveTimers) {
        if (!applyGunOverride(gunData, state)) {
            applyLegacyGunPropertyModifiers(gunData, state);
        }
        if (reduceLiveTimers) {
            reduceGunTimers(gunData, state);
        }
    }

    /**
     * Each property is set independently; the result is true if at least one of them succeeded.
     */
    private static boolean applyLegacyGunPropertyModifiers(Object gunData, GunModifierState state) {
        boolean supported = false;
        for (String propertyName : gunProperties(state)) {
            try {
                setGunPropertyModifier(gunData, propertyName, state);
                supported = true;
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
                // Keep every independently supported property active when SWM rejects one.
            }
        }
        return supported;
    }

    /**
     * RPM and all duration properties are always listed. MAGAZINE is added only when the magazine
     * rate exceeds 1, as it does for commander vehicle guns.
     */
    private static List<String> gunProperties(GunModifierState state) {
        ArrayList<String> properties = new ArrayList<>();
        properties.add("RPM");
        properties.addAll(GUN_DURATION_PROPERTIES);
        if (state.magazineRate > 1.0001D) {
            properties.add("MAGAZINE");
        }
        return properties;
    }

    /**
     * Builds a dynamic proxy for the other mod's modify-context interface. An apply call with
     * three arguments and a numeric third argument returns that value rescaled by state.modify.
     * equals and hashCode are identity-based, so the proxy behaves in hashed collections; all
     * other methods return null.
     */
    private static void setGunPropertyModifier(Object gunData, String propertyName, GunModifierState state)
            throws ReflectiveOperationException {
        Class<?> propClass = Class.forName("com.atsuishio.superbwarfare.data.gun.GunProp");
        Class<?> contextClass = Class.forName("com.atsuishio.superbwarfare.data.Prop$PropModifyContext");
        Object prop = propClass.getField(propertyName).get(null);
        Object context = Proxy.newProxyInstance(contextClass.getClassLoader(), new Class<?>[]{contextClass},
                (proxy, method, args) -> {
                    if ("apply".equals(method.getName()) && args != null && args.length == 3
                            && args[2] instanceof Number value) {
                        return state.modify(propertyName, value.intValue());
                    }
                    if ("toString".equals(method.getName())) {
                        return "DFS SuperbWarfare " + propertyName;
                    }
                    if ("hashCode".equals(method.getName())) {
                        return System.identityHashCode(proxy);
                    }
                    if ("equals".equals(method.getName())) {
                        return args != null && args.length == 1 && proxy == args[0];
                    }
                    return null;
                });
        gunData.getClass().getMethod("setTempProperty", propClass, contextClass).invoke(gunData, prop, context);
    }

    /**
     * Bolt timers are never reduced below 2, while shoot and fire timers can reach 0. For example,
     * boltRate 3 gives 2 extra ticks, so a bolt timer at 3 drops to 2 and one at 5 drops to 3.
     */
    private static void reduceGunTimers(Object gunData, GunModifierState state) {
        reducePublicTimers(readField(gunData, "bolt"), extraTicks(state.boltRate), 2);
        reducePublicTimers(readField(gunData, "shoot"), extraTicks(state.fireRate));
        reducePublicTimers(readField(gunData, "fire"), extraTicks(state.fireRate));
    }

    private static void reducePublicTimers(Object owner, int extraTicks) {
        reducePublicTimers(owner, extraTicks, 0);
    }

    /**
     * Checks every declared field up the hierarchy whose type name ends in .Timer, and lowers each
     * positive value through its get and set methods. Non-positive timers are left alone, and an
     * extraTicks of zero returns at once.
     */
    private static void reducePublicTimers(Object owner, int extraTicks, int minimumBeforeNativeTick) {
        if (owner == null || extraTicks <= 0) {
            return;
        }
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!field.getType().getName().endsWith(".Timer") || !field.trySetAccessible()) {
                    continue;
                }
                try {
                    Object timer = field.get(owner);
                    int value = ((Number) timer.getClass().getMethod("get").invoke(timer)).intValue();
                    if (value > 0) {
                        timer.getClass().getMethod("set", int.class)
                                .invoke(timer, Math.max(minimumBeforeNativeTick, value - extraTicks));
                    }
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    // Optional SWM timer internals are intentionally best-effort.
                }
            }
        }
    }

    /**
     * Keeps the gun's override JSON in step with the modifiers, using a backup compound on the
     * stack. With no change, the base is restored and the backup dropped. On the first change, the
     * current override is saved as the base; if the override later differs from what DFS wrote, it
     * becomes the new base. When both profile and override are unchanged since the last write,
     * nothing is rebuilt.
     */
    private static boolean applyGunOverride(Object gunData, GunModifierState state) {
        ItemStack stack = gunStack(gunData);
        CompoundTag gunDataTag = gunDataTag(gunData);
        if (stack == null || gunDataTag == null) {
            return false;
        }
        // Creates the stack tag if it is missing, since the backup has to be stored on it.
        CompoundTag stackTag = stack.m_41784_();
        CompoundTag backup = stackTag.m_128469_(DFS_OVERRIDE_TAG);
        if (!state.hasChange()) {
            restoreGunOverride(stackTag, gunDataTag, backup);
            return true;
        }

        String currentOverride = gunDataTag.m_128461_(GUN_OVERRIDE_TAG);
        String previouslyApplied = backup.m_128461_(DFS_OVERRIDE_APPLIED);
        if (!backup.m_128471_(DFS_OVERRIDE_ACTIVE)) {
            backup.m_128379_(DFS_OVERRIDE_ACTIVE, true);
            backup.m_128359_(DFS_OVERRIDE_BASE, currentOverride);
        } else if (!currentOverride.equals(previouslyApplied)) {
            // Something else replaced the override while effects were active;
            // take it as the new baseline.
            backup.m_128359_(DFS_OVERRIDE_BASE, currentOverride);
        }

        String profile = state.profile();
        if (profile.equals(backup.m_128461_(DFS_OVERRIDE_PROFILE))
                && currentOverride.equals(previouslyApplied)) {
            return true;
        }

        String base = backup.m_128461_(DFS_OVERRIDE_BASE);
        // The tag is reset to the base first, and the new override is then built from the parsed
        // base JSON, so each rebuild replaces the earlier DFS values instead of stacking on them.
        writeGunOverride(gunDataTag, base);
        JsonObject override = parseOverride(base);
        // RPM and magazine scale up, while durations scale down. For example, RPM 600 at fireRate
        // 1.5 becomes 900, and a shoot delay of 6 at fireRate 2 becomes 3.
        putScaledGunProperty(override, gunData, "RPM", state.fireRate, true);
        for (String propertyName : GUN_DURATION_PROPERTIES) {
            putScaledGunProperty(override, gunData, propertyName, state.multiplier(propertyName), false);
        }
        if (state.magazineRate > 1.0001D) {
            putScaledGunProperty(override, gunData, "MAGAZINE", state.magazineRate, true);
        }
        putScaledSeekWeaponInfo(override, gunData, state.aimRate);

        // The written string is also stored as the applied value. A later call uses it to tell its
        // own override apart from one written by other code.
        String updated = GSON.toJson(override);
        writeGunOverride(gunDataTag, updated);
        backup.m_128359_(DFS_OVERRIDE_APPLIED, updated);
        backup.m_128359_(DFS_OVERRIDE_PROFILE, profile);
        stackTag.m_128365_(DFS_OVERRIDE_TAG, backup);
        return true;
    }

    /**
     * Properties that cannot be read as numbers are left out of the override instead of being
     * written as zero.
     */
    private static void putScaledGunProperty(JsonObject override, Object gunData, String propertyName,
            double multiplier, boolean increase) {
        Number current = readGunNumberProperty(gunData, propertyName);
        if (current == null) {
            return;
        }
        int value = current.intValue();
        int modified = increase
                ? GunModifierState.scaledUp(value, multiplier)
                : scaledDuration(value, multiplier);
        override.addProperty(gunSerializationName(propertyName), modified);
    }

    /**
     * Runs only for aim rates above 1. The gun's SEEK_WEAPON_INFO is serialized with Gson and its
     * numeric SeekTime is scaled down, for example from 20 to 10 at aim rate 2. The whole object
     * is then added under SeekWeaponInfo.
     */
    private static void putScaledSeekWeaponInfo(JsonObject override, Object gunData, double aimRate) {
        if (positiveMultiplier(aimRate) <= 1.0001D) {
            return;
        }
        Object seekWeaponInfo = readGunProperty(gunData, "SEEK_WEAPON_INFO");
        if (seekWeaponInfo == null) {
            return;
        }
        JsonElement serialized = GSON.toJsonTree(seekWeaponInfo);
        if (!serialized.isJsonObject()) {
            return;
        }
        JsonObject info = serialized.getAsJsonObject();
        JsonElement seekTime = info.get("SeekTime");
        if (seekTime == null || !seekTime.isJsonPrimitive() || !seekTime.getAsJsonPrimitive().isNumber()) {
            return;
        }
        info.addProperty("SeekTime", scaledDuration(seekTime.getAsInt(), aimRate));
        override.add("SeekWeaponInfo", info);
    }

    private static Number readGunNumberProperty(Object gunData, String propertyName) {
        Object value = readGunProperty(gunData, propertyName);
        return value instanceof Number number ? number : null;
    }

    private static Object readGunProperty(Object gunData, String propertyName) {
        try {
            Class<?> propClass = Class.forName("com.atsuishio.superbwarfare.data.gun.GunProp");
            Object prop = propClass.getField(propertyName).get(null);
            return gunData.getClass().getMethod("get", propClass).invoke(gunData, prop);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    /**
     * Turns GunProp constant names into the JSON keys used in the override: NORMAL_RELOAD_TIME
     * becomes NormalReloadTime and SHOOT_DELAY becomes ShootDelay, while RPM is kept as it is.
     */
    private static String gunSerializationName(String propertyName) {
        if ("RPM".equals(propertyName)) {
            return "RPM";
        }
        StringBuilder result = new StringBuilder();
        for (String part : propertyName.toLowerCase(Locale.ROOT).split("_")) {
            if (!part.isEmpty()) {
                result.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return result.toString();
    }

    /**
     * A blank, unparsable or non-object string yields an empty object. In that case the base
     * contributes nothing, and only DFS values are written.
     */
    private static JsonObject parseOverride(String raw) {
        if (raw == null || raw.isBlank()) {
            return new JsonObject();
        }
        try {
            JsonElement parsed = JsonParser.parseString(raw);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException invalid) {
            return new JsonObject();
        }
    }

    /**
     * Tries a stack() accessor, then getStack(), then a field named stack.
     */
    private static ItemStack gunStack(Object gunData) {
        Object stack = invokeNoArg(gunData, "stack");
        if (!(stack instanceof ItemStack)) {
            stack = invokeNoArg(gunData, "getStack");
        }
        if (!(stack instanceof ItemStack)) {
            stack = readField(gunData, "stack");
        }
        return stack instanceof ItemStack itemStack ? itemStack : null;
    }

    /**
     * Tries a data() accessor, then a gunDataTag field, then the GunData compound inside the
     * stack's tag.
     */
    private static CompoundTag gunDataTag(Object gunData) {
        Object tag = invokeNoArg(gunData, "data");
        if (!(tag instanceof CompoundTag)) {
            tag = readField(gunData, "gunDataTag");
        }
        if (!(tag instanceof CompoundTag)) {
            ItemStack stack = gunStack(gunData);
            CompoundTag stackTag = stack == null ? null : stack.m_41783_();
            tag = stackTag == null ? null : stackTag.m_128469_(GUN_DATA_TAG);
        }
        return tag instanceof CompoundTag compoundTag ? compoundTag : null;
    }

    private static void restoreGunOverride(Object gunData) {
        ItemStack stack = gunStack(gunData);
        CompoundTag gunDataTag = gunDataTag(gunData);
        if (stack == null || gunDataTag == null) {
            return;
        }
        CompoundTag stackTag = stack.m_41783_();
        if (stackTag == null) {
            return;
        }
        restoreGunOverride(stackTag, gunDataTag, stackTag.m_128469_(DFS_OVERRIDE_TAG));
    }

    /**
     * Does nothing unless DFS marked the override as active. The base is put back only if DFS's
     * own string is still in place; otherwise the newer override from other code is kept. In both
     * cases the backup is removed.
     */
    private static void restoreGunOverride(CompoundTag stackTag, CompoundTag gunDataTag, CompoundTag backup) {
        if (!backup.m_128471_(DFS_OVERRIDE_ACTIVE)) {
            return;
        }
        String currentOverride = gunDataTag.m_128461_(GUN_OVERRIDE_TAG);
        // The base is only restored while the override is still the one written here.
        if (currentOverride.equals(backup.m_128461_(DFS_OVERRIDE_APPLIED))) {
            writeGunOverride(gunDataTag, backup.m_128461_(DFS_OVERRIDE_BASE));
        }
        stackTag.m_128473_(DFS_OVERRIDE_TAG);
    }

    /**
     * A blank value removes the Override key instead of storing an empty string.
     */
    private static void writeGunOverride(CompoundTag gunDataTag, String value) {
        if (value == null || value.isBlank()) {
            gunDataTag.m_128473_(GUN_OVERRIDE_TAG);
        } else {
            gunDataTag.m_128359_(GUN_OVERRIDE_TAG, value);
        }
    }

    private static void invokeMapSetter(Object target, String name, Map<?, ?> value) {
        try {
            target.getClass().getMethod(name, Map.class).invoke(target, value);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // The gun data objects were already updated in place.
        }
    }

    /**
     * The stopped and forceStop flags are cleared only on stacks that carry the forced-stop
     * marker, and the marker is then removed. Flags set by other code without the marker are left
     * in place.
     */
    private static void clearLegacyGunStop(ItemStack stack, Object gunData) {
        CompoundTag stackTag = stack.m_41783_();
        if (stackTag == null || !stackTag.m_128471_(FORCED_GUN_STOP)) {
            return;
        }
        setGunBooleanValue(gunData, "stopped", false);
        setGunBooleanValue(gunData, "forceStop", false);
        stackTag.m_128473_(FORCED_GUN_STOP);
    }

    /**
     * While weapons are disabled, the gun item gets a two-tick cooldown that each call renews, so
     * the block lasts only as long as the calls keep coming.
     */
    private static void updateGunDisabledState(Player player, ItemStack stack, Object gunData,
                                               boolean cannotUseWeapon) {
        clearLegacyGunStop(stack, gunData);
        if (cannotUseWeapon) {
            player.m_36335_().m_41524_(stack.m_41720_(), 2);
            player.m_5810_();
        }
    }

    /**
     * Gun data keeps values in public holder fields whose objects expose set; a missing field or
     * method leaves the value unchanged.
     */
    private static void setGunBooleanValue(Object gunData, String fieldName, boolean value) {
        try {
            Object holder = gunData.getClass().getField(fieldName).get(gunData);
            holder.getClass().getMethod("set", boolean.class).invoke(holder, value);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Field names can differ in optional weapon families.
        }
    }

    private static Boolean readGunBooleanValue(Object gunData, String fieldName) {
        try {
            Object holder = gunData.getClass().getField(fieldName).get(gunData);
            Object value = holder.getClass().getMethod("get").invoke(holder);
            return value instanceof Boolean bool ? bool : null;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    private static Number readGunNumberValue(Object gunData, String fieldName) {
        try {
            Object holder = gunData.getClass().getField(fieldName).get(gunData);
            Object value = holder.getClass().getMethod("get").invoke(holder);
            return value instanceof Number number ? number : null;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    private static boolean numberAboveZero(Number value) {
        return value != null && value.doubleValue() > 0.0D;
    }

    /**
     * Nothing is written when the field is missing, the target is not positive, or the value
     * already matches (compared as long).
     */
    private static void refillGunNumber(Object gunData, String fieldName, int value) {
        Number current = readGunNumberValue(gunData, fieldName);
        if (current == null || value <= 0 || current.longValue() == value) {
            return;
        }
        setGunNumberValue(gunData, fieldName, value);
    }

    /**
     * Sets current ammo to the target, cancels an in-progress reload through resetStatus, and
     * saves only if either of these happened, so calls on a full magazine write nothing.
     */
    private static void refillCurrentGunAmmo(Object gunData, int value) {
        if (value <= 0) {
            return;
        }
        Number current = readGunNumberValue(gunData, "ammo");
        boolean changed = current != null && current.intValue() != value;
        if (changed) {
            setGunNumberValue(gunData, "ammo", value);
        }
        boolean reloading = Boolean.TRUE.equals(invokeNoArg(gunData, "reloading"));
        if (reloading) {
            invokeNoArg(gunData, "resetStatus");
        }
        if (changed || reloading) {
            invokeNoArg(gunData, "save");
        }
    }

    /**
     * Uses the first public one-argument set method found whose parameter is numeric, converting
     * the value to that type; for example, 1000 becomes 1000.0 for a double setter.
     */
    private static void setGunNumberValue(Object gunData, String fieldName, Number value) {
        try {
            Object holder = gunData.getClass().getField(fieldName).get(gunData);
            for (Method method : holder.getClass().getMethods()) {
                if (!"set".equals(method.getName()) || method.getParameterCount() != 1) {
                    continue;
                }
                Class<?> parameter = method.getParameterTypes()[0];
                Object converted;
                if (parameter == int.class || parameter == Integer.class) {
                    converted = value.intValue();
                } else if (parameter == long.class || parameter == Long.class) {
                    converted = value.longValue();
                } else if (parameter == float.class || parameter == Float.class) {
                    converted = value.floatValue();
                } else if (parameter == double.class || parameter == Double.class) {
                    converted = value.doubleValue();
                } else {
                    continue;
                }
                method.invoke(holder, converted);
                return;
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Keep compatibility resilient to SWM internal API changes.
        }
    }

    /**
     * True only for a non-empty stack holding the other mod's gun item while that mod is loaded.
     */
    private static boolean isGun(ItemStack stack) {
        if (stack == null || stack.m_41619_() || !isLoaded()) {
            return false;
        }
        try {
            return Class.forName("com.atsuishio.superbwarfare.item.gun.GunItem")
                    .isInstance(stack.m_41720_());
        } catch (ClassNotFoundException | RuntimeException | LinkageError ignored) {
            return false;
        }
    }

    /**
     * Uses the same detection as the two vehicle maintenance methods, so the client falls back to
     * advancing the timer for the same vehicles where the server shortens raw timers.
     */
    private static boolean hasStructuredVehicleWeapons(Entity vehicle) {
        Object gunMap = invokeNoArg(vehicle, "getGunDataMap");
        if (gunMap instanceof Map<?, ?> map && !map.isEmpty()) {
            return true;
        }
        Object weapons = invokeNoArg(vehicle, "getAllWeapons");
        if (weapons == null) {
            weapons = readField(vehicle, "availableWeapons");
        }
        return weapons != null && weapons.getClass().isArray() && Array.getLength(weapons) > 0;
    }

    /**
     * Works only while the handler's zoom flag is set; a missing weight counts as 1. With weight 1
     * the normal advance is 0.21 / 3 = 0.07, and an effective aim rate of 2 adds another 0.07, so
     * zoom progress 0.5 becomes 0.57. Rates below 1 make the extra negative, and the result is
     * clamped to the range 0 to 1.
     */
    private static void adjustClientAim(ItemStack stack, double aimRate, double aimPenalty) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        try {
            Class<?> gunItem = Class.forName("com.atsuishio.superbwarfare.item.gun.GunItem");
            if (!gunItem.isInstance(stack.m_41720_())) {
                return;
            }
            Class<?> handlerClass = clientEventHandlerClass();
            if (handlerClass == null || !readStaticBoolean(handlerClass, "zoom")) {
                return;
            }
            Field zoomTime = findField(handlerClass, "zoomTime");
            if (zoomTime == null) {
                return;
            }
            double current = readNumericField(zoomTime, null);
            Object data = Class.forName("com.atsuishio.superbwarfare.data.gun.GunData")
                    .getMethod("from", ItemStack.class).invoke(null, stack);
            Number weight = readGunNumberProperty(data, "WEIGHT");
            double weightValue = weight == null ? 1.0D : Math.max(0.0D, weight.doubleValue());
            double normalAdvance = 0.21D / (weightValue + 2.0D);
            double effectiveAimRate = positiveMultiplier(aimRate) / positiveMultiplier(aimPenalty);
            double extraAdvance = normalAdvance * (effectiveAimRate - 1.0D);
            writeNumericField(zoomTime, null, Math.max(0.0D, Math.min(1.0D, current + extraAdvance)));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            // Missing client handler fields leave aiming unchanged.
        }
    }

    private static void adjustClientVehicleTimer(double fireRate) {
        try {
            Class<?> handlerClass = clientEventHandlerClass();
            if (handlerClass == null) {
                return;
            }
            Field timerField = findField(handlerClass, "clientTimerVehicle");
            if (timerField != null) {
                advanceClientTimer(timerField.get(null), fireRate);
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
        }
    }

    /**
     * Tries clientTimer, then clientTimerGun, and advances only the first one that exists.
     */
    private static void adjustClientGunTimer(ItemStack stack, double fireRate) {
        if (stack == null || stack.m_41619_() || positiveMultiplier(fireRate) <= 1.0001D) {
            return;
        }
        try {
            Class<?> gunItem = Class.forName("com.atsuishio.superbwarfare.item.gun.GunItem");
            Class<?> handlerClass = clientEventHandlerClass();
            if (!gunItem.isInstance(stack.m_41720_()) || handlerClass == null) {
                return;
            }
            for (String fieldName : List.of("clientTimer", "clientTimerGun")) {
                Field timerField = findField(handlerClass, fieldName);
                if (timerField != null) {
                    advanceClientTimer(timerField.get(null), fireRate);
                    return;
                }
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
        }
    }

    /**
     * Only started timers are advanced, by 50 times the rate above 1: fireRate 2 adds 50 and 1.5
     * adds 25. Progress never goes below 0.
     */
    private static void advanceClientTimer(Object timer, double fireRate) throws ReflectiveOperationException {
        if (timer == null || !Boolean.TRUE.equals(timer.getClass().getMethod("started").invoke(timer))) {
            return;
        }
        long progress = ((Number) timer.getClass().getMethod("getProgress").invoke(timer)).longValue();
        long extra = Math.round(50.0D * (positiveMultiplier(fireRate) - 1.0D));
        timer.getClass().getMethod("setProgress", long.class)
                .invoke(timer, Math.max(0L, progress + extra));
    }

    /**
     * Tries three package locations in order and returns the first class that loads, or null if
     * none does.
     */
    private static Class<?> clientEventHandlerClass() {
        for (String candidate : List.of(
                "com.atsuishio.superbwarfare.event.ClientEventHandler",
                "com.atsuishio.superbwarfare.client.ClientEventHandler",
                "com.atsuishio.superbwarfare.client.event.ClientEventHandler")) {
            try {
                return Class.forName(candidate);
            } catch (ClassNotFoundException | LinkageError ignored) {
                // Try the next known package.
            }
        }
        return null;
    }

    /**
     * The entity is written only when its class fits the field's declared type.
     */
    private static void setClientHandlerEntity(Class<?> handlerClass, String fieldName, Entity entity)
            throws ReflectiveOperationException {
        Field field = findField(handlerClass, fieldName);
        if (field == null) {
            return;
        }
        field.setAccessible(true);
        if (field.getType().isAssignableFrom(entity.getClass())) {
            field.set(null, entity);
        }
    }

    /**
     * Returns the nearest declaration of any visibility, made accessible, or null when no class in
     * the chain declares the field.
     */
    private static Field findField(Class<?> type, String name) {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            try {
                Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // Continue through inherited handler fields.
            }
        }
        return null;
    }

    /**
     * A missing field or a non-Boolean value reads as false.
     */
    private static boolean readStaticBoolean(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = findField(type, name);
        Object value = field == null ? null : field.get(null);
        return value instanceof Boolean bool && bool;
    }

    /**
     * A non-numeric value reads as 0.
     */
    private static double readNumericField(Field field, Object owner) throws IllegalAccessException {
        Object value = field.get(owner);
        return value instanceof Number number ? number.doubleValue() : 0.0D;
    }

    /**
     * Converts to the field's numeric type, rounding for int and long; fields of any other type
     * receive the double.
     */
    private static void writeNumericField(Field field, Object owner, double value) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == float.class || type == Float.class) {
            field.set(owner, (float) value);
        } else if (type == int.class || type == Integer.class) {
            field.set(owner, (int) Math.round(value));
        } else if (type == long.class || type == Long.class) {
            field.set(owner, Math.round(value));
        } else {
            field.set(owner, value);
        }
    }

    /**
     * Mutable set of multipliers for one gun. The proxy created in setGunPropertyModifier reads it
     * whenever the other mod applies temporary properties.
     */
    private static final class GunModifierState {
        private volatile double fireRate = 1.0D;
        private volatile double reloadRate = 1.0D;
        private volatile double aimRate = 1.0D;
        private volatile double boltRate = 1.0D;
        private volatile double magazineRate = 1.0D;
        private volatile boolean autoRefill;

        /**
         * RPM and MAGAZINE scale up; every other property is treated as a duration and scaled down
         * by the multiplier chosen for its name.
         */
        private int modify(String propertyName, int value) {
            if ("RPM".equals(propertyName)) {
                return scaledUp(value, fireRate);
            }
            if ("MAGAZINE".equals(propertyName)) {
                return scaledUp(value, magazineRate);
            }
            return scaledDuration(value, multiplier(propertyName));
        }

        /**
         * Shoot delays and burst cooldown follow fire rate, bolt action follows bolt rate, and
         * seek time follows aim rate. All remaining durations, such as reload and prepare times,
         * follow reload rate.
         */
        private double multiplier(String propertyName) {
            if ("SHOOT_DELAY".equals(propertyName)
                    || "SHOOT_DELAY_TIME".equals(propertyName)
                    || "BURST_COOLDOWN".equals(propertyName)) {
                return fireRate;
            }
            if ("BOLT_ACTION_TIME".equals(propertyName)) {
                return boltRate;
            }
            if ("SEEK_TIME".equals(propertyName)) {
                return aimRate;
            }
            return reloadRate;
        }

        /**
         * A rate counts only above 1.0001, so rates of 1 or less never trigger an override by
         * themselves; automatic refill alone does.
         */
        private boolean hasChange() {
            return fireRate > 1.0001D || reloadRate > 1.0001D
                    || aimRate > 1.0001D || boltRate > 1.0001D
                    || magazineRate > 1.0001D || autoRefill;
        }

        /**
         * applyGunOverride compares this string with the stored profile to skip rebuilding when
         * nothing changed; for example 3.0:1.0:3.0:3.0:10.0:true.
         */
        private String profile() {
            return fireRate + ":" + reloadRate + ":" + aimRate + ":" + boltRate
                    + ":" + magazineRate + ":" + autoRefill;
        }

        /**
         * Rounds up, keeps at least 1 and caps at Integer.MAX_VALUE: 7 at 1.5 gives ceil(10.5) =
         * 11. Zero and negative values pass through unchanged.
         */
        private static int scaledUp(int value, double multiplier) {
            if (value <= 0) {
                return value;
            }
            return (int) Math.min(Integer.MAX_VALUE,
                    Math.max(1L, (long) Math.ceil(value * multiplier)));
        }
    }

    /**
     * Names of duration properties, shared by the override path and the temporary-property path.
     */
    private static final List<String> GUN_DURATION_PROPERTIES = List.of(
            "SHOOT_DELAY", "SHOOT_DELAY_TIME", "BURST_COOLDOWN",
            "NORMAL_RELOAD_TIME", "EMPTY_RELOAD_TIME",
            "PREPARE_TIME", "PREPARE_LOAD_TIME", "PREPARE_AMMO_LOAD_TIME",
            "PREPARE_EMPTY_TIME", "ITERATIVE_TIME", "ITERATIVE_AMMO_LOAD_TIME",
            "FINISH_TIME", "BOLT_ACTION_TIME", "SEEK_TIME");

    /**
     * Divides and rounds up, with a floor of 1: 10 at rate 3 gives 4, and 1 at rate 5 stays 1.
     * Non-positive values are unchanged, and invalid rates count as 1.
     */
    private static int scaledDuration(int value, double multiplier) {
        return value <= 0 ? value : Math.max(1, (int) Math.ceil(value / positiveMultiplier(multiplier)));
    }

    /**
     * Extra ticks per call are ceil(rate) - 1, so a rate of 1.0 gives 0, 1.2 gives 1 and 3.0 gives
     * 2.
     */
    private static int extraTicks(double multiplier) {
        return Math.max(0, (int) Math.ceil(positiveMultiplier(multiplier)) - 1);
    }

    /**
     * NaN, infinite, zero and negative values become 1, so every caller can divide by the result.
     */
    private static double positiveMultiplier(double value) {
        return Double.isFinite(value) && value > 0.0D ? value : 1.0D;
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MOD_ID);
    }

    /**
     * Double-checked locking on the class object with volatile fields, so the reflection runs at
     * most once, whichever threads call in.
     */
    private static Class<?> vehicleClass() {
        if (!isLoaded()) {
            return null;
        }
        if (!vehicleClassResolved) {
            synchronized (SuperbWarfareCompat.class) {
                if (!vehicleClassResolved) {
                    try {
                        vehicleClass = Class.forName(VEHICLE_ENTITY_CLASS);
                        getMaxHealthMethod = vehicleClass.getMethod("getMaxHealth");
                        getHealthMethod = vehicleClass.getMethod("getHealth");
                        setHealthMethod = vehicleClass.getMethod("setHealth", float.class);
                    } catch (ReflectiveOperationException | LinkageError ignored) {
                        vehicleClass = null;
                        getMaxHealthMethod = null;
                        getHealthMethod = null;
                        setHealthMethod = null;
                    }
                    vehicleClassResolved = true;
                }
            }
        }
        return vehicleClass;
    }

    private static float maxHealth(Entity entity) {
        Method method = getMaxHealthMethod;
        if (method == null || !isVehicle(entity)) {
            return 0.0F;
        }
        try {
            Object value = method.invoke(entity);
            return value instanceof Number number ? number.floatValue() : 0.0F;
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return 0.0F;
        }
    }

    /**
     * Heals 4% of max health per call, capped at the maximum: max 200 and health 150 gives 158.
     * Non-finite or non-positive values, and vehicles already at full health, are left alone.
     */
    private static void repairVehicle(Entity entity) {
        if (!isVehicle(entity) || getHealthMethod == null || setHealthMethod == null) {
            return;
        }
        try {
            Object maxValue = getMaxHealthMethod.invoke(entity);
            Object healthValue = getHealthMethod.invoke(entity);
            if (!(maxValue instanceof Number maxNumber) || !(healthValue instanceof Number healthNumber)) {
                return;
            }
            float max = maxNumber.floatValue();
            float current = healthNumber.floatValue();
            if (Float.isFinite(max) && Float.isFinite(current) && max > 0.0F && current < max) {
                setHealthMethod.invoke(entity, Math.min(max, current + max * 0.04F));
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            // This maintenance pass must not break the tick if SWM changes a signature.
        }
    }

    /**
     * Clamps each coordinate of the point into the box; a point already inside the box comes back
     * unchanged.
     */
    private static Vec3 closestPoint(Vec3 source, AABB box) {
        double x = Math.max(box.f_82288_, Math.min(source.f_82479_, box.f_82291_));
        double y = Math.max(box.f_82289_, Math.min(source.f_82480_, box.f_82292_));
        double z = Math.max(box.f_82290_, Math.min(source.f_82481_, box.f_82293_));
        return new Vec3(x, y, z);
    }

    /**
     * Targets within 0.01 blocks of the source always count as visible. The ray stops at block
     * colliders and ignores fluids. Line of sight holds when nothing is hit, or when the hit point
     * lies within 0.5 blocks of the target (squared distance below 0.25).
     */
    private static boolean hasLineOfSight(ServerLevel level, Vec3 source, Vec3 target, Entity vehicle) {
        if (source.m_82557_(target) < 0.0001D) {
            return true;
        }
        HitResult result = level.m_45547_(new ClipContext(source, target, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, vehicle));
        return result.m_6662_() == HitResult.Type.MISS || result.m_82450_().m_82557_(target) < 0.25D;
    }
}
