/*
 * Sends the server's view of one warehouse page to a client: page number, container name, slot
 * count and the stacks. The constructors replace nulls and enforce the size limits. decode repeats
 * those limits before reading any stack. handle passes the data to an open DFGUI_MAIN screen and
 * drops it when any other screen, or none, is shown.
 */
package ralrator.DeltaForce.java.network;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import ralrator.DeltaForce.java.client.screen.DFGUI_MAIN;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record S2C_DfWarehouseSnapshot(int page, String container, int pageSlots, List<ItemStack> warehouse) {

    /**
     * Cap on pageSlots; the warehouse list may hold at most pageSlots stacks.
     */
    private static final int MAX_WAREHOUSE_SLOTS = 4096;

    /**
     * Lets callers pass any collection. It is copied into an immutable list and then checked by
     * the compact constructor.
     */
    public S2C_DfWarehouseSnapshot(int page, String container, int pageSlots, Collection<ItemStack> warehouse) {
        this(page, container, pageSlots, warehouse == null ? List.of() : List.copyOf(warehouse));
    }

    /**
     * Runs for every construction path. A null container becomes an empty string and a null list
     * an empty list. Then, for example, pageSlots 100 with 120 stacks throws
     * IllegalArgumentException.
     */
    public S2C_DfWarehouseSnapshot {
        container = container == null ? "" : container;
        warehouse = warehouse == null ? List.of() : List.copyOf(warehouse);
        if (page < 0 || pageSlots < 0 || pageSlots > MAX_WAREHOUSE_SLOTS || warehouse.size() > pageSlots) {
            throw new IllegalArgumentException("Invalid warehouse snapshot sizes");
        }
    }

    public static void encode(S2C_DfWarehouseSnapshot message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.page);
        // The 64 given here matches the 64 that decode passes when reading, so the two must stay
        // equal.
        buffer.m_130072_(message.container, 64);
        buffer.m_130130_(message.pageSlots);
        buffer.m_130130_(message.warehouse.size());
        message.warehouse.forEach(buffer::m_130055_);
    }

    public static S2C_DfWarehouseSnapshot decode(FriendlyByteBuf buffer) {
        int page = buffer.m_130242_();
        String container = buffer.m_130136_(64);
        int pageSlots = buffer.m_130242_();
        int warehouseSize = buffer.m_130242_();
        // Sizes are checked before the list is allocated, so a bad count fails before any
        // allocation. warehouseSize is checked against 0 here because it arrives as a separate
        // number ahead of the stacks.
        if (page < 0 || pageSlots < 0 || pageSlots > MAX_WAREHOUSE_SLOTS || warehouseSize < 0 || warehouseSize > pageSlots) {
            throw new DecoderException("Invalid warehouse snapshot sizes: " + pageSlots + "/" + warehouseSize);
        }
        List<ItemStack> warehouse = new ArrayList<>(warehouseSize);
        for (int index = 0; index < warehouseSize; index++) {
            warehouse.add(buffer.m_130267_());
        }
        return new S2C_DfWarehouseSnapshot(page, container, pageSlots, warehouse);
    }

    public static void handle(S2C_DfWarehouseSnapshot message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            Screen screen = Minecraft.m_91087_().f_91080_;
            // Only a DFGUI_MAIN screen consumes snapshots; with any other screen the packet is
            // ignored.
            if (screen instanceof DFGUI_MAIN guiMain) {
                guiMain.showWarehouse(
                        message.page,
                        message.container,
                        message.pageSlots,
                        message.warehouse
                );
            }
        });
        context.setPacketHandled(true);
    }
}
