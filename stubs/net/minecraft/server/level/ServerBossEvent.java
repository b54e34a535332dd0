// Stand-in for Minecraft's ServerBossEvent (not served by any registry).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    public void m_6543_(ServerPlayer player) {
        players.add(player);
    }

    public void m_6539_(ServerPlayer player) {
        players.remove(player);
    }

    /**
     * Empty; Minecraft's stores the flag and tells each player to show or hide the bar.
     */
    public void m_8321_(boolean visible) {
    }

    public Collection<ServerPlayer> m_8324_() {
        return Collections.unmodifiableCollection(new ArrayList<>(players));
    }
}
