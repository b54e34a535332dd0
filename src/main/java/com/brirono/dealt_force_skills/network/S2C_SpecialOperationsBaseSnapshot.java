/*
 * Builds a server-to-client snapshot of a player's special operations base and opens it on the
 * client. The snapshot holds the coin balance, one warehouse page, upgrade quotes for each
 * facility with material shortfalls, the sellable inventory and container stacks, and buyback
 * offers. capture runs on the server and gathers these values from SpecialOperationsBaseManager
 * and DealtItemsHavocConfig. encode writes the fields in a fixed order, and decode must read them
 * back in that same order, checking every count against a fixed cap before it allocates. On the
 * client thread, handle gives the result to an open DFGUI_MAIN, or otherwise to
 * SpecialOperationsBaseScreen.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.client.screen.SpecialOperationsBaseScreen;
import com.brirono.dealt_force_skills.config.DealtItemsHavocConfig;
import com.brirono.dealt_force_skills.shop.SpecialOperationsBaseManager;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import ralrator.DeltaForce.java.client.screen.DFGUI_MAIN;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * warehousePage is already clamped to the valid page range by capture, and warehouse holds only
 * that page's stacks.
 */
public record S2C_SpecialOperationsBaseSnapshot(long havocCoins, int warehousePage, int warehousePages,
                                          int warehouseSlotsPerPage, List<FacilityView> facilities,
                                          List<ItemStack> warehouse, List<ItemStack> inventory,
                                          List<ItemStack> container, List<BuybackView> buyback) {
  /**
   * missingCount is how far the player's available amount falls short of count, and is never below
   * zero.
   */
  public record MaterialView(String itemId, int count, int missingCount) {}
  public record FacilityView(String id, int level, int maxLevel, int nextLevel, long nextCost,
                             int requiredWarehouseLevel, boolean allowed, List<MaterialView> materials) {}
  /**
   * soldIndex is the position in the full sold list, so it can have gaps where entries were
   * skipped. price already includes the buyback multiplier.
   */
  public record BuybackView(int soldIndex, ItemStack stack, long price) {}
  /**
   * These caps are checked only in decode. encode writes whatever sizes capture produced.
   */
  private static final int MAX_FACILITIES = 64;
  private static final int MAX_WAREHOUSE_PAGES = 64;
  private static final int MAX_MATERIALS_PER_FACILITY = 64;
  private static final int MAX_STACKS = 4096;
  private static final int MAX_BUYBACK = 4096;

  public static S2C_SpecialOperationsBaseSnapshot capture(ServerPlayer player, int requestedPage) {
    // This runs before any page count, quote or sold list is read for the player.
    SpecialOperationsBaseManager.synchronizeTeamSoldStacks(player);
    int pages = SpecialOperationsBaseManager.warehousePages(player);
    // Clamps the requested page into range. With pages 3, a request of 7 gives 2 and a request of
    // -1 gives 0. With zero pages the result is always 0.
    int page = pages <= 0 ? 0 : Math.max(0, Math.min(pages - 1, requestedPage));
    List<FacilityView> facilities = new ArrayList<>();
    // Produces one FacilityView per Facility constant, in declaration order.
    for (SpecialOperationsBaseManager.Facility facility : SpecialOperationsBaseManager.Facility.values()) {
      SpecialOperationsBaseManager.UpgradeQuote quote = SpecialOperationsBaseManager.quote(player, facility);
      List<MaterialView> materials = quote.materials().stream().map(cost -> {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(cost.item());
        int available = SpecialOperationsBaseManager.availableMaterialCount(player, cost.item());
        // An item with no registry key is sent as "minecraft:air". A cost of 5 with 2 available
        // gives missingCount 3, and with 9 available it gives 0.
        return new MaterialView(id == null ? "minecraft:air" : id.toString(), cost.count(), Math.max(0, cost.count() - available));
      }).toList();
      facilities.add(new FacilityView(facility.id(), quote.currentLevel(), facility.maxLevel(), quote.nextLevel(),
              quote.havocCoins(), quote.requiredWarehouseLevel(), quote.levelAllowed(), materials));
    }
    List<BuybackView> buyback = new ArrayList<>();
    int commandLevel = SpecialOperationsBaseManager.effectiveLevel(player,
        SpecialOperationsBaseManager.Facility.COMMAND_CENTER);
    // Each command center level lowers the multiplier by 0.1, but it never drops below 1.0. With a
    // config value of 2.0, level 3 gives 1.7, while level 12 would give 0.8 and is raised to 1.0.
    double multiplier = Math.max(1.0D, DealtItemsHavocConfig.buybackMultiplier() - commandLevel * 0.1D);
    List<ItemStack> sold = SpecialOperationsBaseManager.soldStacks(player);
    // The loop index, not the buyback list position, is sent as soldIndex so the client can refer
    // back to the entry in the sold list.
    for (int index = 0; index < sold.size(); index++) {
      ItemStack stack = sold.get(index);
      stack.m_41720_();
      // Empty stacks and stacks the config no longer marks as sellable produce no offer.
      if (stack.m_41619_() || !DealtItemsHavocConfig.isSellable(player, stack)) {
        continue;
      }
      // The price is rounded up and is at least 1. A base price of 15 at multiplier 1.7 gives
      // 25.5, which becomes 26, and a base price of 0 becomes 1.
      buyback.add(new BuybackView(index, stack.m_41777_(),
          Math.max(1L, (long) Math.ceil(DealtItemsHavocConfig.price(player, stack) * multiplier))));
    }
    return new S2C_SpecialOperationsBaseSnapshot(SpecialOperationsBaseManager.havocCoins(player), page, pages,
        SpecialOperationsBaseManager.warehouseSlotsPerPage(player), facilities,
        SpecialOperationsBaseManager.warehousePage(player, page),
        SpecialOperationsBaseManager.sellableInventory(player), SpecialOperationsBaseManager.sellableContainer(player),
        buyback);
  }

  /**
   * The write order here must match decode exactly: header, facilities with nested materials,
   * three stack lists, then buyback. The numeric limits passed with the strings match the ones
   * decode reads with.
   */
  public static void encode(S2C_SpecialOperationsBaseSnapshot msg, FriendlyByteBuf buf) {
    buf.writeLong(msg.havocCoins);
    buf.m_130130_(msg.warehousePage);
    buf.m_130130_(msg.warehousePages);
    buf.m_130130_(msg.warehouseSlotsPerPage);
    buf.m_130130_(msg.facilities.size());
    for (FacilityView view : msg.facilities) {
      buf.m_130072_(view.id, 64);
      buf.m_130130_(view.level);
      buf.m_130130_(view.maxLevel);
      buf.m_130130_(view.nextLevel);
      buf.writeLong(view.nextCost);
      buf.m_130130_(view.requiredWarehouseLevel);
      buf.writeBoolean(view.allowed);
      buf.m_130130_(view.materials.size());
      for (MaterialView material : view.materials) {
        buf.m_130072_(material.itemId, 256);
        buf.m_130130_(material.count);
        buf.m_130130_(material.missingCount);
      }
    }
    writeStacks(buf, msg.warehouse);
    writeStacks(buf, msg.inventory);
    writeStacks(buf, msg.container);
    buf.m_130130_(msg.buyback.size());
    for (BuybackView view : msg.buyback) {
      buf.m_130130_(view.soldIndex);
      buf.m_130055_(view.stack);
      buf.writeLong(view.price);
    }
  }

  public static S2C_SpecialOperationsBaseSnapshot decode(FriendlyByteBuf buf) {
    long havocCoins = buf.readLong();
    int page = buf.m_130242_();
    int pages = buf.m_130242_();
    int pageSize = buf.m_130242_();
    int facilityCount = buf.m_130242_();
    // Rejects a malformed header before any list is allocated. The page count is bounded by
    // MAX_WAREHOUSE_PAGES, and the page size by MAX_STACKS.
    if (page < 0 || pages < 0 || pages > MAX_WAREHOUSE_PAGES || pageSize < 0
        || pageSize > MAX_STACKS || facilityCount < 0 || facilityCount > MAX_FACILITIES) {
      throw new io.netty.handler.codec.DecoderException("Invalid special operations snapshot header");
    }
    // The count was bounded above, so this preallocation is at most MAX_FACILITIES entries.
    List<FacilityView> facilities = new ArrayList<>(facilityCount);
    for (int i = 0; i < facilityCount; i++) {
      String id = buf.m_130136_(64);
      int level = buf.m_130242_();
      int max = buf.m_130242_();
      int next = buf.m_130242_();
      long cost = buf.readLong();
      int requiredWarehouseLevel = buf.m_130242_();
      boolean allowed = buf.readBoolean();
      int materialCount = buf.m_130242_();
      // Each facility's material list is capped separately, before its list is allocated.
      if (materialCount < 0 || materialCount > MAX_MATERIALS_PER_FACILITY) {
        throw new io.netty.handler.codec.DecoderException("Invalid material count: " + materialCount);
      }
      List<MaterialView> materials = new ArrayList<>(materialCount);
      for (int j = 0; j < materialCount; j++) {
        materials.add(new MaterialView(buf.m_130136_(256), buf.m_130242_(), buf.m_130242_()));
      }
      // List.copyOf makes each decoded list unmodifiable.
      facilities.add(new FacilityView(id, level, max, next, cost, requiredWarehouseLevel, allowed, List.copyOf(materials)));
    }
    List<ItemStack> warehouse = readStacks(buf);
    List<ItemStack> inventory = readStacks(buf);
    List<ItemStack> container = readStacks(buf);
    int buybackCount = buf.m_130242_();
    if (buybackCount < 0 || buybackCount > MAX_BUYBACK) {
      throw new io.netty.handler.codec.DecoderException("Invalid buyback count: " + buybackCount);
    }
    List<BuybackView> buyback = new ArrayList<>(buybackCount);
    for (int i = 0; i < buybackCount; i++) {
      // The arguments are evaluated left to right, so each entry is read as soldIndex, stack, then
      // price, in the same order encode wrote them.
      buyback.add(new BuybackView(buf.m_130242_(), buf.m_130267_(), buf.readLong()));
    }
    return new S2C_SpecialOperationsBaseSnapshot(havocCoins, page, pages, pageSize, List.copyOf(facilities),
        warehouse, inventory, container, List.copyOf(buyback));
  }

  /**
   * The work is queued onto the main thread. DistExecutor runs the body only on the client
   * distribution, so client screen classes are never touched on a dedicated server.
   */
  public static void handle(S2C_SpecialOperationsBaseSnapshot msg, Supplier<NetworkEvent.Context> ctx) {
    ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
      Minecraft minecraft = Minecraft.m_91087_();
      Screen screen = minecraft.f_91080_;
      // If the main GUI is open, the snapshot is shown inside it. Otherwise it is passed to the
      // standalone screen.
      if (screen instanceof DFGUI_MAIN main) {
          main.showGtiBase(msg);
      } else {
          SpecialOperationsBaseScreen.accept(msg);
      }
    }));
    // The packet is marked handled at once, before the queued work runs.
    ctx.get().setPacketHandled(true);
  }

  /**
   * Writes a count followed by each stack. readStacks is the matching reader.
   */
  private static void writeStacks(FriendlyByteBuf buf, List<ItemStack> stacks) {
    buf.m_130130_(stacks.size());
    for (ItemStack stack : stacks) {
      buf.m_130055_(stack);
    }
  }

  private static List<ItemStack> readStacks(FriendlyByteBuf buf) {
    int size = buf.m_130242_();
    // Rejects a negative count or one above MAX_STACKS before allocating, and returns an
    // unmodifiable list.
    if (size < 0 || size > MAX_STACKS) {
      throw new io.netty.handler.codec.DecoderException("Invalid stack count: " + size);
    }
    List<ItemStack> stacks = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      stacks.add(buf.m_130267_());
    }
    return List.copyOf(stacks);
  }
}
