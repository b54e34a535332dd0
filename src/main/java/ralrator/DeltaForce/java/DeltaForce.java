/*
 * Forge mod entry point: the constructor registers items, creative tabs and entity types on the
 * mod bus, then subscribes this instance and two client-only handler classes to the Forge bus.
 * Four process-wide feature flags live in static fields that other code toggles through setters.
 * The server handlers prepare data on start and give a joining player missing currency files, the
 * full marker list and any recorded broken-file warnings. They also resync markers to everyone on
 * logout and whenever a tick reports a change, reset health on respawn and empty markers on stop.
 */
package ralrator.DeltaForce.java;

import com.brirono.dealt_force_skills.network.NetworkHandler;

import java.util.List;

import ralrator.DeltaForce.java.Eeconomy.EeconomyManager;
import ralrator.DeltaForce.java.client.dfgame.DFGameDamageEventHandler;
import ralrator.DeltaForce.java.client.dfgame.DFGameGuiEventHandler;
import ralrator.DeltaForce.java.command.DFCommand;
import ralrator.DeltaForce.java.dfgame.DFGameManager;
import ralrator.DeltaForce.java.entity.DeltaForceEntities;
import ralrator.DeltaForce.java.item.DeltaForceItems;
import ralrator.DeltaForce.java.item.creative.DeltaForceCreativeTabs;
import ralrator.DeltaForce.java.network.MarkerManager;
import ralrator.DeltaForce.java.network.S2C_SyncMarkers;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.LoggerFactory;

@Mod(DeltaForce.MODID)
public class DeltaForce {
    public static final String MODID = "deltaforce";
    /**
     * Set by the constructor, so getInstance returns null until Forge has built the mod object.
     */
    private static DeltaForce instance;
    /**
     * Feature switches shared by all callers in this JVM; each starts false and changes only
     * through its setter.
     */
    private static boolean dfGameEnabled = false;
    private static boolean dfLockAllScreens = false;
    private static boolean dfCustomInventory = false;
    private static boolean dfMainEnabled = false;

    public DeltaForce() {
        instance = this;
        // 获取模组事件总线
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // 注册物品
        DeltaForceItems.register(modEventBus);

        // 注册创造模式标签
        DeltaForceCreativeTabs.register(modEventBus);

        // 注册实体类型
        DeltaForceEntities.ENTITY_TYPES.register(modEventBus);

        // 注册事件总线
        MinecraftForge.EVENT_BUS.register(this);

        // Registering the instance subscribes the non-static @SubscribeEvent methods below;
        // registering a Class object subscribes that class's static handlers instead. These two
        // are added only on the client distribution, so a dedicated server never loads them.
        if (FMLEnvironment.dist.isClient()) {
            MinecraftForge.EVENT_BUS.register(DFGameGuiEventHandler.class);
            MinecraftForge.EVENT_BUS.register(DFGameDamageEventHandler.class);
        }
    }

    public static DeltaForce getInstance() {
        return instance;
    }

    public static void setDFGame(boolean enabled) {
        dfGameEnabled = enabled;
    }

    public static boolean isDFGameEnabled() {
        return dfGameEnabled;
    }

    public static void setDFLockAllScreens(boolean enabled) {
        dfLockAllScreens = enabled;
    }

    public static boolean isDFLockAllScreensEnabled() {
        return dfLockAllScreens;
    }

    public static void setDFCustomInventory(boolean enabled) {
        dfCustomInventory = enabled;
    }

    public static boolean isDFCustomInventoryEnabled() {
        return dfCustomInventory;
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Runs once per server start, before any player can log in, passing the path the server
        // resolves for LevelResource.f_78182_ to DataInitializer.
        DataInitializer.init(event.getServer().m_129843_(LevelResource.f_78182_));
    }
    
    public static void setDFMain(boolean enabled) {
        dfMainEnabled = enabled;
    }

    public static boolean isDFMainEnabled() {
        return dfMainEnabled;
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Commands are attached here rather than in the constructor because the dispatcher is
        // rebuilt on server start and reload, and this event fires each time.
        DFCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        // Currency data is keyed by the profile name, so a renamed account gets new balance files;
        // missing files are created now so later balance reads find them.
        String playerName = player.m_36316_().getName();
        EeconomyManager.getInstance().initPlayerData(playerName);
        // 初始化玩家角色存储
        ralrator.DeltaForce.java.data.PlayerCharacterStore.init();

        // 向新玩家同步所有标记
        if (player instanceof ServerPlayer serverPlayer) {
            // Only server-side players get the packet, and it carries the full current marker set,
            // not a delta.
            NetworkHandler.sendToPlayer(new S2C_SyncMarkers(MarkerManager.getAllMarkers()), serverPlayer);
        }

        // getFailedFiles returns every failure recorded since the manager was created, so each
        // joining player sees all of them, not just new ones.
        List<EeconomyManager.FailedFile> failedFiles = EeconomyManager.getInstance().getFailedFiles();
        if (!failedFiles.isEmpty()) {
            for (EeconomyManager.FailedFile f : failedFiles) {
                // One chat line per failed file: the file name and the path with ".no" appended
                // are styled, and the path carries a click action that copies it to the clipboard;
                // the same details also go to the server log.
                player.m_213846_(Component.m_237113_("§c[DF] 文件 ")
                    .m_7220_(Component.m_237113_(f.fileName).m_130938_(style -> style.m_131162_(true)))
                    .m_7220_(Component.m_237113_(" 损坏，文件路径: "))
                    .m_7220_(Component.m_237113_(f.filePath + ".no").m_130938_(style ->
                        style.m_131142_(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, f.filePath + ".no"))
                            .m_131162_(true))));
                LoggerFactory.getLogger(DeltaForce.class).warn("[DF] 文件 {} 损坏，路径: {}.no", f.fileName, f.filePath);
            }
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Drops the marker held under this player's m_20148_() and broadcasts the whole
            // remaining list so every client discards it.
            MarkerManager.removeMarker(player.m_20148_());
            // 将移除后的标记同步给所有在线玩家
            NetworkHandler.sendToAll(new S2C_SyncMarkers(MarkerManager.getAllMarkers()));
        }
    }

    @SubscribeEvent
    public void onPlayerRespawn(net.minecraftforge.event.entity.player.PlayerEvent.PlayerRespawnEvent event) {
        Player player = event.getEntity();
        String playerName = player.m_36316_().getName();
        // Resets the DFGameManager health stored under the profile name to 100.0 on every respawn.
        DFGameManager.setHealth(playerName, 100.0);
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Empties MarkerManager's marker state when the server stops.
        MarkerManager.clearAll();
    }

    @SubscribeEvent
    public void onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires in both START and END phases; filtering on END makes the marker
        // update run once per tick.
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        // A true result from tick() triggers a full-list broadcast; a false result sends nothing
        // this tick.
        if (MarkerManager.tick()) {
            // 标记有变化时同步给所有客户端
            NetworkHandler.sendToAll(new S2C_SyncMarkers(MarkerManager.getAllMarkers()));
        }
    }
}
