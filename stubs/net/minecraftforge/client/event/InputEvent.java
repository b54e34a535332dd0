// Stand-in for Forge's InputEvent (not served by any registry).
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    public abstract static class MouseButton extends InputEvent {
        private final int button;
        private final int action;

        /**
         * modifiers is dropped here, while Forge keeps it for getModifiers.
         */
        protected MouseButton(int button, int action, int modifiers) {
            this.button = button;
            this.action = action;
        }

        public int getButton() {
            return button;
        }

        public int getAction() {
            return action;
        }

        @Cancelable
        public static class Pre extends MouseButton {
            public Pre(int button, int action, int modifiers) {
                super(button, action, modifiers);
            }
        }
    }

    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final int button;
        private final InteractionHand hand;

        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) {
            this.button = button;
            this.hand = hand;
        }

        public boolean isAttack() {
            return button == 0;
        }

        public boolean isUseItem() {
            return button == 1;
        }

        public InteractionHand getHand() {
            return hand;
        }

        /**
         * The value is discarded here, while Forge stores it for shouldSwingHand.
         */
        public void setSwingHand(boolean value) {
        }
    }
}
