// Stand-in for Minecraft's ServerPlayer (not served by any registry).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    public final ServerPlayerGameMode f_8941_;
    private final ServerStatsCounter stats = new ServerStatsCounter();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), level.m_220361_(), profile);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode();
        this.f_8906_ = new ServerGamePacketListenerImpl();
    }

    /** Opens the provider's menu on the server (no window packet here). */
    @Override
    public java.util.OptionalInt m_5893_(net.minecraft.world.MenuProvider provider) {
        net.minecraft.world.inventory.AbstractContainerMenu menu = provider == null ? null : provider.m_7208_(1, m_150109_(), this);
        if (menu == null) {
            return java.util.OptionalInt.empty();
        }
        f_36096_ = menu;
        return java.util.OptionalInt.of(menu.f_38840_);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public MinecraftServer m_20194_() {
        return f_8924_;
    }

    public ServerStatsCounter m_8951_() {
        return stats;
    }

    @Override
    public void m_6278_(Stat<?> stat, int amount) {
        stats.m_13023_(this, stat, amount);
    }

    public boolean m_143403_(net.minecraft.world.level.GameType type) {
        if (!f_8941_.m_143473_(type)) {
            return false;
        }
        // The game mode sets the abilities: creative builds instantly, creative and spectator take no damage.
        m_150110_().f_35937_ = type == net.minecraft.world.level.GameType.CREATIVE;
        m_150110_().f_35934_ = type != net.minecraft.world.level.GameType.SURVIVAL;
        return true;
    }

    @Override
    public boolean m_5833_() {
        return f_8941_.m_9290_() == net.minecraft.world.level.GameType.SPECTATOR;
    }

    @Override
    public boolean m_7500_() {
        return f_8941_.m_9290_() == net.minecraft.world.level.GameType.CREATIVE;
    }

    @Override
    public boolean m_20310_(int level) {
        return f_8924_.m_129944_(m_36316_()) >= level;
    }

    @Override
    public void m_213846_(Component message) {
        System.out.println("[chat] " + message.getString());
    }

    public void m_240418_(Component message, boolean overlay) {
        System.out.println((overlay ? "[actionbar] " : "[chat] ") + message.getString());
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        m_240418_(message, actionBar);
    }

    /**
     * The game's respawn makes a new ServerPlayer in place of the dead one; the stand-in keeps this one and
     * brings it back as that new one starts: alive at full health, with no effects, motion or fire.
     */
    public void revive() {
        dead = false;
        f_20919_ = 0;
        m_21219_();
        m_21153_(m_21233_());
        m_20334_(0.0D, 0.0D, 0.0D);
        m_20095_();
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel old = m_284548_();
        if (old != level) {
            old.m_143261_(this, RemovalReason.CHANGED_DIMENSION);
            m_7678_(x, y, z, yRot, xRot);
            setLevel(level);
            level.m_8622_(this);
            // As the game's respawn packet does, the client gets a level of the new dimension.
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(m_20148_())) {
                mc.f_91073_ = new ClientLevel(level);
                mc.f_91074_.setLevel(mc.f_91073_);
            }
        } else {
            m_7678_(x, y, z, yRot, xRot);
        }
    }
}
