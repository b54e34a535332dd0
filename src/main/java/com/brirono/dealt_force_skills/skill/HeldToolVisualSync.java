/*
 * Works out which held-tool visual a player should show and sends it to clients as an
 * S2C_SyncHeldToolVisual packet. The packet carries the player's m_19879_ value and the visual's
 * ordinal. The visual comes from a fixed chain of character state checks in which the first
 * matching character decides. Players matching none get NONE. sync broadcasts to the player and
 * everyone tracking them, while syncOneTo sends one player's visual to a single watcher.
 */
package com.brirono.dealt_force_skills.skill;

import com.brirono.dealt_force_skills.character.chamber.ChamberStateManager;
import com.brirono.dealt_force_skills.character.department.DepartmentOfTransportationStateManager;
import com.brirono.dealt_force_skills.character.department.DepartmentTool;
import com.brirono.dealt_force_skills.character.gizmo.GizmoStateManager;
import com.brirono.dealt_force_skills.character.hackclaw.HackclawStateManager;
import com.brirono.dealt_force_skills.character.luna.LunaStateManager;
import com.brirono.dealt_force_skills.character.luna.LunaTool;
import com.brirono.dealt_force_skills.character.manba.ManbaStateManager;
import com.brirono.dealt_force_skills.character.morse.MorseStateManager;
import com.brirono.dealt_force_skills.character.nikaidou.NikaidouHiroStateManager;
import com.brirono.dealt_force_skills.character.nikaidou.NikaidouHiroTool;
import com.brirono.dealt_force_skills.character.nikaidou.NikaidouHiroWitchificationStateManager;
import com.brirono.dealt_force_skills.character.nox.NoxStateManager;
import com.brirono.dealt_force_skills.character.ntwo.NTwoStateManager;
import com.brirono.dealt_force_skills.character.raptor.RaptorStateManager;
import com.brirono.dealt_force_skills.character.shepherd.ShepherdStateManager;
import com.brirono.dealt_force_skills.character.stinger.StingerStateManager;
import com.brirono.dealt_force_skills.character.tempest.TempestStateManager;
import com.brirono.dealt_force_skills.character.tempest.TempestTool;
import com.brirono.dealt_force_skills.character.toxik.ToxikStateManager;
import com.brirono.dealt_force_skills.character.uluru.UluruStateManager;
import com.brirono.dealt_force_skills.character.vlinder.VlinderStateManager;
import com.brirono.dealt_force_skills.character.vlinder.VlinderTool;
import com.brirono.dealt_force_skills.character.vyron.VyronStateManager;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_SyncHeldToolVisual;

import net.minecraft.server.level.ServerPlayer;

public final class HeldToolVisualSync {
    private HeldToolVisualSync() {
    }

    public static void sync(ServerPlayer player) {
        // Builds the packet once from the player's current state and sends it to the player and to
        // every player tracking them.
        NetworkHandler.sendToTrackingAndSelf(packet(player), player);
    }

    public static void syncOneTo(ServerPlayer target, ServerPlayer watcher) {
        // Only the watcher receives target's visual. Target and its other trackers receive nothing
        // from this call.
        NetworkHandler.sendToPlayer(packet(target), watcher);
    }

    private static S2C_SyncHeldToolVisual packet(ServerPlayer player) {
        // The visual travels as its ordinal, so the number sent depends on the declaration order
        // of HeldToolVisual.
        return new S2C_SyncHeldToolVisual(player.m_19879_(), current(player).ordinal());
    }

    /**
     * Order matters: a player who matches several character checks always gets the result of the
     * earliest one.
     */
    private static HeldToolVisual current(ServerPlayer player) {
        // Both conditions are required. A Manba player without an active flashlight falls through
        // to the later checks and ends at NONE unless another check matches.
        if (ManbaStateManager.isManba(player) && ManbaStateManager.isFlashlightActive(player)) {
            return HeldToolVisual.MANBA_FLASHLIGHT;
        }
        if (NikaidouHiroStateManager.isNikaidouHiro(player)) {
            // An enum switch expression must cover every constant. Adding a tool to this enum, or
            // to any enum switched on below, fails compilation until a matching arm is added here.
            return switch (NikaidouHiroStateManager.equippedTool(player)) {
                case HOT_IRON -> HeldToolVisual.NIKAIDOU_HOT_IRON;
                case RITUAL_SWORD -> HeldToolVisual.NIKAIDOU_RITUAL_SWORD;
                case NONE -> HeldToolVisual.NONE;
            };
        }
        // Checked after the base form, so a player matching both gets the base mapping. In this
        // form only RITUAL_SWORD shows, and every other tool, HOT_IRON included, gives NONE.
        if (NikaidouHiroWitchificationStateManager.isNikaidouHiroWitchification(player)) {
            return NikaidouHiroWitchificationStateManager.equippedTool(player) == NikaidouHiroTool.RITUAL_SWORD
                    ? HeldToolVisual.NIKAIDOU_RITUAL_SWORD
                    : HeldToolVisual.NONE;
        }
        if (GizmoStateManager.isGizmo(player)) {
            // Gizmo has three tools, each mapped to its own visual, and NONE maps to NONE.
            return switch (GizmoStateManager.equippedTool(player)) {
                case SMOKE_TRAP -> HeldToolVisual.GIZMO_SMOKE_TRAP;
                case SPIDER_NEST -> HeldToolVisual.GIZMO_SPIDER_NEST;
                case T_BOY -> HeldToolVisual.GIZMO_T_BOY;
                case NONE -> HeldToolVisual.NONE;
            };
        }
        if (ChamberStateManager.isChamber(player)) {
            // Each of Chamber's two cards has its own visual.
            return switch (ChamberStateManager.equippedTool(player)) {
                case TELEPORT_CARD -> HeldToolVisual.CHAMBER_TELEPORT_CARD;
                case TRAP_CARD -> HeldToolVisual.CHAMBER_TRAP_CARD;
                case NONE -> HeldToolVisual.NONE;
            };
        }
        if (NTwoStateManager.isNTwo(player)) {
            return switch (NTwoStateManager.equippedTool(player)) {
                case DEWAR_CANISTER -> HeldToolVisual.N_TWO_DEWAR_CANISTER;
                case CONDENSER_LAUNCHER -> HeldToolVisual.N_TWO_CONDENSER_LAUNCHER;
                case NONE -> HeldToolVisual.NONE;
            };
        }
        if (MorseStateManager.isMorse(player)) {
            // Morse has three tools. Its FLASH_GRENADE maps to a Morse-specific visual, separate
            // from Nox's grenade of the same name.
            return switch (MorseStateManager.equippedTool(player)) {
                case SHOCK_ORB -> HeldToolVisual.MORSE_SHOCK_ORB;
                case FLASH_GRENADE -> HeldToolVisual.MORSE_FLASH_GRENADE;
                case SONAR_DETECTOR -> HeldToolVisual.MORSE_SONAR_DETECTOR;
                case NONE -> HeldToolVisual.NONE;
            };
        }
        if (ShepherdStateManager.isShepherd(player)) {
            // FRAG_GRENADE maps to the visual named SHEPHERD_GRENADE.
            return switch (ShepherdStateManager.equippedTool(player)) {
                case SONIC_TRAP -> HeldToolVisual.SHEPHERD_SONIC_TRAP;
                case FRAG_GRENADE -> HeldToolVisual.SHEPHERD_GRENADE;
                case NONE -> HeldToolVisual.NONE;
            };
        }
        if (RaptorStateManager.isRaptor(player)) {
            // Each of Raptor's two tools has its own visual.
            return switch (RaptorStateManager.equippedTool(player)) {
                case FALCON_DRONE -> HeldToolVisual.RAPTOR_FALCON_DRONE;
                case PULSE_GRENADE -> HeldToolVisual.RAPTOR_PULSE_GRENADE;
                case NONE -> HeldToolVisual.NONE;
            };
        }
        if (NoxStateManager.isNox(player)) {
            // Nox's FLASH_GRENADE gets NOX_FLASH_GRENADE, not the Morse visual.
            return switch (NoxStateManager.equippedTool(player)) {
                case ROTOR -> HeldToolVisual.NOX_ROTOR;
                case FLASH_GRENADE -> HeldToolVisual.NOX_FLASH_GRENADE;
                case NONE -> HeldToolVisual.NONE;
            };
        }
        if (ToxikStateManager.isToxik(player)) {
            // Each of Toxik's two tools has its own visual.
            return switch (ToxikStateManager.equippedTool(player)) {
                case TEAR_GAS -> HeldToolVisual.TOXIK_TEAR_GAS;
                case FIREFLY_SWARM -> HeldToolVisual.TOXIK_FIREFLY_SWARM;
                case NONE -> HeldToolVisual.NONE;
            };
        }
        if (StingerStateManager.isStinger(player)) {
            // Stinger has three tools, each with its own visual.
            return switch (StingerStateManager.equippedTool(player)) {
                case SMOKE_GRENADE -> HeldToolVisual.STINGER_SMOKE_GRENADE;
                case SMOKE_DRONE -> HeldToolVisual.STINGER_SMOKE_DRONE;
                case STIM_GUN -> HeldToolVisual.STINGER_STIM_GUN;
                case NONE -> HeldToolVisual.NONE;
            };
        }
        if (HackclawStateManager.isHackclaw(player)) {
            // Each of Hackclaw's two tools has its own visual.
            return switch (HackclawStateManager.equippedTool(player)) {
                case HACKING_KNIFE -> HeldToolVisual.HACKCLAW_HACKING_KNIFE;
                case FLASH_DRONE -> HeldToolVisual.HACKCLAW_FLASH_DRONE;
                case NONE -> HeldToolVisual.NONE;
            };
        }
        if (TempestStateManager.isTempest(player)) {
            // In this ternary form any other value gives NONE, even null. A null reaching one of
            // the switch expressions above would instead throw NullPointerException.
            return TempestStateManager.equippedTool(player) == TempestTool.WALL_DRILL_STINGER
                    ? HeldToolVisual.TEMPEST_WALL_DRILL_STINGER
                    : HeldToolVisual.NONE;
        }
        if (LunaStateManager.isLuna(player)) {
            // Only COMPOSITE_GRENADE shows for Luna; any other tool value gives NONE.
            return LunaStateManager.equippedTool(player) == LunaTool.COMPOSITE_GRENADE
                    ? HeldToolVisual.LUNA_COMPOSITE_GRENADE
                    : HeldToolVisual.NONE;
        }
        if (UluruStateManager.isUluru(player)) {
            // Uluru has three tools, each with its own visual.
            return switch (UluruStateManager.equippedTool(player)) {
                case INCENDIARY -> HeldToolVisual.ULURU_INCENDIARY;
                case COVER -> HeldToolVisual.ULURU_COVER;
                case MISSILE -> HeldToolVisual.ULURU_MISSILE;
                case NONE -> HeldToolVisual.NONE;
            };
        }
        if (VlinderStateManager.isVlinder(player)) {
            // Only MEDICAL_DRONE shows for Vlinder.
            return VlinderStateManager.equippedTool(player) == VlinderTool.MEDICAL_DRONE
                    ? HeldToolVisual.VLINDER_MEDICAL_DRONE
                    : HeldToolVisual.NONE;
        }
        if (VyronStateManager.isVyron(player)) {
            // Each of Vyron's two tools has its own visual.
            return switch (VyronStateManager.equippedTool(player)) {
                case MAGNETIC_BOMB -> HeldToolVisual.VYRON_MAGNETIC_BOMB;
                case TIGER_CANNON -> HeldToolVisual.VYRON_TIGER_CANNON;
                case NONE -> HeldToolVisual.NONE;
            };
        }
        if (DepartmentOfTransportationStateManager.isDepartment(player)) {
            // Only EXPLOSIVE_TRAP shows for the department character; any other value gives NONE.
            return DepartmentOfTransportationStateManager.equippedTool(player) == DepartmentTool.EXPLOSIVE_TRAP
                    ? HeldToolVisual.DEPARTMENT_EXPLOSIVE_TRAP
                    : HeldToolVisual.NONE;
        }
        // Reached only when none of the character checks above matched, including a Manba player
        // whose flashlight is off.
        return HeldToolVisual.NONE;
    }
}
