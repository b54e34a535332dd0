// Stand-in for Minecraft's EditBox (not served by any registry).
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int highlightPos;
    private boolean isEditable = true;
    private Consumer<String> responder;
    private Predicate<String> filter = Objects::nonNull;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    public void m_94144_(String text) {
        if (filter.test(text)) {
            this.value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            m_94201_();
            m_94208_(cursorPos);
            onValueChange(this.value);
        }
    }

    public String m_94155_() {
        return value;
    }

    public void m_94164_(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (end - start);
        String filtered = filterText(text);
        if (room < filtered.length()) {
            filtered = filtered.substring(0, Math.max(0, room));
        }
        String newValue = new StringBuilder(value).replace(start, end, filtered).toString();
        if (filter.test(newValue)) {
            this.value = newValue;
            m_94196_(start + filtered.length());
            m_94208_(cursorPos);
            onValueChange(value);
        }
    }

    private static String filterText(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (isAllowedChatCharacter(c)) {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static boolean isAllowedChatCharacter(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    private void onValueChange(String newValue) {
        if (responder != null) {
            responder.accept(newValue);
        }
    }

    private void deleteText(int count) {
        if (value.isEmpty()) {
            return;
        }
        if (highlightPos != cursorPos) {
            m_94164_("");
            return;
        }
        int target = Math.max(0, Math.min(value.length(), cursorPos + count));
        int start = Math.min(target, cursorPos);
        int end = Math.max(target, cursorPos);
        if (start != end) {
            String newValue = new StringBuilder(value).delete(start, end).toString();
            if (filter.test(newValue)) {
                this.value = newValue;
                m_94192_(start);
                onValueChange(value);
            }
        }
    }

    public void m_94192_(int pos) {
        m_94196_(pos);
        if (!Screen.m_96638_()) {
            m_94208_(cursorPos);
        }
    }

    public void m_94196_(int pos) {
        this.cursorPos = Math.max(0, Math.min(value.length(), pos));
    }

    public void m_94198_() {
        m_94192_(0);
    }

    public void m_94201_() {
        m_94192_(value.length());
    }

    public void m_94208_(int pos) {
        this.highlightPos = Math.max(0, Math.min(value.length(), pos));
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_94222_()) {
            return false;
        }
        boolean control = (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
        // Ctrl+A is the only control shortcut here. The game's box also copies, cuts and pastes
        // with Ctrl+C, Ctrl+X and Ctrl+V, and moves or deletes by word with Ctrl held.
        if (control && keyCode == GLFW.GLFW_KEY_A) {
            m_94201_();
            m_94208_(0);
            return true;
        }
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE:
                deleteText(-1);
                return true;
            case GLFW.GLFW_KEY_DELETE:
                deleteText(1);
                return true;
            case GLFW.GLFW_KEY_LEFT:
                m_94192_(cursorPos - 1);
                return true;
            case GLFW.GLFW_KEY_RIGHT:
                m_94192_(cursorPos + 1);
                return true;
            case GLFW.GLFW_KEY_HOME:
                m_94198_();
                return true;
            case GLFW.GLFW_KEY_END:
                m_94201_();
                return true;
            default:
                return false;
        }
    }

    public boolean m_94222_() {
        return f_93624_ && m_93696_() && isEditable;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!m_94222_()) {
            return false;
        }
        if (isAllowedChatCharacter(codePoint)) {
            m_94164_(Character.toString(codePoint));
            return true;
        }
        return false;
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // The game subtracts the 4 px only for a bordered box and counts the text scrolled off to
        // the left. This always subtracts 4 and measures from the start of the value.
        int offset = (int) mouseX - m_252754_() - 4;
        m_94192_(font.m_92834_(value, offset).length());
    }

    public void m_94186_(boolean editable) {
        this.isEditable = editable;
    }

    public void m_94199_(int length) {
        this.maxLength = length;
        if (value.length() > length) {
            this.value = value.substring(0, length);
            onValueChange(value);
        }
        m_94196_(cursorPos);
        m_94208_(highlightPos);
    }
}
