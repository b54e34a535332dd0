/*
 * Sends the server's mod game-rule flags and Havoc price tables to the client, where handle
 * applies them to ModGameRules and DealtItemsHavocConfig on the client thread. The constructor
 * copies the price array and the variant list, so later changes to the caller's array do not alter
 * a built message. encode writes three flags, a counted price array and counted stack-and-price
 * pairs, and decode reads them back in that order.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.config.DealtItemsHavocConfig;
import com.brirono.dealt_force_skills.registry.ModGameRules;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public final class S2C_SyncModGameRules {
  private final boolean armorSpecialsEnabled, rebuyEnabled, havocValueVisible;
  private final long[] havocPrices; private final List<DealtItemsHavocConfig.VariantPrice> havocVariantPrices;

  public S2C_SyncModGameRules(boolean armorSpecialsEnabled, boolean rebuyEnabled,
                              boolean havocValueVisible, long[] havocPrices,
                              List<DealtItemsHavocConfig.VariantPrice> havocVariantPrices) {
    this.armorSpecialsEnabled = armorSpecialsEnabled;
    this.rebuyEnabled = rebuyEnabled;
    this.havocValueVisible = havocValueVisible;
    // The array is cloned so the message keeps its own price table.
    this.havocPrices = havocPrices.clone();
    this.havocVariantPrices = List.copyOf(havocVariantPrices);
  }

  public static void encode(S2C_SyncModGameRules msg, FriendlyByteBuf buf) {
    buf.writeBoolean(msg.armorSpecialsEnabled);
    buf.writeBoolean(msg.rebuyEnabled);
    buf.writeBoolean(msg.havocValueVisible);
    buf.m_130130_(msg.havocPrices.length);
    for (long price : msg.havocPrices) buf.m_130103_(price);
    buf.m_130130_(msg.havocVariantPrices.size());
    for (DealtItemsHavocConfig.VariantPrice variant : msg.havocVariantPrices) {
      buf.m_130055_(variant.stack()); buf.m_130103_(variant.price());
    }
  }

  public static S2C_SyncModGameRules decode(FriendlyByteBuf buf) {
    boolean armor = buf.readBoolean();
    boolean rebuy = buf.readBoolean();
    boolean havocValue = buf.readBoolean();
    int size = buf.m_130242_();
    // Accepts at most 1,000,000 plain prices and, below, 10,000 variant prices. Unlike the other
    // packets, these checks throw IllegalArgumentException.
    if (size < 0 || size > 1000000)
      throw new IllegalArgumentException("Invalid Havoc price count: " + size);
    long[] prices = new long[size];
    for (int i = 0; i < size; i++) prices[i] = buf.m_130258_();
    int variants = buf.m_130242_();
    if (variants < 0 || variants > 10000)
      throw new IllegalArgumentException("Invalid Havoc variant price count: " + variants);
    List<DealtItemsHavocConfig.VariantPrice> variantPrices = new ArrayList<>(variants);
    for (int i = 0; i < variants; i++) {
      // The stack is read before its price, matching the pair order in encode.
      ItemStack stack = buf.m_130267_();
      variantPrices.add(new DealtItemsHavocConfig.VariantPrice(stack, buf.m_130258_()));
    }
    return new S2C_SyncModGameRules(armor, rebuy, havocValue, prices, variantPrices);
  }

  public static void handle(S2C_SyncModGameRules msg, Supplier<NetworkEvent.Context> ctx) {
    // Both updates run in one queued task, so the rule flags and price tables are applied
    // together.
    ctx.get().enqueueWork(() -> {
      ModGameRules.acceptClientSync(msg.armorSpecialsEnabled, msg.rebuyEnabled, msg.havocValueVisible);
      DealtItemsHavocConfig.acceptClientPrices(msg.havocPrices, msg.havocVariantPrices);
    });
    ctx.get().setPacketHandled(true);
  }
}
