// Stand-in for Forge's PlayerInteractEvent (not served by any registry).
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.fml.LogicalSide;

/**
 * Drops the hand and LeftClickBlock's face, which Forge returns from getHand() and getFace().
 */
public class PlayerInteractEvent extends PlayerEvent {
    private final BlockPos pos;

    public PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) {
        super(player);
        this.pos = pos;
    }

    public BlockPos getPos() {
        return pos;
    }

    public Level getLevel() {
        return getEntity().m_9236_();
    }

    public LogicalSide getSide() {
        return getLevel().m_5776_() ? LogicalSide.CLIENT : LogicalSide.SERVER;
    }

    @Cancelable
    public static class RightClickBlock extends PlayerInteractEvent {
        private final BlockHitResult hitVec;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitVec) {
            super(player, hand, pos);
            this.hitVec = hitVec;
        }

        public BlockHitResult getHitVec() {
            return hitVec;
        }
    }

    @Cancelable
    public static class LeftClickBlock extends PlayerInteractEvent {
        public LeftClickBlock(Player player, BlockPos pos, Direction face) {
            super(player, InteractionHand.MAIN_HAND, pos);
        }
    }

    @Cancelable
    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player, InteractionHand hand) {
            super(player, hand, player.m_20183_());
        }
    }
}
