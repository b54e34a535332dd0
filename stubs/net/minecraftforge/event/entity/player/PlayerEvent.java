// Stand-in for Forge's PlayerEvent (not served by any registry).
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Cancelable;

/**
 * Drops endConquered, the craft matrix, and BreakSpeed's state, original speed and position, all
 * of which Forge's versions expose.
 */
public class PlayerEvent extends LivingEvent {
    private final Player player;

    public PlayerEvent(Player player) {
        super(player);
        this.player = player;
    }

    @Override
    public Player getEntity() {
        return player;
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerRespawnEvent extends PlayerEvent {
        public PlayerRespawnEvent(Player player, boolean endConquered) {
            super(player);
        }
    }

    public static class ItemCraftedEvent extends PlayerEvent {
        private final ItemStack crafting;

        public ItemCraftedEvent(Player player, ItemStack crafting, Container craftMatrix) {
            super(player);
            this.crafting = crafting;
        }

        public ItemStack getCrafting() {
            return crafting;
        }
    }

    @Cancelable
    public static class BreakSpeed extends PlayerEvent {
        private float newSpeed;

        public BreakSpeed(Player player, BlockState state, float original, BlockPos pos) {
            super(player);
            this.newSpeed = original;
        }

        public float getNewSpeed() {
            return newSpeed;
        }

        public void setNewSpeed(float newSpeed) {
            this.newSpeed = newSpeed;
        }
    }
}
