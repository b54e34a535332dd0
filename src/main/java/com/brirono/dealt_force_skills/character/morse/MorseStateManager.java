/*
 * Runs Morse's three tools through KitState.useTool. Shock orbs and flash grenades spend charges
 * from their own pools. The sonar detector is on a cooldown and stores its position and an
 * absolute end tick in the kit data. On every sync, markers reads that stored sonar back. While
 * the sonar runs, it lists the detector and each hostile within 16 blocks of it, and renews their
 * glowing. syncToClient sends the charges and the marker list together, after each press and from
 * the player tick.
 */
package com.brirono.dealt_force_skills.character.morse;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.entity.MorseShockOrbEntity;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.skill.KitState;
import com.brirono.dealt_force_skills.skill.SkillCooldownHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Morse's kit under "dealt_force_skills.morse": ACTIVE_1 throws the shock orb, ACTIVE_2 a flash
 * grenade (flash blind within 5 blocks of where the player looks), CORE sets a sonar detector that
 * for 600 ticks reveals the hostiles within 16 blocks of it.
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class MorseStateManager {
    private static final String ID = "dealt_force_skills:recon/morse";
    private static final String NAME = "morse";
    private static final int SHOCK_MAX = 2;
    private static final int FLASH_MAX = 2;
    private static final int RECHARGE = 500;
    /**
     * The sonar runs for 600 ticks and can be set again only after the 1200 cooldown, so there is
     * at least a 600-tick gap between detectors.
     */
    private static final int SONAR_TICKS = 600;
    private static final int SONAR_COOLDOWN = 1200;

    public enum Tool {
        SHOCK_ORB,
        FLASH_GRENADE,
        SONAR_DETECTOR,
        NONE
    }

    private MorseStateManager() {
    }

    public static boolean isMorse(Player player) {
        return KitState.is(player, ID);
    }

    public static Tool equippedTool(Player player) {
        return KitState.tool(player, NAME, Tool.values(), Tool.NONE);
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        Tool held = equippedTool(player);
        boolean used = switch (slot) {
            case ACTIVE_1 -> KitState.useTool(player, NAME, held, Tool.SHOCK_ORB, Tool.NONE, release, () ->
                    KitState.spend(player, NAME, "Shock", SHOCK_MAX, RECHARGE)
                    && KitState.launch(player, new MorseShockOrbEntity(ModEntities.MORSE_SHOCK_ORB.get(), player.m_9236_(), player), 1.0D));
            // Flash blind lasts 60 ticks on hostiles within 5 blocks of the aim point. The Flash
            // charge is spent before that check.
            case ACTIVE_2 -> KitState.useTool(player, NAME, held, Tool.FLASH_GRENADE, Tool.NONE, release, () ->
                    KitState.spend(player, NAME, "Flash", FLASH_MAX, RECHARGE)
                    && KitState.affectHostiles(player, KitState.aim(player), 5.0D, ModEffects.MORSE_FLASH_BLIND.get(), 60));
            // The sonar has no charges, only the SonarReadyAt cooldown; a refused cooldown leaves
            // the old sonar data untouched.
            case CORE -> KitState.useTool(player, NAME, held, Tool.SONAR_DETECTOR, Tool.NONE, release, () -> {
                if (!KitState.cooldown(player, NAME, "SonarReadyAt", SONAR_COOLDOWN)) {
                    return false;
                }
                // The detector is fixed where the player stands at the moment of use. Later syncs
                // read these coordinates, not the player's current position.
                Vec3 at = player.m_20182_();
                CompoundTag data = KitState.data(player, NAME);
                data.m_128347_("SonarX", at.f_82479_);
                data.m_128347_("SonarY", at.f_82480_);
                data.m_128347_("SonarZ", at.f_82481_);
                // The stored value is an absolute tick. For example, placed at tick 1000 it runs
                // until 1600, and markers compares it with the current time through
                // remainingTicks.
                data.m_128356_("SonarUntil", SkillCooldownHelper.now(player) + SONAR_TICKS);
                return true;
            });
            // PASSIVE does nothing here.
            case PASSIVE -> false;
        };
        // The sync runs after every press, so a new sonar shows on the HUD at once.
        syncToClient(player);
        return used;
    }

    /** The detector and what it reveals, while it runs; the revealed also glow. */
    private static ListTag markers(ServerPlayer player) {
        ListTag markers = new ListTag();
        CompoundTag data = KitState.data(player, NAME);
        // An expired sonar, or a remaining time of zero, yields an empty list. Nothing then renews
        // the glow, which wears off within 20 ticks.
        if (SkillCooldownHelper.remainingTicks(player, data.m_128454_("SonarUntil")) <= 0) {
            return markers;
        }
        // The sonar entry comes first in the list, followed by one reveal entry per hostile.
        Vec3 sonar = new Vec3(data.m_128459_("SonarX"), data.m_128459_("SonarY"), data.m_128459_("SonarZ"));
        markers.add(marker(sonar, MorseMarkerType.SONAR_DETECTOR));
        for (LivingEntity target : KitState.hostiles(player, sonar, 16.0D)) {
            // Each sync gives a fresh 20-tick glow, so the reveal stays lit only as long as syncs
            // keep coming while the sonar runs.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 20, 0));
            markers.add(marker(target.m_20182_(), MorseMarkerType.SONAR_REVEAL));
        }
        return markers;
    }

    private static CompoundTag marker(Vec3 at, MorseMarkerType type) {
        CompoundTag tag = KitState.pos(at);
        // The type is stored as its ordinal, so reordering MorseMarkerType would change what every
        // stored number means.
        tag.m_128405_("Type", type.ordinal());
        return tag;
    }

    public static void syncToClient(ServerPlayer player) {
        CompoundTag hud = new CompoundTag();
        KitState.putCharges(hud, player, NAME, "Shock", SHOCK_MAX, RECHARGE);
        KitState.putCharges(hud, player, NAME, "Flash", FLASH_MAX, RECHARGE);
        // The list is rebuilt on every sync, so revealed hostiles are tracked as they move.
        hud.m_128365_("Markers", markers(player));
        KitState.sync(player, NAME, hud);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Syncing, and therefore glow renewal, is driven through KitState.onTick with 10 for Morse
        // players.
        KitState.onTick(event, 10, MorseStateManager::isMorse, MorseStateManager::syncToClient);
    }
}
