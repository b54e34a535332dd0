/*
 * Carries one warehouse request from a client: an action plus three integers whose meaning depends
 * on the action. handle runs on the work queue and drops out-of-range counts. It then dispatches
 * to the matching DfWarehouseManager operation. When that operation reports a change, and always
 * for OPEN, the player is sent a fresh S2C_DfWarehouseSnapshot. Decoding checks only the action
 * ordinal; index and target are handed to the manager as received.
 */
package ralrator.DeltaForce.java.network;

import com.brirono.dealt_force_skills.network.NetworkHandler;

import io.netty.handler.codec.DecoderException;

import java.util.function.Supplier;

import ralrator.DeltaForce.java.data.DfWarehouseManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record C2S_DfWarehouseAction(Action action, int index, int target, int count) {

    /**
     * Upper bound on count for every action except OPEN. A request with count 5000 or -1 is
     * dropped without any reply.
     */
    private static final int MAX_TRANSFER_COUNT = 4096;

    /**
     * Constants travel as their ordinal, so reordering or inserting constants changes what
     * existing numbers mean, and both sides must share the same enum. A new constant also needs a
     * case in handle's switch, since that switch expression must cover every value.
     */
    public enum Action {
        OPEN,
        DEPOSIT,
        WITHDRAW,
        EQUIP,
        UNEQUIP,
        EQUIP_WH,
        UNEQUIP_WH,
        MOVE_INV,
        MOVE_WH,
        DEPOSIT_AUTO,
        WITHDRAW_AUTO
    }

    public static void encode(C2S_DfWarehouseAction message, FriendlyByteBuf buffer) {
        // All four values use the same int writer, and decode reads them back with the matching
        // reader in the same order.
        buffer.m_130130_(message.action.ordinal());
        buffer.m_130130_(message.index);
        buffer.m_130130_(message.target);
        buffer.m_130130_(message.count);
    }

    public static C2S_DfWarehouseAction decode(FriendlyByteBuf buffer) {
        int actionOrdinal = buffer.m_130242_();
        Action[] values = Action.values();
        // The ordinal is checked before indexing values, so a corrupt value fails decoding with a
        // DecoderException rather than an ArrayIndexOutOfBoundsException.
        if (actionOrdinal < 0 || actionOrdinal >= values.length) {
            throw new DecoderException("Unknown warehouse action: " + actionOrdinal);
        }
        return new C2S_DfWarehouseAction(
                values[actionOrdinal],
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_()
        );
    }

    public static void handle(C2S_DfWarehouseAction message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // && binds tighter than ||, so this reads: no sender, or a non-OPEN action whose count
            // lies outside 0 to MAX_TRANSFER_COUNT. OPEN passes with any count.
            if (player == null || message.action != Action.OPEN && (message.count < 0 || message.count > MAX_TRANSFER_COUNT)) {
                return;
            }

            boolean changed = switch (message.action) {
                // OPEN changes nothing but still yields true, so the player receives the current
                // snapshot.
                case OPEN -> true;
                case DEPOSIT -> DfWarehouseManager.depositTo(player, message.index, message.target, message.count);
                case WITHDRAW -> DfWarehouseManager.withdrawTo(player, message.index, message.target, message.count);
                case EQUIP -> DfWarehouseManager.equipFromInventory(player, message.index, message.target, message.count);
                // The two unequip actions take no count, so the count sent with them is only
                // range-checked.
                case UNEQUIP -> DfWarehouseManager.unequipToInventory(player, message.index, message.target);
                case EQUIP_WH -> DfWarehouseManager.equipFromWarehouse(player, message.index, message.target, message.count);
                case UNEQUIP_WH -> DfWarehouseManager.unequipToWarehouse(player, message.index, message.target);
                case MOVE_INV -> DfWarehouseManager.moveInInventory(player, message.index, message.target, message.count);
                case MOVE_WH -> DfWarehouseManager.moveInWarehouse(player, message.index, message.target, message.count);
                case DEPOSIT_AUTO -> DfWarehouseManager.deposit(player, message.index, message.count);
                case WITHDRAW_AUTO -> DfWarehouseManager.withdraw(player, message.index, message.count);
            };
            // A failed or no-op operation sends nothing, so the client keeps its previous view.
            if (changed) {
                sendSnapshot(player);
            }
        });
        context.setPacketHandled(true);
    }

    /**
     * Collects page, container, slot total and contents from DfWarehouseManager. The snapshot
     * constructor throws if the contents outnumber the slot total or the total exceeds 4096.
     */
    private static void sendSnapshot(ServerPlayer player) {
        NetworkHandler.sendToPlayer(new S2C_DfWarehouseSnapshot(
                DfWarehouseManager.warehousePage(player),
                DfWarehouseManager.warehouseContainer(player),
                DfWarehouseManager.totalSlots(player),
                DfWarehouseManager.loadWarehouse(player)
        ), player);
    }
}
