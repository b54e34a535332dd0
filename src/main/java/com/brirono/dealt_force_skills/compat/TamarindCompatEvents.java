/*
 * Refills containers from the tamarind mod with generated loot; every event handler except chunk
 * unload returns early unless that mod is loaded. Chunk loads and right-clicks record container
 * positions per dimension in TRACKED, and a periodic server tick scan passes them to resetIfDue,
 * which refills a container once its reset interval has passed or its stored loot revision
 * differs. Candidate items come from cachedPools, a map from pool name to candidates that is built
 * lazily from config selectors, creative tabs, shop catalog entries and spreadsheet profiles. roll
 * draws a quality by table weight, then an item by special or regular weight.
 */
package com.brirono.dealt_force_skills.compat;

import com.brirono.dealt_force_skills.item.DfsItemQuality;
import com.brirono.dealt_force_skills.shop.DfsShopCatalog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class TamarindCompatEvents {

    private static final String MOD_ID = "tamarind";
    /**
     * Key in each block entity's persistent data holding the time of its last refill; a stored 0
     * counts as never refilled.
     */
    private static final String LAST_RESET = "dealt_force_skills.tamarind_last_loot_reset";
    private static final String LOOT_REVISION_KEY = "dealt_force_skills.tamarind_loot_revision";
    /**
     * Compared against the revision stored on each container, so raising this value forces every
     * tracked container to refill on its next check, whatever its timer says.
     */
    private static final int LOOT_REVISION = 2;
    /**
     * Positions of containers that have a loot table, grouped by dimension key; entries are added
     * on chunk load or right-click and removed on chunk unload or when resetIfDue returns false.
     */
    private static final Map<ResourceKey<Level>, Set<BlockPos>> TRACKED = new LinkedHashMap<>();
    /**
     * An empty map means the pools are not built yet; ensurePools rebuilds on that condition.
     */
    private static Map<String, List<LootCandidate>> cachedPools = Map.of();

    private TamarindCompatEvents() {}

    /**
     * Clears the pools so that the next roll or refill rebuilds them through ensurePools.
     */
    public static void invalidateLootCache() {
        cachedPools = Map.of();
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        if (!isLoaded()) return;
        MinecraftServer server = event.getServer();
        // buildPools reads creative tab item lists, so this CreativeModeTabs call runs before the
        // pools are built.
        CreativeModeTabs.m_269226_(server.m_129783_().m_246046_(), true, server.m_206579_());
        cachedPools = buildPools();
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!isLoaded() || !(event.getLevel() instanceof ServerLevel level)
                || !(event.getChunk() instanceof LevelChunk chunk)) {
            return;
        }
        // Every block entity in the chunk is offered to track, which keeps only those whose id has
        // a loot table.
        for (BlockEntity entity : chunk.m_62954_().values()) {
            track(level, entity);
        }
    }

    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        // There is no isLoaded check here, so cleanup also runs when the mod is absent; with no
        // tracked set for the dimension it does nothing.
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getChunk() instanceof LevelChunk chunk)) {
            return;
        }
        Set<BlockPos> positions = TRACKED.get(level.m_46472_());
        if (positions != null) {
            // Drops every tracked position belonging to a block entity of the unloading chunk,
            // which keeps the tick scan limited to loaded containers.
            positions.removeAll(chunk.m_62954_().keySet());
        }
    }

    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        if (!isLoaded() || !(event.getLevel() instanceof ServerLevel level)) return;
        BlockEntity entity = level.m_7702_(event.getPos());
        track(level, entity);
        // Refills a due container as it is clicked instead of waiting for the next periodic scan.
        resetIfDue(level, entity);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !isLoaded()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // The scan runs only when m_129921_() is a multiple of 20, which limits how often tracked
        // containers are checked.
        if (server == null || server.m_129921_() % 20 != 0) return;
        for (ServerLevel level : server.m_129785_()) {
            Set<BlockPos> positions = TRACKED.get(level.m_46472_());
            if (positions == null || positions.isEmpty()) continue;
            // Iterates a copy because positions are removed from the live set inside the loop.
            for (BlockPos pos : List.copyOf(positions)) {
                // Positions failing the m_46805_ check are skipped but kept, so they are checked
                // again on a later scan.
                if (!level.m_46805_(pos)) continue;
                BlockEntity entity = level.m_7702_(pos);
                // A false result means the block there no longer has a table or is not a
                // Container, so the position stops being tracked.
                if (!resetIfDue(level, entity)) {
                    positions.remove(pos);
                }
            }
        }
    }

    public static List<ItemStack> createBirdNestLoot(ServerLevel level, int minRolls, int maxRolls) {
        if (!isLoaded()) return List.of();
        ensurePools(level.m_7654_());
        // Builds a one-off table over the bird_nest pool. Minimum rolls are clamped at 0 and the
        // maximum is raised to minRolls when it is smaller, e.g. min 3 with max 1 gives rolls
        // 3..3.
        var base = new TamarindLootConfig.ContainerTable("bird_nest", Math.max(0, minRolls),
                Math.max(minRolls, maxRolls), TamarindLootConfig.defaultWeights());
        return roll(base, level.f_46441_).stream().map(candidate -> candidate.stack.m_41777_()).toList();
    }

    private static void track(ServerLevel level, BlockEntity entity) {
        ResourceLocation id = id(entity);
        if (TamarindLootConfig.table(id) == null) return;
        // Groups the entity's BlockPos under its dimension key, creating the set the first time;
        // the HashSet ignores repeat additions.
        TRACKED.computeIfAbsent(level.m_46472_(), ignored -> new HashSet<>()).add(entity.m_58899_().m_7949_());
    }

    /**
     * Returns true whenever the entity has a table and is a Container, whether or not a refill
     * happened; returns false otherwise so callers can stop tracking it.
     */
    private static boolean resetIfDue(ServerLevel level, BlockEntity entity) {
        ResourceLocation id = id(entity);
        TamarindLootConfig.ContainerTable table = TamarindLootConfig.table(id);
        if (table == null || !(entity instanceof Container container)) return false;
        long now = level.m_46467_();
        long previous = entity.getPersistentData().m_128454_(LAST_RESET);
        int revision = entity.getPersistentData().m_128451_(LOOT_REVISION_KEY);
        // Skips the refill only if the revision matches, the container was filled before and the
        // interval has not passed. With resetTicks 6000 and previous 1000, now 5000 gives 4000 and
        // skips, while now 8000 gives 7000 and refills.
        if (revision == LOOT_REVISION && previous > 0L && now - previous < TamarindLootConfig.resetTicks()) {
            return true;
        }
        ensurePools(level.m_7654_());
        // The container is emptied with m_6211_ before the new loot goes in, so old items don't
        // pile up across refills.
        container.m_6211_();
        List<LootCandidate> loot = roll(table, level.f_46441_);
        List<Integer> freeSlots = new ArrayList<>();
        // Every slot index starts as free; each placed item removes a random one, so no two items
        // share a slot and any loot beyond the slot count is dropped.
        for (int slot = 0; slot < container.m_6643_(); slot++) freeSlots.add(slot);
        for (LootCandidate candidate : loot) {
            if (freeSlots.isEmpty()) break;
            int index = level.f_46441_.m_188503_(freeSlots.size());
            ItemStack stack = candidate.stack.m_41777_();
            SearchCarefullyCompat.applySearchTime(stack);
            container.m_6836_(freeSlots.remove(index), stack);
        }
        // Stores at least 1 so that a refill at time 0 isn't later read as never refilled by the
        // previous > 0 check.
        entity.getPersistentData().m_128356_(LAST_RESET, Math.max(1L, now));
        entity.getPersistentData().m_128405_(LOOT_REVISION_KEY, LOOT_REVISION);
        entity.m_6596_();
        return true;
    }

    /**
     * Returns an empty list when the table's pool name has no cached candidates. Ultra-rare
     * candidates are left out of the quality buckets and are only reached through
     * ultraRareCandidate.
     */
    private static List<LootCandidate> roll(TamarindLootConfig.ContainerTable table, RandomSource random) {
        List<LootCandidate> source = cachedPools.getOrDefault(table.pool(), List.of());
        if (source.isEmpty()) return List.of();
        Map<DfsItemQuality, List<LootCandidate>> byQuality = new IdentityHashMap<>();
        for (LootCandidate candidate : source) {
            if (candidate.ultraRare()) continue;
            byQuality.computeIfAbsent(candidate.quality(), ignored -> new ArrayList<>()).add(candidate);
        }
        // Roll count is minRolls plus a draw bounded by the span size; with min 2 and max 5 the
        // bound is 4. Math.max keeps the bound at least 1 when max is below min.
        int rolls = table.minRolls() + random.m_188503_(Math.max(1, table.maxRolls() - table.minRolls() + 1));
        List<LootCandidate> result = new ArrayList<>(rolls);
        for (int i = 0; i < rolls; i++) {
            // Each roll first gets its own ultra-rare chance, and a hit uses up the roll.
            LootCandidate ultraRare = ultraRareCandidate(source, random);
            if (ultraRare != null) {
                result.add(ultraRare);
                continue;
            }
            // Only qualities that have candidates add their weight. With tier weights 60, 30 and
            // 10 all present, total is 100, and a choice of 75 goes 75-60=15, then 15-30=-15, so
            // the second quality is chosen.
            int total = 0;
            for (DfsItemQuality quality : DfsItemQuality.values()) {
                if (!byQuality.getOrDefault(quality, List.of()).isEmpty()) {
                    total += table.weights()[quality.tier()];
                }
            }
            // With no weighted quality available, the remaining rolls are abandoned rather than
            // repeated.
            if (total <= 0) break;
            int choice = random.m_188503_(total);
            for (DfsItemQuality quality : DfsItemQuality.values()) {
                List<LootCandidate> candidates = byQuality.getOrDefault(quality, List.of());
                if (candidates.isEmpty()) continue;
                choice -= table.weights()[quality.tier()];
                if (choice < 0) {
                    LootCandidate selected = weightedCandidate(candidates, random);
                    if (selected != null) result.add(selected);
                    break;
                }
            }
        }
        return result;
    }

    private static LootCandidate ultraRareCandidate(List<LootCandidate> candidates, RandomSource random) {
        // Draw value k picks the k-th ultra-rare candidate only when k is smaller than their
        // count; for example, with 3 ultra-rare items only the draws 0, 1 and 2 return one.
        List<LootCandidate> ultraRare = candidates.stream().filter(LootCandidate::ultraRare).toList();
        if (ultraRare.isEmpty()) return null;
        int choice = random.m_188503_(100000);
        return choice < ultraRare.size() ? ultraRare.get(choice) : null;
    }

    /**
     * Special candidates count with specialWeight and the rest with regularWeight, using the same
     * subtract-until-negative walk as roll.
     */
    private static LootCandidate weightedCandidate(List<LootCandidate> candidates, RandomSource random) {
        int total = 0;
        for (LootCandidate candidate : candidates) total += candidate.special()
                ? TamarindSpreadsheetLoot.specialWeight() : TamarindSpreadsheetLoot.regularWeight();
        if (total <= 0) return null;
        int choice = random.m_188503_(total);
        for (LootCandidate candidate : candidates) {
            choice -= candidate.special() ? TamarindSpreadsheetLoot.specialWeight()
                    : TamarindSpreadsheetLoot.regularWeight();
            if (choice < 0) return candidate;
        }
        // Returned only when the walk ends without choice going negative.
        return candidates.get(candidates.size() - 1);
    }

    private static void ensurePools(MinecraftServer server) {
        // buildPools always adds the six fixed pool names, so a built map is never empty and this
        // guard holds until invalidateLootCache.
        if (!cachedPools.isEmpty()) return;
        CreativeModeTabs.m_269226_(server.m_129783_().m_246046_(), true, server.m_206579_());
        cachedPools = buildPools();
    }

    private static Map<String, List<LootCandidate>> buildPools() {
        Map<String, List<LootCandidate>> result = new LinkedHashMap<>();
        for (String pool : List.of("safe", "clothes", "weapons", "airdrop", "tools", "bird_nest")) {
            result.put(pool, buildPool(TamarindLootConfig.selectors(pool)));
        }
        // Spreadsheet profiles are added after the fixed pools, so a profile with one of those six
        // names replaces that pool.
        for (String profileName : TamarindSpreadsheetLoot.profileNames()) {
            result.put(profileName, buildSpreadsheetPool(TamarindSpreadsheetLoot.profile(profileName)));
        }
        return Map.copyOf(result);
    }

    /**
     * Candidates are added in the order regular, special, ultra-rare; unique keeps the first entry
     * per item, so an item listed twice keeps its earliest flags.
     */
    private static List<LootCandidate> buildSpreadsheetPool(TamarindSpreadsheetLoot.Profile profile) {
        if (profile == null) return List.of();
        List<LootCandidate> result = new ArrayList<>();
        addIds(result, profile.regular(), false, false);
        for (String selector : profile.regularSelectors()) addSelector(result, selector, false);
        addIds(result, profile.special(), true, false);
        for (String selector : profile.specialSelectors()) addSelector(result, selector, true);
        addIds(result, profile.ultraRare(), false, true);
        return unique(result);
    }

    private static List<LootCandidate> buildPool(TamarindLootConfig.PoolSelectors selectors) {
        List<LootCandidate> result = new ArrayList<>();
        for (String tabName : selectors.tabs()) {
            // Tab names that fail m_135820_ or match no registered tab are skipped.
            ResourceLocation id = ResourceLocation.m_135820_(tabName);
            CreativeModeTab tab = id == null ? null : BuiltInRegistries.f_279662_.m_7745_(id);
            if (tab != null) addStacks(result, tab.m_260957_(), null, false);
        }
        for (String selector : selectors.include()) addSelector(result, selector, false);
        // Exclusions apply after tabs and include selectors, matching each candidate's item
        // registry id against globs.
        result.removeIf(candidate -> matchesAny(candidate.stack, selectors.exclude()));
        return unique(result);
    }

    private static List<LootCandidate> unique(List<LootCandidate> result) {
        Map<String, LootCandidate> unique = new LinkedHashMap<>();
        for (LootCandidate candidate : result) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(candidate.stack.m_41720_());
            // Candidates are deduplicated by registry id joined with the stack's m_41783_ value,
            // keeping the first; items with no registry key are dropped.
            if (id != null) unique.putIfAbsent(id + "|" + candidate.stack.m_41783_(), candidate);
        }
        return List.copyOf(unique.values());
    }

    private static void addIds(List<LootCandidate> result, List<ResourceLocation> ids, boolean special,
            boolean ultraRare) {
        for (ResourceLocation id : ids) {
            Item item = ForgeRegistries.ITEMS.getValue(id);
            // Ids with no registered item are skipped.
            if (item == null) continue;
            ItemStack stack = new ItemStack(item);
            result.add(new LootCandidate(stack, DfsItemQuality.of(stack), special, ultraRare));
        }
    }

    private static void addSelector(List<LootCandidate> result, String selector, boolean special) {
        // Selectors starting with @ name fixed sources: shop categories, repair kits or the
        // tamarind:fangka creative tab. Any other text is a glob over item ids, so "tamarind:*"
        // takes every item whose id begins with "tamarind:".
        switch (selector) {
            case "@tacz_guns" -> addShopCategory(result, DfsShopCatalog.Category.TACZ_GUNS, special);
            case "@tacz_attachments" -> addShopCategory(result, DfsShopCatalog.Category.TACZ_ATTACHMENTS, special);
            case "@tacz_ammo" -> addShopCategory(result, DfsShopCatalog.Category.TACZ_AMMO, special);
            case "@dfs_helmets" -> addShopCategory(result, DfsShopCatalog.Category.HELMET, special);
            case "@dfs_armor" -> addShopCategory(result, DfsShopCatalog.Category.ARMOR, special);
            case "@dfs_medicine" -> addShopCategory(result, DfsShopCatalog.Category.MEDICINE, special);
            case "@dfs_repairs" -> addDfsRepairs(result, special);
            case "@tamarind_room_cards" -> {
                CreativeModeTab tab = BuiltInRegistries.f_279662_
                        .m_7745_(new ResourceLocation("tamarind", "fangka"));
                if (tab != null) addStacks(result, tab.m_260957_(), null, special);
            }
            default -> {
                Pattern pattern = glob(selector);
                for (Item item : ForgeRegistries.ITEMS.getValues()) {
                    ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
                    if (id == null || !pattern.matcher(id.toString()).matches()) continue;
                    ItemStack stack = new ItemStack(item);
                    result.add(new LootCandidate(stack, DfsItemQuality.of(stack), special, false));
                }
            }
        }
    }

    private static void addShopCategory(List<LootCandidate> result, DfsShopCatalog.Category category,
            boolean special) {
        for (DfsShopCatalog.Entry entry : DfsShopCatalog.entries(category)) {
            // Shop entries whose preview passes m_41619_ are skipped; the rest keep the catalog's
            // own quality instead of DfsItemQuality.of.
            if (!entry.preview().m_41619_()) {
                result.add(new LootCandidate(entry.preview().m_41777_(), entry.quality(), special, false));
            }
        }
    }

    private static void addDfsRepairs(List<LootCandidate> result, boolean special) {
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
            // Takes items whose id has m_135827_ equal to "dealt_force_skills" and whose m_135815_
            // contains "repair_kit".
            if (id != null && "dealt_force_skills".equals(id.m_135827_())
                    && id.m_135815_().contains("repair_kit")) {
                ItemStack stack = new ItemStack(item);
                result.add(new LootCandidate(stack, DfsItemQuality.of(stack), special, false));
            }
        }
    }

    /**
     * A null quality means each stack's quality comes from DfsItemQuality.of; otherwise the given
     * quality is used for all of them.
     */
    private static void addStacks(List<LootCandidate> result, Collection<ItemStack> stacks,
            DfsItemQuality quality, boolean special) {
        for (ItemStack source : stacks) {
            if (source.m_41619_()) continue;
            ItemStack stack = source.m_41777_();
            // Each stack gets m_41764_(1) before being added.
            stack.m_41764_(1);
            result.add(new LootCandidate(stack, quality == null ? DfsItemQuality.of(stack) : quality,
                    special, false));
        }
    }

    private static boolean matchesAny(ItemStack stack, List<String> selectors) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) return false;
        for (String selector : selectors) {
            if (glob(selector).matcher(id.toString()).matches()) return true;
        }
        return false;
    }

    /**
     * Turns a selector into an anchored regex: each * becomes .* and the listed regex
     * metacharacters are escaped, so "tacz:*.gun" becomes ^tacz:.*\.gun$ and must match the whole
     * id.
     */
    private static Pattern glob(String selector) {
        StringBuilder regex = new StringBuilder("^");
        for (char c : selector.toCharArray()) {
            if (c == '*') regex.append(".*");
            else if ("\\.[]{}()+-^$|?".indexOf(c) >= 0) regex.append('\\').append(c);
            else regex.append(c);
        }
        return Pattern.compile(regex.append('$').toString());
    }

    /**
     * Prefers the block's registry id when that id has a loot table, otherwise falls back to the
     * block entity type id, so tables can be keyed either way.
     */
    private static ResourceLocation id(BlockEntity entity) {
        if (entity == null) return null;
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(entity.m_58900_().m_60734_());
        if (TamarindLootConfig.table(blockId) != null) return blockId;
        return ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(entity.m_58903_());
    }

    private static boolean isLoaded() {
        return ModList.get().isLoaded(MOD_ID);
    }

    /**
     * One loot option: special selects regularWeight or specialWeight in weightedCandidate, and
     * ultraRare moves it to the separate ultra-rare chance.
     */
    private record LootCandidate(ItemStack stack, DfsItemQuality quality, boolean special,
            boolean ultraRare) {}
}
