/*
 * Runs the Department of Transportation's trap and concealment skills, keeping laid traps as a
 * list of positions in kit data. layTrap adds to that list while fewer than two traps lie and the
 * cooldown allows it. Every five ticks, the player tick hands the list to KitState.trip, and a
 * trip that reports a change is followed by a sync. syncToClient sends a copy of the list so the
 * HUD can draw markers.
 */
package com.brirono.dealt_force_skills.character.department;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.registry.ModSounds;
import com.brirono.dealt_force_skills.skill.KitState;
import com.brirono.dealt_force_skills.skill.SkillDamageHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The Department of Transportation's kit: the explosive trap (taken out, then laid at the feet; at
 * most two lie at once) blows up when a hostile comes within 2 blocks, and the core conceals him
 * (DEPARTMENT_CONCEALMENT, with invisibility). The traps are kept as positions and shown as markers on his HUD.
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class DepartmentOfTransportationStateManager {
    private static final String ID = "dealt_force_skills:special/department_of_transportation";
    private static final String NAME = "department_of_transportation";
    /**
     * Laying is refused while the list already holds this many traps.
     */
    private static final int MAX_TRAPS = 2;

    private DepartmentOfTransportationStateManager() {
    }

    public static boolean isDepartment(Player player) {
        return KitState.is(player, ID);
    }

    public static DepartmentTool equippedTool(Player player) {
        return KitState.tool(player, NAME, DepartmentTool.values(), DepartmentTool.NONE);
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        boolean used = switch (slot) {
            case ACTIVE_2 -> KitState.equipOrUse(player, NAME, DepartmentTool.EXPLOSIVE_TRAP, DepartmentTool.NONE, equippedTool(player), release,
                    () -> layTrap(player));
            case CORE -> conceal(player);
            default -> false;
        };
        // Syncs on every press, used or not, and the call to traps() inside it creates the Traps
        // list if it is missing.
        syncToClient(player);
        return used;
    }

    private static boolean layTrap(ServerPlayer player) {
        ListTag traps = traps(player);
        // The count is checked first, so with two traps down the cooldown is not touched.
        if (traps.size() >= MAX_TRAPS || !KitState.cooldown(player, NAME, "ACTIVE_2", 200)) {
            return false;
        }
        // traps returns the list held in the kit data, so adding to it records the trap.
        traps.add(KitState.pos(player.m_20182_()));
        return KitState.sound(player, ModSounds.DEPARTMENT_TRAP_DEPLOY.get());
    }

    private static boolean conceal(ServerPlayer player) {
        if (!KitState.cooldown(player, NAME, "CORE", 900)) {
            return false;
        }
        player.m_7292_(new MobEffectInstance(ModEffects.DEPARTMENT_CONCEALMENT.get(), 200, 0, false, false, true));
        // Invisibility lasts the same 200 ticks as the concealment effect, with its particles and
        // icon hidden.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 200, 0, false, false, false));
        return KitState.sound(player, ModSounds.DEPARTMENT_CORE_CAST.get());
    }

    private static ListTag traps(ServerPlayer player) {
        CompoundTag data = KitState.data(player, NAME);
        // Type 9 is a list tag, so a missing key, or one holding another type, is replaced by an
        // empty list.
        if (!data.m_128425_("Traps", 9)) {
            data.m_128365_("Traps", new ListTag());
        }
        return data.m_128437_("Traps", 10);
    }

    public static void syncToClient(ServerPlayer player) {
        CompoundTag hud = new CompoundTag();
        // A copy goes into the HUD tag, so the stored list is not shared with the outgoing data.
        hud.m_128365_("Traps", traps(player).m_6426_());
        KitState.syncCooldowns(player, NAME, hud);
    }

    /** Every 5 ticks, a trap with a hostile within 2 blocks explodes: 10 damage within 3 blocks. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only players whose stored kit data already has a Traps key are checked; 2 is the trigger
        // radius and 3 the blast radius passed to trip.
        KitState.onTick(event, 5, p -> p.getPersistentData().m_128469_("dealt_force_skills." + NAME).m_128441_("Traps"), player -> {
            if (KitState.trip(player, traps(player), 2.0D, 3.0D, ModSounds.DEPARTMENT_TRAP_EXPLODE.get(),
                    target -> SkillDamageHelper.hurt(target, player.m_269291_().m_269075_(player), player, 10.0F))) {
                syncToClient(player);
            }
        });
    }
}
