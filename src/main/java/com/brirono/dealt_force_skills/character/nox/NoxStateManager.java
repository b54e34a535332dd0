/*
 * Runs Nox's kit. ACTIVE_1 and ACTIVE_2 go through KitState.equipOrUse with the rotor or the flash
 * grenade. The rotor strikes the hostile in sight on its own 300 cooldown. Flash grenades spend
 * from a 2-charge pool with a 500 recharge. CORE, on a 1200 cooldown, grants 200 ticks of stealth
 * and invisibility and spawns a decoy. syncToClient reports only the flash charges, after each
 * press and from the player tick.
 */
package com.brirono.dealt_force_skills.character.nox;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.entity.NoxDecoyEntity;
import com.brirono.dealt_force_skills.entity.NoxFlashGrenadeEntity;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.registry.ModSounds;
import com.brirono.dealt_force_skills.skill.KitState;
import com.brirono.dealt_force_skills.skill.SkillDamageHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Nox's kit. ACTIVE_1 takes out the rotor, then throws it at the hostile in sight (16 blocks):
 * 6 damage and a delayed wound. ACTIVE_2 takes out a flash grenade (on charges), then throws it.
 * CORE: stealth for 200 ticks, leaving a decoy behind.
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class NoxStateManager {
    /**
     * Unlike the other kits, the ID is public.
     */
    public static final String ID = "dealt_force_skills:assault/nox";
    private static final String NAME = "nox";
    private static final int FLASH_MAX = 2;

    public enum Tool {
        ROTOR,
        FLASH_GRENADE,
        NONE
    }

    private NoxStateManager() {
    }

    public static boolean isNox(Player player) {
        return KitState.is(player, ID);
    }

    public static Tool equippedTool(Player player) {
        return KitState.tool(player, NAME, Tool.values(), Tool.NONE);
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        Tool held = equippedTool(player);
        boolean used = switch (slot) {
            case ACTIVE_1 -> KitState.equipOrUse(player, NAME, Tool.ROTOR, Tool.NONE, held, release, () -> throwRotor(player));
            case ACTIVE_2 -> KitState.equipOrUse(player, NAME, Tool.FLASH_GRENADE, Tool.NONE, held, release,
                    () -> KitState.spend(player, NAME, "Flash", FLASH_MAX, 500) && throwFlash(player));
            // CORE uses no tool. The stealth routine runs only once the Stealth cooldown has
            // passed.
            case CORE -> KitState.cooldown(player, NAME, "Stealth", 1200) && stealth(player);
            case PASSIVE -> false;
        };
        syncToClient(player);
        return used;
    }

    private static boolean throwRotor(ServerPlayer player) {
        LivingEntity target = KitState.lookHostile(player, 16.0D);
        // The target is checked first, so a throw with no hostile within 16 blocks does not start
        // the Rotor cooldown.
        if (target == null || !KitState.cooldown(player, NAME, "Rotor", 300)) {
            return false;
        }
        // Clearing the hurt-invulnerability timer lets the hit land even if the target was damaged
        // moments before.
        target.f_19802_ = 0;
        // 6 damage from the true-damage source built for this player.
        SkillDamageHelper.hurt(target, SkillDamageHelper.trueDamage(player.m_284548_(), player, player), player, 6.0F);
        // The delayed wound is applied for 200 ticks, credited to the player.
        target.m_147207_(new MobEffectInstance(ModEffects.NOX_DELAYED_WOUND.get(), 200, 0, false, true, true), player);
        return KitState.sound(player, ModSounds.NOX_ROTOR_THROW.get());
    }

    private static boolean throwFlash(ServerPlayer player) {
        // The launch result is ignored; the throw sound decides what the press returns.
        KitState.launch(player, new NoxFlashGrenadeEntity(ModEntities.NOX_FLASH_GRENADE.get(), player.m_9236_(), player), 1.35D);
        return KitState.sound(player, ModSounds.NOX_FLASH_THROW.get());
    }

    private static boolean stealth(ServerPlayer player) {
        player.m_7292_(new MobEffectInstance(ModEffects.NOX_STEALTH.get(), 200, 0, false, true, true));
        // Invisibility for the same 200 ticks, with particles hidden but the icon shown.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 200, 0, false, false, true));
        player.m_9236_().m_7967_(new NoxDecoyEntity(ModEntities.NOX_DECOY.get(), player.m_9236_(), player));
        return KitState.sound(player, ModSounds.NOX_STEALTH_START.get());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Nox passes 20 rather than the 10 used by the other kits.
        KitState.onTick(event, 20, NoxStateManager::isNox, NoxStateManager::syncToClient);
    }

    public static void syncToClient(ServerPlayer player) {
        CompoundTag hud = new CompoundTag();
        // The 500 here must match the recharge passed to spend for Flash.
        KitState.putCharges(hud, player, NAME, "Flash", FLASH_MAX, 500);
        KitState.sync(player, NAME, hud);
    }
}
