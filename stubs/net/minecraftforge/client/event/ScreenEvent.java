// Stand-in for Forge's ScreenEvent (not served by any registry).
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Drops the screen argument and has no getScreen(), unlike Forge.
 */
public abstract class ScreenEvent extends Event {
    protected ScreenEvent(Screen screen) {
    }

    @Cancelable
    public static class Opening extends ScreenEvent {
        private Screen newScreen;

        public Opening(Screen currentScreen, Screen screen) {
            super(screen);
            this.newScreen = screen;
        }

        public Screen getNewScreen() {
            return newScreen;
        }

        public void setNewScreen(Screen newScreen) {
            this.newScreen = newScreen;
        }
    }
}
