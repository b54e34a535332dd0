package com.brirono.dealt_force_skills.skill;

import com.brirono.dealt_force_skills.character.CharacterSelectionManager;
import com.brirono.dealt_force_skills.character.commander.CommanderStateManager;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_SyncCharacterHud;

import com.brirono.dealt_force_skills.entity.VisualSmokeCloudEntity;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.util.TargetingUtil;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * What the character kits share: a player's kit data under "dealt_force_skills.<name>" in the
 * persistent data, charges that come back one at a time on SkillCooldownHelper's clock, cooldowns,
 * the held tool, the HUD sync and the throw from the eyes.
 */
public final class KitState {
    private KitState() {
    }

    /** The selected character, the one a commander acts as, or one of a commander's inherited sources. */
    public static boolean is(Player player, String characterId) {
        return player != null && (CharacterSelectionManager.getSelectedCharacterId(player).map(characterId::equals).orElse(false)
                || CommanderStateManager.inheritsRuntimeSource(player, characterId));
    }

    public static CompoundTag data(Player player, String name) {
        CompoundTag persistent = player.getPersistentData();
        String root = "dealt_force_skills." + name;
        if (!persistent.m_128425_(root, 10)) {
            persistent.m_128365_(root, new CompoundTag());
        }
        return persistent.m_128469_(root);
    }

    /** Charges stored under key (full when never used); one returns every rechargeTicks while below max. */
    public static int charges(Player player, String name, String key, int max, int rechargeTicks) {
        CompoundTag tag = data(player, name);
        int count = tag.m_128441_(key) ? tag.m_128451_(key) : max;
        long at = tag.m_128454_(key + "At");
        long now = SkillCooldownHelper.now(player);
        while (count < max && now >= at) {
            count++;
            at += rechargeTicks;
        }
        tag.m_128405_(key, Math.min(count, max));
        tag.m_128356_(key + "At", count < max ? at : now + rechargeTicks);
        return Math.min(count, max);
    }

    /** Spends one charge; false when none is left. */
    public static boolean spend(Player player, String name, String key, int max, int rechargeTicks) {
        int count = charges(player, name, key, max, rechargeTicks);
        if (count <= 0) {
            return false;
        }
        data(player, name).m_128405_(key, count - 1);
        return true;
    }

    /** Starts a cooldown of ticks under key; false while the last one runs. */
    public static boolean cooldown(Player player, String name, String key, int ticks) {
        CompoundTag tag = data(player, name);
        long now = SkillCooldownHelper.now(player);
        if (SkillCooldownHelper.remainingTicks(player, tag.m_128454_(key)) > 0) {
            return false;
        }
        tag.m_128356_(key, now + ticks);
        return true;
    }

    public static <E extends Enum<E>> E tool(Player player, String name, E[] values, E none) {
        int i = data(player, name).m_128451_("Tool") - 1;
        return i >= 0 && i < values.length ? values[i] : none;
    }

    /** Stores the held tool (NONE clears it) and shows it to the player and the watchers. */
    public static void setTool(ServerPlayer player, String name, Enum<?> tool, Enum<?> none) {
        data(player, name).m_128405_("Tool", tool == none ? 0 : tool.ordinal() + 1);
        HeldToolVisualSync.sync(player);
    }

    /**
     * A tool skill: the first press takes the tool out, the next uses it and puts it away when use
     * succeeds; a sneak press with the tool out puts it away.
     */
    public static boolean equipOrUse(ServerPlayer player, String name, Enum<?> tool, Enum<?> none, Enum<?> held,
                                     boolean release, BooleanSupplier use) {
        if (held != tool) {
            setTool(player, name, tool, none);
            return true;
        }
        if (release || use.getAsBoolean()) {
            setTool(player, name, none, none);
            return true;
        }
        return false;
    }

    /** A smoke cloud (VisualSmokeCloudEntity) on the ground distance blocks ahead of the player. */
    public static Vec3 smoke(ServerPlayer player, double distance) {
        Vec3 look = player.m_20154_();
        Vec3 pos = player.m_20182_().m_82520_(look.f_82479_ * distance, 0.0D, look.f_82481_ * distance);
        VisualSmokeCloudEntity cloud = new VisualSmokeCloudEntity(ModEntities.VISUAL_SMOKE_CLOUD.get(), player.m_9236_());
        cloud.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        player.m_9236_().m_7967_(cloud);
        return pos;
    }

    /** The player and the players within radius of pos that its skills do not count as hostile. */
    public static List<ServerPlayer> allies(ServerPlayer player, Vec3 pos, double radius) {
        return player.m_9236_().m_6443_(ServerPlayer.class, new AABB(pos, pos).m_82400_(radius),
                p -> p.m_6084_() && !TargetingUtil.isHostileLivingFor(player, p));
    }

    public static void sync(ServerPlayer player, String name, CompoundTag hud) {
        NetworkHandler.sendToPlayer(new S2C_SyncCharacterHud(name, hud), player);
    }

    /** Places a thrown entity at the player's eyes and sends it along the look at speed. */
    public static void launch(ServerPlayer player, Entity entity, double speed) {
        Vec3 look = player.m_20154_();
        Vec3 start = player.m_146892_().m_82549_(look.m_82490_(0.5D));
        entity.m_6034_(start.f_82479_, start.f_82480_ - 0.1D, start.f_82481_);
        entity.m_20256_(look.m_82490_(speed));
        player.m_9236_().m_7967_(entity);
    }

    /** The living entity within range closest to the player's line of sight (inside about 15 degrees). */
    public static LivingEntity lookTarget(ServerPlayer player, double range, Predicate<LivingEntity> filter) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        LivingEntity best = null;
        double bestDot = 0.965D;
        for (LivingEntity target : player.m_9236_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(range),
                e -> e != player && e.m_6084_() && filter.test(e))) {
            Vec3 to = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D).m_82546_(eye);
            double distance = to.m_82553_();
            double dot = distance < 0.001D ? 1.0D : to.m_82490_(1.0D / distance).m_82526_(look);
            if (distance <= range && dot > bestDot) {
                best = target;
                bestDot = dot;
            }
        }
        return best;
    }
}
