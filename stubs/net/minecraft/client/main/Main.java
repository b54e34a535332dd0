// Stand-in for Minecraft's and Forge's launcher (not served by any registry): the host that loads both mods, starts an integrated server, logs one player in and reads commands from standard input.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.lwjgl.glfw.GLFW;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.GuiOverlayManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Main {
    private static MinecraftServer server;
    private static ServerPlayer player;
    private static final List<PreparableReloadListener> RELOAD_LISTENERS = new ArrayList<>();
    private static final List<PreparableReloadListener> CLIENT_RELOAD_LISTENERS = new ArrayList<>();

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        // The game's launcher takes named options, such as the user name. This host takes a player
        // name and an op level as its first two plain arguments, Dev and 4 when they are absent,
        // then runs one input line at a time from standard input.
        start(args.length > 0 ? args[0] : "Dev", args.length > 1 ? Integer.parseInt(args[1]) : 4);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                execute(line.trim());
            } catch (RuntimeException e) {
                System.out.println("[error] " + e);
            }
        }
        stop();
    }

    /** Loads the mods, starts the server and logs the player in; later calls do nothing. */
    public static synchronized void start(String name, int opLevel) {
        if (server != null) {
            return;
        }
        loadMods();
        server = new MinecraftServer(Paths.get("world").toAbsolutePath());
        ServerLifecycleHooks.setCurrentServer(server);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        AddReloadListenerEvent reload = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(reload);
        RELOAD_LISTENERS.addAll(reload.getListeners());
        // Loading the world's data packs runs every reload listener once, as /reload does later.
        reloadResources();
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        login(name, opLevel);
    }

    /** Runs one input line and returns what it printed (it is printed too). */
    public static synchronized String run(String line) {
        PrintStream old = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new Tee(old, captured), true, StandardCharsets.UTF_8));
        try {
            execute(line.trim());
        } finally {
            System.out.flush();
            System.setOut(old);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    public static ServerPlayer player() {
        return player;
    }

    public static MinecraftServer server() {
        return server;
    }

    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        for (ServerPlayer p : new ArrayList<>(server.m_6846_().m_11314_())) {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
            server.m_6846_().m_11286_(p);
        }
        server.m_7041_();
        ServerLifecycleHooks.setCurrentServer(null);
        server = null;
    }

    private static void loadMods() {
        // The game's bootstrap: the vanilla registries are filled before any mod loads.
        for (Class<?> holder : List.of(Blocks.class, Items.class, EntityType.class, MobEffects.class, Attributes.class,
                SoundEvents.class, Enchantments.class, ParticleTypes.class)) {
            try {
                Class.forName(holder.getName(), true, Main.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        List<Class<?>> classes = scanClasses();
        List<IEventBus> modBuses = new ArrayList<>();
        Map<IEventBus, String> modIds = new HashMap<>();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null) {
                continue;
            }
            modBuses.add(FMLJavaModLoadingContext.setActiveMod(mod.value()).getModEventBus());
            modIds.put(modBuses.get(modBuses.size() - 1), mod.value());
            try {
                // FML finds mods through their metadata files and builds them on worker threads.
                // Here each @Mod class of the build output is built on this thread, in the
                // class-name order from scanClasses.
                c.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to construct mod " + mod.value(), e);
            }
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(Dist.CLIENT)) {
                continue;
            }
            FMLJavaModLoadingContext context = FMLJavaModLoadingContext.setActiveMod(sub.modid());
            if (!modBuses.contains(context.getModEventBus())) {
                modBuses.add(context.getModEventBus());
                modIds.put(context.getModEventBus(), sub.modid());
            }
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? context.getModEventBus() : MinecraftForge.EVENT_BUS).register(c);
        }
        FMLJavaModLoadingContext.setActiveMod(null);
        RegisterEvent.postAll(modBuses);
        for (IEventBus bus : modBuses) {
            bus.post(new EntityAttributeCreationEvent(DefaultAttributes.FORGE_SUPPLIERS));
        }
        Minecraft mc = Minecraft.m_91087_();
        // Each mod bus gets this whole run of setup events before the next bus gets the first one.
        // FML instead sends each phase to every mod before it starts the next phase.
        for (IEventBus bus : modBuses) {
            bus.post(new FMLCommonSetupEvent());
            bus.post(new FMLClientSetupEvent());
            bus.post(new RegisterKeyMappingsEvent(mc.f_91066_));
            bus.post(new EntityRenderersEvent.RegisterRenderers());
            bus.post(new RegisterParticleProvidersEvent(mc.f_91061_));
            bus.post(new RegisterGuiOverlaysEvent(modIds.get(bus), GuiOverlayManager.getOverlays()));
            bus.post(new RegisterClientReloadListenersEvent(CLIENT_RELOAD_LISTENERS));
        }
        for (PreparableReloadListener listener : CLIENT_RELOAD_LISTENERS) {
            // Client listeners are run in the same limited way as in reloadResources.
            if (listener instanceof ResourceManagerReloadListener r) {
                r.m_6213_(mc.m_91098_());
            }
        }
    }

    /** Every class of the build output that holds this host (the mods and the stand-ins). */
    private static List<Class<?>> scanClasses() {
        List<Class<?>> out = new ArrayList<>();
        try {
            Path root = Paths.get(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            try (Stream<Path> files = Files.walk(root)) {
                for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(f).toString().replace(File.separatorChar, '.');
                    name = name.substring(0, name.length() - ".class".length());
                    if (name.startsWith("net.minecraft") || name.startsWith("com.mojang") || name.startsWith("com.tacz")) {
                        continue;
                    }
                    out.add(Class.forName(name, false, Main.class.getClassLoader()));
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        out.sort((a, b) -> a.getName().compareTo(b.getName()));
        return out;
    }

    /**
     * Logs the player in, or, where one of that name is online, has the client play him again. The one client
     * plays one player at a time: it leaves the one it played (who stays online) as it leaves a server.
     */
    private static void login(String name, int opLevel) {
        Minecraft mc = Minecraft.m_91087_();
        if (player != null) {
            if (player.m_36316_().getName().equals(name)) {
                return;
            }
            mc.m_91152_(null);
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.f_91074_));
        }
        ServerPlayer online = server.m_6846_().m_11314_().stream()
                .filter(p -> p.m_36316_().getName().equals(name)).findFirst().orElse(null);
        GameProfile profile = online != null ? online.m_36316_()
                : new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        if (online == null) {
            ServerLevel level = server.m_129783_();
            server.setPermissionLevel(profile, opLevel);
            online = new ServerPlayer(server, level, profile);
            BlockPos spawn = level.m_220360_();
            // The game places a new player at a random spot within the spawn radius of the world
            // spawn. Here the player stands at the centre of the spawn block, so a spawn of 0,64,0
            // gives 0.5,64,0.5.
            online.m_6034_(spawn.m_123341_() + 0.5D, spawn.m_123342_(), spawn.m_123343_() + 0.5D);
        }
        player = online;
        mc.f_91073_ = new ClientLevel(player.m_9236_());
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, profile, new ClientPacketListener(profile));
        syncClientPlayer();
        boolean joins = !server.m_6846_().m_11314_().contains(player);
        if (joins) {
            server.m_6846_().placeNewPlayer(player);
        }
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(mc.f_91074_));
        if (joins) {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        }
    }

    /**
     * The death screen's Respawn button: the server brings the dead player back at the world spawn of the
     * overworld, then Forge's respawn event; the client follows.
     */
    private static void respawn() {
        if (!player.m_21224_()) {
            System.out.println("[error] " + player.m_36316_().getName() + " is not dead");
            return;
        }
        ServerLevel overworld = server.m_129783_();
        BlockPos spawn = overworld.m_220360_();
        player.m_8999_(overworld, spawn.m_123341_() + 0.5D, spawn.m_123342_(), spawn.m_123343_() + 0.5D,
                overworld.m_220361_(), 0.0F);
        // The game's respawn builds a new ServerPlayer, copies the old one into it and posts
        // Forge's clone event. Here the same object is revived in place, so no clone event is
        // posted and code holding the old player object still sees the live one.
        player.revive();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        syncClientPlayer();
    }

    /** The client copy of the player follows the server one, as the game's packets would make it. */
    private static void syncClientPlayer() {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        local.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        local.m_146922_(player.m_146908_());
        local.m_146926_(player.m_146909_());
        local.m_20260_(player.m_6144_());
        local.m_21153_(player.m_21223_());
        local.m_20256_(player.m_20184_());
        local.m_6853_(player.m_20096_());
        local.m_150110_().f_35937_ = player.m_150110_().f_35937_;
        local.m_150110_().f_35934_ = player.m_150110_().f_35934_;
        local.f_36078_ = player.f_36078_;
        local.f_36079_ = player.f_36079_;
        local.f_36080_ = player.f_36080_;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            local.m_150109_().m_6836_(i, player.m_150109_().m_8020_(i).m_41777_());
        }
        local.m_150109_().f_35977_ = player.m_150109_().f_35977_;
    }

    private static void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        server.m_5705_(() -> true);
        for (ServerPlayer p : new ArrayList<>(server.m_6846_().m_11314_())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            p.m_8119_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
            travel(p);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        syncClientPlayer();
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91398_();
        render(mc);
    }

    /**
     * The client moves its player by the velocity, as LivingEntity.travel does with no input: blocks stop
     * it, then gravity, drag and the friction of the ground (0.6, that of most blocks) slow it.
     */
    private static void travel(ServerPlayer p) {
        // The stand-in generates no terrain. Where no block is under the player, down to the bottom of the
        // world, the client leaves it as it is, as the game's client does where its chunk isn't loaded.
        BlockPos below = p.m_20183_();
        while (below.m_123342_() >= p.m_9236_().m_141937_() && p.m_9236_().m_8055_(below).m_60795_()) {
            below = below.m_7495_();
        }
        if (below.m_123342_() < p.m_9236_().m_141937_()) {
            return;
        }
        double[] v = {p.m_20184_().f_82479_, p.m_20184_().f_82480_, p.m_20184_().f_82481_};
        double[] moved = new double[3];
        AABB box = p.m_20191_();
        for (int axis : Math.abs(v[0]) < Math.abs(v[2]) ? new int[] {1, 2, 0} : new int[] {1, 0, 2}) {
            v[axis] = Math.abs(v[axis]) < 0.003D ? 0.0D : v[axis];
            // No step-up is tried. The game lifts a walking player up to 0.6 blocks over a blocked
            // edge, but here a slab-high ledge stops horizontal movement.
            moved[axis] = collide(p.m_9236_(), box, axis, v[axis]);
            box = box.m_82386_(axis == 0 ? moved[0] : 0.0D, axis == 1 ? moved[1] : 0.0D,
                    axis == 2 ? moved[2] : 0.0D);
        }
        float friction = p.m_20096_() ? 0.6F * 0.91F : 0.91F;
        p.m_6034_(p.m_20185_() + moved[0], p.m_20186_() + moved[1], p.m_20189_() + moved[2]);
        p.m_6853_(moved[1] != v[1] && v[1] < 0.0D);
        p.m_20334_(moved[0] != v[0] ? 0.0D : v[0] * friction, ((moved[1] != v[1] ? 0.0D : v[1]) - 0.08D) * 0.98D,
                moved[2] != v[2] ? 0.0D : v[2] * friction);
    }

    /** How far the box can go along the axis (0 x, 1 y, 2 z) before a block's collision box stops it. */
    private static double collide(Level level, AABB box, int axis, double d) {
        if (d == 0.0D) {
            return 0.0D;
        }
        AABB swept = box.m_82369_(new Vec3(axis == 0 ? d : 0.0D, axis == 1 ? d : 0.0D, axis == 2 ? d : 0.0D));
        double[] min = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] max = {box.f_82291_, box.f_82292_, box.f_82293_};
        for (int x = (int) Math.floor(swept.f_82288_); x < Math.ceil(swept.f_82291_); x++) {
            for (int y = (int) Math.floor(swept.f_82289_); y < Math.ceil(swept.f_82292_); y++) {
                for (int z = (int) Math.floor(swept.f_82290_); z < Math.ceil(swept.f_82293_); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    if (state.m_60795_() || state.m_60812_(level, pos).m_83281_()) {
                        continue;
                    }
                    // Only the outer bounds of the block's collision shape are used, while the
                    // game tests each box of the shape, so stairs here block as if they were a
                    // full block.
                    AABB s = state.m_60812_(level, pos).m_83215_().m_82386_(x, y, z);
                    double[] sMin = {s.f_82288_, s.f_82289_, s.f_82290_};
                    double[] sMax = {s.f_82291_, s.f_82292_, s.f_82293_};
                    boolean across = true;
                    for (int o = 0; o < 3; o++) {
                        across &= o == axis || sMax[o] > min[o] + 1.0E-7D && sMin[o] < max[o] - 1.0E-7D;
                    }
                    if (across && d > 0.0D && sMin[axis] >= max[axis] - 1.0E-7D) {
                        d = Math.min(d, sMin[axis] - max[axis]);
                    } else if (across && d < 0.0D && sMax[axis] <= min[axis] + 1.0E-7D) {
                        d = Math.max(d, sMax[axis] - min[axis]);
                    }
                }
            }
        }
        return d;
    }

    /** One frame: the level's render stages, the HUD, then the open screen. Nothing is drawn. */
    private static void render(Minecraft mc) {
        Camera camera = mc.f_91063_.m_109153_();
        camera.m_90575_(mc.f_91073_, mc.f_91074_, false, false, 1.0F);
        // The game posts many more level stages every frame and draws frames between ticks with a
        // changing partial tick. Here two stages run once per tick with a partial tick of 1.
        for (RenderLevelStageEvent.Stage stage : List.of(RenderLevelStageEvent.Stage.AFTER_ENTITIES,
                RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS)) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), 1.0F, camera));
        }
        GuiGraphics graphics = new GuiGraphics(mc, mc.m_91269_().m_110104_());
        mc.f_91065_.m_280421_(graphics, 1.0F);
        if (mc.f_91080_ != null) {
            // The screen always sees the mouse at 0,0, not a real cursor position.
            mc.f_91080_.m_88315_(graphics, 0, 0, 1.0F);
        }
    }

    private static void execute(String line) {
        if (line.isEmpty()) {
            return;
        }
        if (line.startsWith("/")) {
            command(line.substring(1));
            return;
        }
        String[] a = line.split("\\s+", 2);
        String rest = a.length > 1 ? a[1] : "";
        String[] p = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        switch (a[0]) {
            case "tick" -> {
                int n = p.length > 0 ? Integer.parseInt(p[0]) : 1;
                for (int i = 0; i < n; i++) {
                    tick();
                }
            }
            case "give" -> {
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(p[0]));
                if (item == null) {
                    throw new IllegalArgumentException("Unknown item " + p[0]);
                }
                player.m_150109_().m_36054_(new ItemStack(item, p.length > 1 ? Integer.parseInt(p[1]) : 1));
                syncClientPlayer();
            }
            case "setblock" -> {
                Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(p[3]));
                if (block == null) {
                    throw new IllegalArgumentException("Unknown block " + p[3]);
                }
                player.m_9236_().m_7731_(pos(p), block.m_49966_(), 3);
            }
            case "use" -> use(pos(p));
            case "attack" -> {
                BlockPos pos = pos(p);
                if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, Direction.UP))) {
                    player.m_9236_().m_8055_(pos).m_60686_(player.m_9236_(), pos, player);
                }
            }
            case "useitem" -> {
                if (!player.m_21205_().m_41619_()
                        && !MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND))) {
                    player.m_21205_().m_41682_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
                }
                syncClientPlayer();
            }
            case "sneak" -> {
                // Crouching is holding the sneak key.
                InputConstants.Key sneak = Minecraft.m_91087_().f_91066_.f_92090_.getKey();
                InputConstants.setKeyHeld(sneak.m_84873_(), p[0].equals("on"));
                KeyMapping.m_90837_(sneak, p[0].equals("on"));
                player.m_20260_(p[0].equals("on"));
                syncClientPlayer();
            }
            case "look" -> {
                Vec3 eye = player.m_20299_(1.0F);
                double dx = Double.parseDouble(p[0]) - eye.f_82479_;
                double dy = Double.parseDouble(p[1]) - eye.f_82480_;
                double dz = Double.parseDouble(p[2]) - eye.f_82481_;
                // Unlike the game's lookAt, the yaw is not wrapped into -180..180. Since atan2
                // gives -180..180, the yaw ranges over -270..90; a target on the -x side with dz
                // just below 0 gives about -270.
                player.m_146922_((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
                player.m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
                syncClientPlayer();
            }
            case "login" -> login(p[0], p.length > 1 ? Integer.parseInt(p[1]) : 0);
            case "respawn" -> respawn();
            case "key" -> key(p[0], p.length > 1 ? Integer.parseInt(p[1]) : 0);
            case "screen" -> printScreen();
            case "click" -> {
                int button = p.length > 2 ? Integer.parseInt(p[2]) : 0;
                if (p.length > 1 && Minecraft.m_91087_().f_91080_ == null) {
                    mouseButton(button);
                } else if (p.length > 1) {
                    clickAt(Double.parseDouble(p[0]), Double.parseDouble(p[1]), button);
                } else {
                    click(Integer.parseInt(p[0]));
                }
            }
            case "scroll" -> {
                Screen screen = Minecraft.m_91087_().f_91080_;
                double amount = Double.parseDouble(p[2]);
                if (screen != null) {
                    screen.m_6050_(Double.parseDouble(p[0]), Double.parseDouble(p[1]), amount);
                } else if (amount != 0.0D) {
                    // With no screen the wheel moves the hotbar selection, one slot per notch.
                    int slot = player.m_150109_().f_35977_ - (int) Math.signum(amount);
                    player.m_150109_().f_35977_ = Math.floorMod(slot, 9);
                    syncClientPlayer();
                }
            }
            case "drag" -> drag(Double.parseDouble(p[0]), Double.parseDouble(p[1]),
                    Double.parseDouble(p[2]), Double.parseDouble(p[3]));
            case "interact", "hit" -> {
                Entity target = entityNear(p);
                if (target == null) {
                    System.out.println("[error] no entity within reach near " + rest);
                } else if (a[0].equals("interact")) {
                    // The game's interactOn also posts Forge's entity-interact event and then
                    // tries the held item on the entity; here only the entity's own interaction
                    // runs.
                    target.m_6096_(player, InteractionHand.MAIN_HAND);
                } else if (target.m_6097_()) {
                    // The game's Player.attack posts Forge's AttackEntityEvent and scales damage
                    // by the attack cooldown, criticals and enchantments. Here the target takes
                    // the bare attack-damage attribute, which is 1 with an empty hand.
                    target.m_6469_(player.m_269291_().m_269075_(player), (float) player.m_21133_(Attributes.f_22281_));
                }
                syncClientPlayer();
            }
            case "type" -> {
                Minecraft mc = Minecraft.m_91087_();
                for (int i = 0; i < rest.length(); i++) {
                    mc.f_91068_.m_90889_(0L, rest.charAt(i), 0);
                }
            }
            default -> System.out.println("[error] unknown input: " + line);
        }
    }

    private static BlockPos pos(String[] p) {
        return new BlockPos(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    private static void command(String command) {
        if (command.equals("reload")) {
            reloadResources();
            return;
        }
        server.m_129892_().m_230957_(new CommandSourceStack(server, player.m_284548_(), player, server.m_129944_(player.m_36316_())), command);
        syncClientPlayer();
    }

    private static void reloadResources() {
        for (PreparableReloadListener listener : RELOAD_LISTENERS) {
            // Only listeners of the synchronous kind run here, so any other listener a mod adds is
            // skipped. The game runs every reload listener and does the prepare step off the main
            // thread.
            if (listener instanceof ResourceManagerReloadListener r) {
                r.m_6213_(server.m_177941_());
            }
        }
    }

    private static void use(BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        InteractionHand hand = InteractionHand.MAIN_HAND;
        // The client posts the event first, then the server does.
        if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(Minecraft.m_91087_().f_91074_, hand, pos, hit))
                && !MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit))) {
            BlockState state = player.m_9236_().m_8055_(pos);
            // The game skips the block's own use when the player sneaks while holding an item, and
            // tries the off hand after the main hand. Here the block is used first every time, and
            // only with the main hand.
            InteractionResult result = state.m_60664_(player.m_9236_(), player, hand, hit);
            if (!result.m_19077_() && !player.m_21120_(hand).m_41619_()) {
                player.m_21120_(hand).m_41661_(new UseOnContext(player, hand, hit));
            }
        }
        syncClientPlayer();
    }

    /** The entity nearest the point, of those within the server's reach of the player (6 blocks from its eyes). */
    private static Entity entityNear(String[] p) {
        Vec3 at = new Vec3(Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2]));
        Entity nearest = null;
        for (Entity e : player.m_9236_().m_8583_()) {
            if (e != player && !e.m_213877_() && e.m_20238_(player.m_146892_()) < 36.0D
                    && (nearest == null || e.m_20238_(at) < nearest.m_20238_(at))) {
                nearest = e;
            }
        }
        return nearest;
    }

    /** Presses the key, holds it for one client tick (ticks 0) or over that many ticks, and lets it go. */
    private static void key(String name, int ticks) {
        KeyMapping mapping = KeyMapping.all().stream().filter(k -> k.m_90860_().equals(name)).findFirst().orElse(null);
        InputConstants.Key key = mapping != null ? mapping.getKey() : InputConstants.m_84851_("key.keyboard." + name);
        hold(key, ticks);
    }

    /**
     * A mouse button pressed and let go with no screen open, as the game's mouse handler does: Forge's event,
     * then, unless that was cancelled, the key mappings of the button for one client tick.
     */
    private static void mouseButton(int button) {
        if (!MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, GLFW.GLFW_PRESS, 0))) {
            hold(InputConstants.Type.MOUSE.m_84895_(button), 0);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, GLFW.GLFW_RELEASE, 0));
    }

    /**
     * The key is down for the client ticks, for code that polls the keyboard there; an open screen gets the
     * press and release, else the key mappings are pressed.
     */
    private static void hold(InputConstants.Key key, int ticks) {
        Minecraft mc = Minecraft.m_91087_();
        boolean screen = mc.f_91080_ != null;
        InputConstants.setKeyHeld(key.m_84873_(), true);
        if (screen) {
            mc.f_91068_.m_90893_(0L, key.m_84873_(), 0, 1, 0);
        } else {
            KeyMapping.m_90837_(key, true);
            KeyMapping.m_90835_(key);
        }
        try {
            if (ticks == 0) {
                mc.m_91398_();
            }
            for (int i = 0; i < ticks; i++) {
                tick();
            }
        } finally {
            if (!screen) {
                KeyMapping.m_90837_(key, false);
            }
            InputConstants.setKeyHeld(key.m_84873_(), false);
        }
        if (screen) {
            mc.f_91068_.m_90893_(0L, key.m_84873_(), 0, 0, 0);
        }
    }

    private static void printScreen() {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen == null) {
            System.out.println("[screen] none");
            return;
        }
        System.out.println("[screen] " + screen.getClass().getSimpleName() + ": " + screen.m_96636_().getString());
        List<? extends GuiEventListener> children = screen.m_6702_();
        for (int i = 0; i < children.size(); i++) {
            GuiEventListener child = children.get(i);
            String label = child instanceof AbstractWidget w ? w.m_6035_().getString() : "";
            System.out.println("[widget " + i + "] " + child.getClass().getSimpleName() + " " + label);
        }
    }

    private static void click(int index) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen == null || index < 0 || index >= screen.m_6702_().size()) {
            System.out.println("[error] no widget " + index);
            return;
        }
        if (screen.m_6702_().get(index) instanceof AbstractWidget w) {
            clickAt(w.m_252754_() + w.m_5711_() / 2.0, w.m_252907_() + w.m_93694_() / 2.0, 0);
        }
    }

    /** A press and release of a mouse button (0 left, 1 right, 2 middle) at a point of the open screen. */
    private static void clickAt(double x, double y, int button) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen != null) {
            screen.m_6375_(x, y, button);
            screen.m_6348_(x, y, button);
        }
    }

    /** A left press at the first point, moves to the second (a drag event each 4 px or less) and the release there. */
    private static void drag(double x1, double y1, double x2, double y2) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen == null) {
            return;
        }
        screen.m_6375_(x1, y1, 0);
        int steps = Math.max(1, (int) Math.ceil(Math.hypot(x2 - x1, y2 - y1) / 4.0D));
        double dx = (x2 - x1) / steps;
        double dy = (y2 - y1) / steps;
        for (int i = 1; i <= steps; i++) {
            screen.m_7979_(x1 + dx * i, y1 + dy * i, 0, dx, dy);
        }
        screen.m_6348_(x2, y2, 0);
    }

    private static final class Tee extends OutputStream {
        private final OutputStream a;
        private final OutputStream b;

        Tee(OutputStream a, OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void write(int c) throws IOException {
            a.write(c);
            b.write(c);
        }

        @Override
        public void write(byte[] buf, int off, int len) throws IOException {
            a.write(buf, off, len);
            b.write(buf, off, len);
        }
    }
}
