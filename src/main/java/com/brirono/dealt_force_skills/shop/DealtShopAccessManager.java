/*
 * Decides per player whether each service (shop, base, backtp) is allowed. The answer comes from
 * personal overrides first, then box-shaped area rules, then a server-wide default. All three live
 * in one SavedData instance shared by every caller, and every mutator marks it dirty so changes
 * reach disk. Personal overrides are also copied into the player's persistent tag, both when set
 * and at login. The manager has static methods only and is never instantiated.
 */
package com.brirono.dealt_force_skills.shop;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public final class DealtShopAccessManager {
    private static final String DATA_NAME = "dealt_force_skills_shop_access";
    private static final String PLAYER_TAG_PREFIX = "dealt_force_skills.access.";

    /**
     * The id serves as the prefix for the saved-data keys and as the suffix of the player tag.
     * defaultEnabled seeds the server default: SHOP starts off, and BASE and BACKTP start on.
     */
    public enum Service {
        SHOP("shop", false),
        BASE("base", true),
        BACKTP("backtp", true);

        private final String id;
        private final boolean defaultEnabled;

        Service(String id, boolean defaultEnabled) {
            this.id = id;
            this.defaultEnabled = defaultEnabled;
        }

        public String id() {
            return id;
        }

        public boolean defaultEnabled() {
            return defaultEnabled;
        }
    }

    private DealtShopAccessManager() {
    }

    /**
     * Checks in order: personal override, then area rules from newest to oldest, then the server
     * default. With no player or no server it returns the enum default without reading stored
     * data.
     */
    public static boolean isAllowed(Service service, ServerPlayer player) {
        if (player == null || player.m_20194_() == null) {
            return service.defaultEnabled();
        }
        AccessData data = data(player.m_20194_());
        // The get(service) lookup never returns null because the constructor and load create a map
        // for every service.
        Boolean playerOverride = data.playerOverrides.get(service).get(player.m_20148_());
        if (playerOverride != null) {
            return playerOverride;
        }

        // The dimension is compared as a string, the same form addAreaRule stores through
        // ResourceLocation.toString.
        String dimension = player.m_284548_().m_46472_().m_135782_().toString();
        BlockPos pos = player.m_20183_();
        List<AreaRule> rules = data.areas.get(service);
        // Scanning backwards lets the latest rule win where boxes overlap. For example, rule 0
        // disables a large box and rule 1 enables a small box inside it; a player inside both gets
        // true from rule 1.
        for (int index = rules.size() - 1; index >= 0; index--) {
            AreaRule rule = rules.get(index);
            if (rule.contains(dimension, pos)) {
                return rule.enabled();
            }
        }
        // Always non-null, since every service is seeded with its default.
        return data.serverDefaults.get(service);
    }

    public static void setServerDefault(MinecraftServer server, Service service, boolean enabled) {
        AccessData data = data(server);
        data.serverDefaults.put(service, enabled);
        data.m_77762_();
    }

    /**
     * Without a server this does nothing at all. Otherwise the saved data, which isAllowed reads,
     * is updated, and the value is also written to the player's tag, e.g.
     * "dealt_force_skills.access.shop".
     */
    public static void setPlayerOverride(ServerPlayer player, Service service, boolean enabled) {
        if (player.m_20194_() == null) {
            return;
        }
        AccessData data = data(player.m_20194_());
        data.playerOverrides.get(service).put(player.m_20148_(), enabled);
        player.getPersistentData().m_128379_(PLAYER_TAG_PREFIX + service.id(), enabled);
        data.m_77762_();
    }

    /** 新增区域后自动成为最高优先级。 */
    public static void addAreaRule(
            MinecraftServer server,
            Service service,
            ResourceLocation dimension,
            BlockPos first,
            BlockPos second,
            boolean enabled
    ) {
        AccessData data = data(server);
        // Corners are normalised with min and max, so any two opposite corners work. For example,
        // (10,64,-5) and (2,70,3) give min (2,64,-5) and max (10,70,3). Appending to the end gives
        // the rule top priority under the reverse scan in isAllowed.
        data.areas.get(service).add(new AreaRule(
                dimension.toString(),
                Math.min(first.m_123341_(), second.m_123341_()),
                Math.min(first.m_123342_(), second.m_123342_()),
                Math.min(first.m_123343_(), second.m_123343_()),
                Math.max(first.m_123341_(), second.m_123341_()),
                Math.max(first.m_123342_(), second.m_123342_()),
                Math.max(first.m_123343_(), second.m_123343_()),
                enabled
        ));
        data.m_77762_();
    }

    /** 登录时镜像个人覆盖到 Forge PersistentData。 */
    public static void handlePlayerLogin(ServerPlayer player) {
        // Only services that have an override are written; tags for services without an override
        // are left as they are.
        if (player.m_20194_() == null) {
            return;
        }
        AccessData data = data(player.m_20194_());
        for (Service service : Service.values()) {
            Boolean override = data.playerOverrides.get(service).get(player.m_20148_());
            if (override != null) {
                player.getPersistentData().m_128379_(PLAYER_TAG_PREFIX + service.id(), override);
            }
        }
    }

    /**
     * Fetches the one shared instance under DATA_NAME, using AccessData::load when saved data
     * exists and the constructor otherwise.
     */
    private static AccessData data(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                AccessData::load,
                AccessData::new,
                DATA_NAME
        );
    }

    /**
     * A box whose min and max bounds are inclusive, tied to one dimension id string.
     */
    private record AreaRule(String dimension, int minX, int minY, int minZ,
                            int maxX, int maxY, int maxZ, boolean enabled) {
        private boolean contains(String currentDimension, BlockPos pos) {
            return dimension.equals(currentDimension)
                    && pos.m_123341_() >= minX && pos.m_123341_() <= maxX
                    && pos.m_123342_() >= minY && pos.m_123342_() <= maxY
                    && pos.m_123343_() >= minZ && pos.m_123343_() <= maxZ;
        }

        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Dimension", dimension);
            tag.m_128405_("MinX", minX);
            tag.m_128405_("MinY", minY);
            tag.m_128405_("MinZ", minZ);
            tag.m_128405_("MaxX", maxX);
            tag.m_128405_("MaxY", maxY);
            tag.m_128405_("MaxZ", maxZ);
            tag.m_128379_("Enabled", enabled);
            return tag;
        }

        /**
         * Missing keys read back as zero, an empty string or false.
         */
        private static AreaRule load(CompoundTag tag) {
            return new AreaRule(
                    tag.m_128461_("Dimension"),
                    tag.m_128451_("MinX"), tag.m_128451_("MinY"), tag.m_128451_("MinZ"),
                    tag.m_128451_("MaxX"), tag.m_128451_("MaxY"), tag.m_128451_("MaxZ"),
                    tag.m_128471_("Enabled")
            );
        }
    }

    /**
     * Every service has an entry in all three maps from construction on, which the callers rely on
     * when they call get(service) without a null check.
     */
    private static final class AccessData extends SavedData {
        private final EnumMap<Service, Boolean> serverDefaults = new EnumMap<>(Service.class);
        /**
         * Insertion order is kept, so players are saved in the same order they were added.
         */
        private final EnumMap<Service, LinkedHashMap<UUID, Boolean>> playerOverrides = new EnumMap<>(Service.class);
        private final EnumMap<Service, List<AreaRule>> areas = new EnumMap<>(Service.class);

        private AccessData() {
            for (Service service : Service.values()) {
                serverDefaults.put(service, service.defaultEnabled());
                playerOverrides.put(service, new LinkedHashMap<>());
                areas.put(service, new ArrayList<>());
            }
        }

        private static AccessData load(CompoundTag tag) {
            // Starting from a constructed instance means a service with no saved keys keeps its
            // enum default and empty collections.
            AccessData data = new AccessData();
            for (Service service : Service.values()) {
                String prefix = service.id();
                if (tag.m_128441_(prefix + "Server")) {
                    data.serverDefaults.put(service, tag.m_128471_(prefix + "Server"));
                }

                ListTag players = tag.m_128437_(prefix + "Players", 10);
                for (int index = 0; index < players.size(); index++) {
                    CompoundTag entry = players.m_128728_(index);
                    // Entries with no UUID under "Player" are skipped.
                    if (entry.m_128403_("Player")) {
                        data.playerOverrides.get(service).put(entry.m_128342_("Player"), entry.m_128471_("Enabled"));
                    }
                }

                ListTag regions = tag.m_128437_(prefix + "Areas", 10);
                for (int index = 0; index < regions.size(); index++) {
                    // List order is kept, so area priority survives a reload.
                    data.areas.get(service).add(AreaRule.load(regions.m_128728_(index)));
                }
            }
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            for (Service service : Service.values()) {
                String prefix = service.id();
                tag.m_128379_(prefix + "Server", serverDefaults.get(service));

                ListTag players = new ListTag();
                for (Map.Entry<UUID, Boolean> entry : playerOverrides.get(service).entrySet()) {
                    CompoundTag playerTag = new CompoundTag();
                    playerTag.m_128362_("Player", entry.getKey());
                    playerTag.m_128379_("Enabled", entry.getValue());
                    players.add(playerTag);
                }
                tag.m_128365_(prefix + "Players", players);

                ListTag regions = new ListTag();
                for (AreaRule rule : areas.get(service)) {
                    regions.add(rule.save());
                }
                tag.m_128365_(prefix + "Areas", regions);
            }
            return tag;
        }
    }
}
