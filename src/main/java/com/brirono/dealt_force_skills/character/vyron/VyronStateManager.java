/*
 * Runs Vyron's magnetic bomb and tiger cannon and sets off stuck bombs on time. A stuck bomb is
 * NBT state in the kit data: BombTarget holds the victim's UUID, and BombBlowAt holds the tick it
 * blows. stickBomb writes both, the every-tick hook checks them and calls detonate when the time
 * comes, and detonate deals the area damage. At most one bomb is pending: sticking another sets
 * off the previous one first.
 */
package com.brirono.dealt_force_skills.character.vyron;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.entity.VyronTigerCannonEntity;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.skill.KitState;
import com.brirono.dealt_force_skills.skill.SkillCooldownHelper;
import com.brirono.dealt_force_skills.skill.SkillDamageHelper;
import com.brirono.dealt_force_skills.util.TargetingUtil;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Vyron's kit. ACTIVE_2 takes out the magnetic bomb, then sticks it to the hostile in sight
 * (24 blocks), which blows 40 ticks later: 14 damage within 3 blocks. CORE takes out the tiger
 * cannon, then fires it.
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class VyronStateManager {
    public static final String ID = "dealt_force_skills:assault/vyron";
    private static final String NAME = "vyron";
    /**
     * Bomb charges, recharging 600 ticks each; syncToClient must use the same numbers.
     */
    private static final int BOMB_MAX = 2;

    public enum Tool {
        MAGNETIC_BOMB,
        TIGER_CANNON,
        NONE
    }

    private VyronStateManager() {
    }

    public static boolean isVyron(Player player) {
        return KitState.is(player, ID);
    }

    public static Tool equippedTool(Player player) {
        return KitState.tool(player, NAME, Tool.values(), Tool.NONE);
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        Tool held = equippedTool(player);
        boolean used = switch (slot) {
            // No charge check here: stickBomb spends its own charge, and only after a target is
            // found.
            case ACTIVE_2 -> KitState.equipOrUse(player, NAME, Tool.MAGNETIC_BOMB, Tool.NONE, held, release, () -> stickBomb(player));
            // The 900-tick Tiger cooldown gates the cannon launch at speed 1.9.
            case CORE -> KitState.equipOrUse(player, NAME, Tool.TIGER_CANNON, Tool.NONE, held, release,
                    () -> KitState.cooldown(player, NAME, "Tiger", 900)
                    && KitState.launch(player, new VyronTigerCannonEntity(ModEntities.VYRON_TIGER_CANNON.get(), player.m_9236_(), player), 1.9D));
            case PASSIVE, ACTIVE_1 -> false;
        };
        syncToClient(player);
        return used;
    }

    private static boolean stickBomb(ServerPlayer player) {
        LivingEntity target = KitState.lookHostile(player, 24.0D);
        // No hostile within 24 blocks means no charge is spent.
        if (target == null || !KitState.spend(player, NAME, "Bomb", BOMB_MAX, 600)) {
            return false;
        }
        CompoundTag tag = KitState.data(player, NAME);
        // A bomb still pending blows immediately instead of being lost when its UUID is
        // overwritten below.
        if (tag.m_128403_("BombTarget")) {
            Entity pending = player.m_284548_().m_8791_(tag.m_128342_("BombTarget"));
            if (pending != null) {
                detonate(player, pending);
            }
        }
        tag.m_128362_("BombTarget", target.m_20148_());
        // 40 ticks, that is 2 seconds after sticking.
        tag.m_128356_("BombBlowAt", SkillCooldownHelper.now(player) + 40);
        return true;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Interval 1 so the bomb blows on the tick it falls due; the HUD sync is thinned to every
        // 20 ticks.
        KitState.onTick(event, 1, VyronStateManager::isVyron, player -> {
            CompoundTag tag = KitState.data(player, NAME);
            if (tag.m_128403_("BombTarget") && SkillCooldownHelper.now(player) >= tag.m_128454_("BombBlowAt")) {
                Entity stuck = player.m_284548_().m_8791_(tag.m_128342_("BombTarget"));
                // Removed before detonating, so each bomb goes off at most once, even when its
                // target can no longer be found.
                tag.m_128473_("BombTarget");
                // A target no longer found in the level means no blast at all.
                if (stuck != null) {
                    detonate(player, stuck);
                }
            }
            if (player.f_19797_ % 20 == 0) {
                syncToClient(player);
            }
        });
    }

    private static void detonate(ServerPlayer player, Entity stuck) {
        ServerLevel level = player.m_284548_();
        level.m_8767_(ParticleTypes.f_123812_, stuck.m_20185_(), stuck.m_20186_(), stuck.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_6263_(null, stuck.m_20185_(), stuck.m_20186_(), stuck.m_20189_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.0F, 1.0F);
        // Squared distance 9 gives a 3-block sphere around the stuck entity, which is itself hit
        // if hostile; non-hostile entities are spared.
        for (LivingEntity target : level.m_6443_(LivingEntity.class, stuck.m_20191_().m_82400_(3.0D),
                e -> e.m_20280_(stuck) <= 9.0D && TargetingUtil.isHostileLivingFor(player, e))) {
            // Zeroed so the 14 damage lands even on a target hit moments before, the same
            // hit-cooldown bypass UluruExplosionHelper uses.
            target.f_19802_ = 0;
            SkillDamageHelper.hurt(target, SkillDamageHelper.trueDamage(level, player, player), player, 14.0F);
        }
    }

    public static void syncToClient(ServerPlayer player) {
        CompoundTag hud = new CompoundTag();
        KitState.putCharges(hud, player, NAME, "Bomb", BOMB_MAX, 600);
        KitState.sync(player, NAME, hud);
    }
}
