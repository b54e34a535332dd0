package com.brirono.dealt_force_skills.skill;

import com.brirono.dealt_force_skills.character.CharacterSelectionManager;
import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.character.commander.CommanderStateManager;
import com.brirono.dealt_force_skills.entity.VisualSmokeCloudEntity;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_SyncCharacterHud;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.util.TargetingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;

/**
 * What the character kits share: a player's kit data under "dealt_force_skills.<name>" in the
 * persistent data, charges that come back one at a time on SkillCooldownHelper's clock, cooldowns,
 * the held tool, the HUD sync, sounds, the hostiles and allies around a point and the throw from the eyes.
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

    /** Puts the charges under key and their max under key + "Max" into the HUD data. */
    public static void putCharges(CompoundTag hud, Player player, String name, String key, int max, int rechargeTicks) {
        hud.m_128405_(key, charges(player, name, key, max, rechargeTicks));
        hud.m_128405_(key + "Max", max);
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

    /**
     * The other tool skill: the first press (or the alternate one) takes the tool out (or puts it
     * away), the next press uses it and puts it away once it acted.
     */
    public static <E extends Enum<E>> boolean useTool(ServerPlayer player, String name, E held, E tool, E none, boolean release,
                                                      BooleanSupplier action) {
        if (release || held != tool) {
            setTool(player, name, release ? none : tool, none);
            return !release || held != none;
        }
        boolean acted = action.getAsBoolean();
        if (acted) {
            setTool(player, name, none, none);
        }
        return acted;
    }

    /** A smoke cloud (VisualSmokeCloudEntity) on the ground distance blocks ahead of the player. */
    public static Vec3 smoke(ServerPlayer player, double distance) {
        Vec3 look = player.m_20154_();
        return smokeAt(player, player.m_20182_().m_82520_(look.f_82479_ * distance, 0.0D, look.f_82481_ * distance));
    }

    /** A smoke cloud (VisualSmokeCloudEntity) at pos; pos. */
    public static Vec3 smokeAt(ServerPlayer player, Vec3 pos) {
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

    public static List<LivingEntity> hostiles(ServerPlayer player, Vec3 pos, double radius) {
        return player.m_9236_().m_6443_(LivingEntity.class, new AABB(pos, pos).m_82400_(radius),
                e -> e.m_6084_() && e.m_20182_().m_82554_(pos) <= radius && TargetingUtil.isHostileLivingFor(player, e));
    }

    /** Applies the effect for ticks, from the player, to each hostile within radius of at; true. */
    public static boolean affectHostiles(ServerPlayer player, Vec3 at, double radius, MobEffect effect, int ticks) {
        hostiles(player, at, radius).forEach(target -> target.m_147207_(new MobEffectInstance(effect, ticks, 0, false, true, true), player));
        return true;
    }

    /** Where the player looks, at most 16 blocks away. */
    public static Vec3 aim(ServerPlayer player) {
        return player.m_19907_(16.0D, 1.0F, false).m_82450_();
    }

    /** A sound at the player; true, to end a skill's chain. */
    public static boolean sound(ServerPlayer player, SoundEvent sound) {
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), sound, SoundSource.PLAYERS, 1.0F, 1.0F);
        return true;
    }

    public static void soundAt(ServerPlayer player, Vec3 at, SoundEvent sound) {
        player.m_9236_().m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, sound, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /** A position as X, Y and Z, e.g. a trap's or a marker's. */
    public static CompoundTag pos(Vec3 at) {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("X", at.f_82479_);
        tag.m_128347_("Y", at.f_82480_);
        tag.m_128347_("Z", at.f_82481_);
        return tag;
    }

    public static Vec3 vec(CompoundTag tag) {
        return new Vec3(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
    }

    /** What make turns each compound of the list into (e.g. a marker at its vec), but null. */
    public static <T> List<T> read(ListTag tags, Function<CompoundTag, T> make) {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            T made = make.apply(tags.m_128728_(i));
            if (made != null) {
                list.add(made);
            }
        }
        return list;
    }

    /**
     * The traps (positions) that a hostile came within near of go off: act on each hostile within
     * radius, the sound there, the trap is gone. True when one went off.
     */
    public static boolean trip(ServerPlayer player, ListTag traps, double near, double radius, SoundEvent sound, Consumer<LivingEntity> act) {
        boolean tripped = false;
        for (int i = traps.size() - 1; i >= 0; i--) {
            Vec3 at = vec(traps.m_128728_(i));
            if (!hostiles(player, at, near).isEmpty()) {
                hostiles(player, at, radius).forEach(act);
                soundAt(player, at, sound);
                traps.remove(i);
                tripped = true;
            }
        }
        return tripped;
    }

    public static void sync(ServerPlayer player, String name, CompoundTag hud) {
        NetworkHandler.sendToPlayer(new S2C_SyncCharacterHud(name, hud), player);
    }

    /**
     * The HUD sync for the kits GenericSkillHudOverlay draws: each slot's cooldown left (stored by
     * cooldown under the slot's name) and what the kit adds, e.g. a "Status" translation key.
     */
    public static void syncCooldowns(ServerPlayer player, String name, CompoundTag extra) {
        CompoundTag data = data(player, name);
        for (SkillSlot slot : SkillSlot.values()) {
            if (data.m_128441_(slot.name())) {
                extra.m_128405_(slot.name(), SkillCooldownHelper.remainingTicks(player, data.m_128454_(slot.name())));
            }
        }
        sync(player, name, extra);
    }

    /** At the end of a server player's tick, every period ticks, for the players is holds for. */
    public static void onTick(TickEvent.PlayerTickEvent event, int period, Predicate<Player> is, Consumer<ServerPlayer> then) {
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player && player.f_19797_ % period == 0 && is.test(player)) {
            then.accept(player);
        }
    }

    /** Places a thrown entity at the player's eyes and sends it along the look at speed; true. */
    public static boolean launch(ServerPlayer player, Entity entity, double speed) {
        Vec3 look = player.m_20154_();
        Vec3 start = player.m_146892_().m_82549_(look.m_82490_(0.5D));
        entity.m_6034_(start.f_82479_, start.f_82480_ - 0.1D, start.f_82481_);
        entity.m_20256_(look.m_82490_(speed));
        player.m_9236_().m_7967_(entity);
        return true;
    }

    /** The hostile within range closest to the player's line of sight. */
    public static LivingEntity lookHostile(ServerPlayer player, double range) {
        return lookTarget(player, range, e -> TargetingUtil.isHostileLivingFor(player, e));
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
