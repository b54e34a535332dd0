// Stand-in for Minecraft's TagParser (not served by any registry).
package net.minecraft.nbt;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TagParser {
    private static final Pattern DOUBLE_NO_SUFFIX = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        try {
            CompoundTag tag = parser.readStruct();
            parser.skipWhitespace();
            if (parser.pos < text.length()) {
                throw parser.error("Unexpected trailing data");
            }
            return tag;
        } catch (IllegalStateException e) {
            throw new SimpleCommandExceptionType(new LiteralMessage(e.getMessage())).create();
        }
    }

    private IllegalStateException error(String message) {
        int from = Math.max(0, pos - 10);
        return new IllegalStateException(message + " at position " + pos + ": ..." + text.substring(from, Math.min(text.length(), pos)) + "<--[HERE]");
    }

    private void skipWhitespace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private boolean canRead() {
        return pos < text.length();
    }

    private char peek() {
        return text.charAt(pos);
    }

    private void expect(char c) {
        skipWhitespace();
        if (!canRead() || peek() != c) {
            throw error("Expected '" + c + "'");
        }
        pos++;
    }

    private static boolean isUnquoted(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private String readUnquoted() {
        int start = pos;
        while (canRead() && isUnquoted(peek())) {
            pos++;
        }
        return text.substring(start, pos);
    }

    private String readQuoted() {
        char quote = text.charAt(pos++);
        StringBuilder sb = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = text.charAt(pos++);
            if (escaped) {
                if (c != quote && c != '\\') {
                    pos--;
                    throw error("Invalid escape sequence '" + c + "' in quoted string");
                }
                sb.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                return sb.toString();
            } else {
                sb.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }

    private String readKey() {
        skipWhitespace();
        if (!canRead()) {
            throw error("Expected key");
        }
        String key = peek() == '"' || peek() == '\'' ? readQuoted() : readUnquoted();
        if (key.isEmpty()) {
            throw error("Expected key");
        }
        return key;
    }

    private Tag readValue() {
        skipWhitespace();
        if (!canRead()) {
            throw error("Expected value");
        }
        char c = peek();
        if (c == '{') {
            return readStruct();
        }
        if (c == '[') {
            return readListOrArray();
        }
        if (c == '"' || c == '\'') {
            return StringTag.m_129297_(readQuoted());
        }
        String token = readUnquoted();
        if (token.isEmpty()) {
            throw error("Expected value");
        }
        return typed(token);
    }

    private static Tag typed(String s) {
        try {
            if (FLOAT.matcher(s).matches()) {
                return FloatTag.valueOf(Float.parseFloat(s.substring(0, s.length() - 1)));
            }
            if (BYTE.matcher(s).matches()) {
                return ByteTag.valueOf(Byte.parseByte(s.substring(0, s.length() - 1)));
            }
            if (LONG.matcher(s).matches()) {
                return LongTag.valueOf(Long.parseLong(s.substring(0, s.length() - 1)));
            }
            if (SHORT.matcher(s).matches()) {
                return ShortTag.valueOf(Short.parseShort(s.substring(0, s.length() - 1)));
            }
            if (INT.matcher(s).matches()) {
                return IntTag.valueOf(Integer.parseInt(s));
            }
            if (DOUBLE.matcher(s).matches()) {
                return DoubleTag.valueOf(Double.parseDouble(s.substring(0, s.length() - 1)));
            }
            if (DOUBLE_NO_SUFFIX.matcher(s).matches()) {
                return DoubleTag.valueOf(Double.parseDouble(s));
            }
            if ("true".equalsIgnoreCase(s)) {
                return ByteTag.valueOf((byte) 1);
            }
            if ("false".equalsIgnoreCase(s)) {
                return ByteTag.valueOf((byte) 0);
            }
        } catch (NumberFormatException e) {
            // out of range: keep it as a string
        }
        return StringTag.m_129297_(s);
    }

    private CompoundTag readStruct() {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skipWhitespace();
        while (canRead() && peek() != '}') {
            String key = readKey();
            expect(':');
            tag.m_128365_(key, readValue());
            skipWhitespace();
            if (canRead() && peek() == ',') {
                pos++;
                skipWhitespace();
            } else {
                break;
            }
        }
        expect('}');
        return tag;
    }

    private Tag readListOrArray() {
        if (pos + 2 < text.length() && text.charAt(pos + 2) == ';' && "BIL".indexOf(text.charAt(pos + 1)) >= 0) {
            char type = text.charAt(pos + 1);
            pos += 3;
            List<Tag> values = readElements();
            return switch (type) {
                case 'B' -> {
                    byte[] data = new byte[values.size()];
                    for (int i = 0; i < data.length; i++) {
                        data[i] = number(values.get(i)).m_7063_();
                    }
                    yield new ByteArrayTag(data);
                }
                case 'I' -> {
                    int[] data = new int[values.size()];
                    for (int i = 0; i < data.length; i++) {
                        data[i] = number(values.get(i)).m_7047_();
                    }
                    yield new IntArrayTag(data);
                }
                default -> {
                    long[] data = new long[values.size()];
                    for (int i = 0; i < data.length; i++) {
                        data[i] = number(values.get(i)).m_7046_();
                    }
                    yield new LongArrayTag(data);
                }
            };
        }
        pos++;
        ListTag list = new ListTag();
        for (Tag value : readElements()) {
            try {
                list.add(value);
            } catch (UnsupportedOperationException e) {
                throw error("Can't insert " + value + " into list of type " + list.m_7264_());
            }
        }
        return list;
    }

    private NumericTag number(Tag tag) {
        if (tag instanceof NumericTag n) {
            return n;
        }
        throw error("Invalid array element " + tag);
    }

    private List<Tag> readElements() {
        List<Tag> values = new ArrayList<>();
        skipWhitespace();
        while (canRead() && peek() != ']') {
            values.add(readValue());
            skipWhitespace();
            if (canRead() && peek() == ',') {
                pos++;
                skipWhitespace();
            } else {
                break;
            }
        }
        expect(']');
        return values;
    }
}
