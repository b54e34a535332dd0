// Stand-in for Forge's PacketDistributor (not served by any registry).
package net.minecraftforge.network;

import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(
            player -> uuid -> player != null && uuid.equals(player.m_20148_()));
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(ignored -> uuid -> true);
    /**
     * Any player in the entity's level counts as tracking it, wider than Forge, which sends only
     * to players actually tracking the entity.
     */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(
            entity -> uuid -> entity != null && (uuid.equals(entity.m_20148_()) || sameLevelAsPlayer(entity, uuid)));

    private final Function<T, Predicate<UUID>> includes;

    private PacketDistributor(Function<T, Predicate<UUID>> includes) {
        this.includes = includes;
    }

    private static boolean sameLevelAsPlayer(Entity entity, UUID playerId) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return false;
        }
        ServerPlayer player = server.m_6846_().m_11259_(playerId);
        return player != null && player.m_9236_() == entity.m_9236_();
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(includes.apply(input.get()));
    }

    public PacketTarget noArg() {
        return new PacketTarget(includes.apply(null));
    }

    public static final class PacketTarget {
        private final Predicate<UUID> includes;

        PacketTarget(Predicate<UUID> includes) {
            this.includes = includes;
        }

        public boolean includes(UUID playerId) {
            return playerId != null && includes.test(playerId);
        }
    }
}
