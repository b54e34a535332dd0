package ralrator.DeltaForce.java.network;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

/**
 * One marker. entityType is set only for ENTITY and containerPos only for CONTAINER;
 * precisePosition is the exact point that was marked. createTime is in epoch milliseconds.
 */
public record Marker(
        UUID owner,
        BlockPos position,
        MarkerType type,
        long createTime,
        Optional<EntityType<?>> entityType,
        Optional<BlockPos> containerPos,
        Optional<Vec3> precisePosition
) {
}
