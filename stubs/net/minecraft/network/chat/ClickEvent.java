// Stand-in for Minecraft's ClickEvent (not served by any registry).
package net.minecraft.network.chat;

/**
 * Unlike Minecraft's ClickEvent, this stub has no getters for its action or value.
 */
public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClickEvent e && action == e.action && value.equals(e.value);
    }

    @Override
    public int hashCode() {
        return 31 * action.hashCode() + value.hashCode();
    }

    @Override
    public String toString() {
        return "ClickEvent{action=" + action + ", value='" + value + "'}";
    }

    public enum Action {
        OPEN_URL,
        OPEN_FILE,
        RUN_COMMAND,
        SUGGEST_COMMAND,
        CHANGE_PAGE,
        COPY_TO_CLIPBOARD
    }
}
