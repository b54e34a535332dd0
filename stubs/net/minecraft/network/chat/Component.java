// Stand-in for Minecraft's Component (not served by any registry).
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.Message;
import java.util.List;
import java.util.Locale;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends Message, FormattedText {
    Style m_7383_();

    ComponentContents m_214077_();

    List<Component> m_7360_();

    @Override
    String getString();

    default MutableComponent m_6879_() {
        return MutableComponent.m_237204_(m_214077_());
    }

    default MutableComponent m_6881_() {
        MutableComponent copy = m_6879_();
        copy.m_6270_(m_7383_());
        for (Component sibling : m_7360_()) {
            copy.m_7220_(sibling);
        }
        return copy;
    }

    static MutableComponent m_237113_(String text) {
        return MutableComponent.m_237204_(new LiteralContents(text));
    }

    static MutableComponent m_237115_(String key) {
        return MutableComponent.m_237204_(new TranslatableContents(key, null, TranslatableContents.f_237494_));
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.m_237204_(new TranslatableContents(key, null, args));
    }

    static MutableComponent m_237119_() {
        return MutableComponent.m_237204_(ComponentContents.f_237124_);
    }

    final class Serializer {
        /**
         * Minecraft's serializer throws JsonParseException on malformed JSON. This stub returns
         * null for null, empty or malformed input. It reads only text and translate components
         * with a few style keys, and ignores others such as hoverEvent, insertion and font.
         */
        public static MutableComponent m_130701_(String json) {
            if (json == null || json.isEmpty()) {
                return null;
            }
            try {
                return fromJson(JsonParser.parseString(json));
            } catch (RuntimeException e) {
                return null;
            }
        }

        private static MutableComponent fromJson(JsonElement json) {
            if (json.isJsonPrimitive()) {
                return Component.m_237113_(json.getAsString());
            }
            if (json.isJsonArray()) {
                MutableComponent result = null;
                for (JsonElement e : json.getAsJsonArray()) {
                    MutableComponent part = fromJson(e);
                    result = result == null ? part : result.m_7220_(part);
                }
                // An empty JSON array gives an empty component here, where Minecraft throws
                // instead.
                return result == null ? Component.m_237119_() : result;
            }
            JsonObject obj = json.getAsJsonObject();
            MutableComponent result;
            if (obj.has("text")) {
                String text = obj.get("text").getAsString();
                result = text.isEmpty() ? Component.m_237119_() : Component.m_237113_(text);
            } else if (obj.has("translate")) {
                Object[] args = TranslatableContents.f_237494_;
                if (obj.has("with")) {
                    JsonArray with = obj.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        JsonElement e = with.get(i);
                        args[i] = e.isJsonPrimitive() ? e.getAsString() : fromJson(e);
                    }
                }
                String fallback = obj.has("fallback") ? obj.get("fallback").getAsString() : null;
                result = MutableComponent.m_237204_(new TranslatableContents(obj.get("translate").getAsString(), fallback, args));
            } else {
                throw new IllegalArgumentException("Don't know how to turn " + json + " into a Component");
            }
            Style style = Style.f_131099_;
            if (obj.has("color")) {
                style = style.m_131148_(TextColor.m_131268_(obj.get("color").getAsString()));
            }
            if (obj.has("bold")) {
                style = style.m_131136_(obj.get("bold").getAsBoolean());
            }
            if (obj.has("italic")) {
                style = style.m_131155_(obj.get("italic").getAsBoolean());
            }
            if (obj.has("underlined")) {
                style = style.m_131162_(obj.get("underlined").getAsBoolean());
            }
            if (obj.has("strikethrough") && obj.get("strikethrough").getAsBoolean()) {
                style = style.m_131157_(ChatFormatting.STRIKETHROUGH);
            }
            if (obj.has("obfuscated") && obj.get("obfuscated").getAsBoolean()) {
                style = style.m_131157_(ChatFormatting.OBFUSCATED);
            }
            if (obj.has("clickEvent")) {
                JsonObject click = obj.getAsJsonObject("clickEvent");
                ClickEvent.Action action = ClickEvent.Action.valueOf(click.get("action").getAsString().toUpperCase(Locale.ROOT));
                style = style.m_131142_(new ClickEvent(action, click.get("value").getAsString()));
            }
            result.m_6270_(style);
            if (obj.has("extra")) {
                for (JsonElement e : obj.getAsJsonArray("extra")) {
                    result.m_7220_(fromJson(e));
                }
            }
            return result;
        }
    }
}
