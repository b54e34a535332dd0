// Stand-in for Minecraft's CompoundTag (not served by any registry).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class CompoundTag implements Tag {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    /**
     * Keys keep insertion order here, so write, copy and toString follow it; Minecraft keeps them
     * in a hash map with no set order.
     */
    private final Map<String, Tag> tags;

    public CompoundTag() {
        this(new LinkedHashMap<>());
    }

    private CompoundTag(Map<String, Tag> tags) {
        this.tags = tags;
    }

    @Override
    public byte m_7060_() {
        return 10;
    }

    public Set<String> m_128431_() {
        return tags.keySet();
    }

    public boolean m_128456_() {
        return tags.isEmpty();
    }

    public Tag m_128365_(String key, Tag value) {
        if (value == null) {
            throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        }
        return tags.put(key, value);
    }

    public void m_128344_(String key, byte value) {
        tags.put(key, ByteTag.valueOf(value));
    }

    public void m_128376_(String key, short value) {
        tags.put(key, ShortTag.valueOf(value));
    }

    public void m_128405_(String key, int value) {
        tags.put(key, IntTag.valueOf(value));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, LongTag.valueOf(value));
    }

    public void m_128350_(String key, float value) {
        tags.put(key, FloatTag.valueOf(value));
    }

    public void m_128347_(String key, double value) {
        tags.put(key, DoubleTag.valueOf(value));
    }

    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, ByteTag.valueOf((byte) (value ? 1 : 0)));
    }

    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public void m_128388_(String key, long[] value) {
        tags.put(key, new LongArrayTag(value));
    }

    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    public byte m_128435_(String key) {
        Tag tag = tags.get(key);
        return tag == null ? 0 : tag.m_7060_();
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public boolean m_128425_(String key, int type) {
        int id = m_128435_(key);
        if (id == type) {
            return true;
        }
        return type == 99 && id >= 1 && id <= 6;
    }

    public boolean m_128403_(String key) {
        Tag tag = tags.get(key);
        return tag instanceof IntArrayTag a && a.m_128648_().length == 4;
    }

    public UUID m_128342_(String key) {
        Tag tag = tags.get(key);
        if (!(tag instanceof IntArrayTag a) || a.m_128648_().length != 4) {
            throw new IllegalArgumentException("Expected UUID-Tag to be of length 4, but found " + tag);
        }
        int[] v = a.m_128648_();
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    private NumericTag number(String key) {
        return tags.get(key) instanceof NumericTag n ? n : null;
    }

    public byte m_128445_(String key) {
        NumericTag n = number(key);
        return n == null ? 0 : n.m_7063_();
    }

    public short m_128448_(String key) {
        NumericTag n = number(key);
        return n == null ? 0 : n.m_7053_();
    }

    public int m_128451_(String key) {
        NumericTag n = number(key);
        return n == null ? 0 : n.m_7047_();
    }

    public long m_128454_(String key) {
        NumericTag n = number(key);
        return n == null ? 0L : n.m_7046_();
    }

    public float m_128457_(String key) {
        NumericTag n = number(key);
        return n == null ? 0.0F : n.m_7057_();
    }

    public double m_128459_(String key) {
        NumericTag n = number(key);
        return n == null ? 0.0 : n.m_7061_();
    }

    public boolean m_128471_(String key) {
        return m_128445_(key) != 0;
    }

    public String m_128461_(String key) {
        Tag tag = tags.get(key);
        return tag instanceof StringTag ? tag.m_7916_() : "";
    }

    public long[] m_128467_(String key) {
        return tags.get(key) instanceof LongArrayTag t ? t.m_128851_() : new long[0];
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag t ? t : new CompoundTag();
    }

    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag list) {
            if (list.isEmpty() || list.m_7264_() == type) {
                return list;
            }
        }
        return new ListTag();
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    @Override
    public CompoundTag m_6426_() {
        Map<String, Tag> copy = new LinkedHashMap<>();
        tags.forEach((k, v) -> copy.put(k, v.m_6426_()));
        return new CompoundTag(copy);
    }

    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            Tag value = e.getValue();
            if (value instanceof CompoundTag sub && tags.get(e.getKey()) instanceof CompoundTag mine) {
                mine.m_128391_(sub);
            } else {
                tags.put(e.getKey(), value.m_6426_());
            }
        }
        return this;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().m_6434_(out);
        }
        out.writeByte(0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        // Entries print in insertion order; Minecraft's string form sorts the keys first.
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            String key = e.getKey();
            sb.append(SIMPLE_KEY.matcher(key).matches() ? key : StringTag.m_129303_(key)).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof CompoundTag t && tags.equals(t.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }
}
