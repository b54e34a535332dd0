// Stand-in for Minecraft's ListTag (not served by any registry).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag() {
    }

    @Override
    public byte m_7060_() {
        return 9;
    }

    public int m_7264_() {
        return type;
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    private void check(Tag tag) {
        if (tag.m_7060_() == 0) {
            throw new UnsupportedOperationException("Can't add an end tag to a list");
        }
        if (type == 0) {
            type = tag.m_7060_();
        } else if (type != tag.m_7060_()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
        }
    }

    @Override
    public Tag set(int index, Tag tag) {
        Tag old = list.get(index);
        if (list.size() == 1) {
            type = 0;
        }
        try {
            check(tag);
        } catch (UnsupportedOperationException e) {
            type = old.m_7060_();
            throw e;
        }
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        check(tag);
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        Tag old = list.remove(index);
        if (list.isEmpty()) {
            type = 0;
        }
        return old;
    }

    public CompoundTag m_128728_(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c) {
            return c;
        }
        return new CompoundTag();
    }

    public double m_128772_(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof DoubleTag t) {
            return t.m_7061_();
        }
        return 0.0;
    }

    public float m_128775_(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof FloatTag t) {
            return t.m_7057_();
        }
        return 0.0F;
    }

    public String m_128778_(int index) {
        if (index < 0 || index >= list.size()) {
            return "";
        }
        Tag tag = list.get(index);
        return tag.m_7060_() == 8 ? tag.m_7916_() : tag.toString();
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag tag : list) {
            copy.add(tag.m_6426_());
        }
        return copy;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : type);
        out.writeInt(list.size());
        for (Tag tag : list) {
            tag.m_6434_(out);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(list.get(i));
        }
        return sb.append(']').toString();
    }
}
