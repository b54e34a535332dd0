/*
 * Keeps hot-reloaded config, character branch packs and each player's character availability in
 * step with the server's resources. A reload listener, added on every data reload, reruns config
 * and pack loading. It then queues a TACZ catalog refresh and a client sync for every online
 * player onto the server thread. Server start reloads the packs and refreshes the catalog. Each
 * login reloads the packs before syncing that player.
 */
package com.brirono.dealt_force_skills.event;

import com.brirono.dealt_force_skills.character.CharacterAvailability;
import com.brirono.dealt_force_skills.character.CharacterBranchPackManager;
import com.brirono.dealt_force_skills.config.ConfigHotReload;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class ConfigReloadEvents {
    private static final ResourceManagerReloadListener LISTENER = resourceManager -> {
        ConfigHotReload.reloadAll();
        CharacterBranchPackManager.reload(resourceManager);
        // getCurrentServer can return null when no server is running. In that case only the config
        // and pack reload happen.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            // Queued with execute so that the catalog refresh and the player-list iteration run on
            // the server thread, not on the reload thread.
            server.execute(() -> {
                ConfigHotReload.refreshTaczCatalog();
                server.m_6846_().m_11314_().forEach(CharacterAvailability::syncToClient);
            });
        }
    };

    private ConfigReloadEvents() {}

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        event.addListener(LISTENER);
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        CharacterBranchPackManager.reload(event.getServer().m_177941_());
        ConfigHotReload.refreshTaczCatalog();
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && player.m_20194_() != null) {
            // The packs are reloaded before the sync so that the joining client receives the
            // current branch data.
            CharacterBranchPackManager.reload(player.m_20194_().m_177941_());
            CharacterAvailability.syncToClient(player);
        }
    }
}
