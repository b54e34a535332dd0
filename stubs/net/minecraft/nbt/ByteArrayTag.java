// Stand-in for Minecraft's ByteArrayTag (not served by any registry).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) {
        this.data = data;
    }

    @Override
    public byte m_7060_() {
        return 7;
    }

    @Override
    public Tag m_6426_() {
        return new ByteArrayTag(data.clone());
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (byte v : data) {
            out.writeByte(v);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[B;");
        for (int i = 0; i < data.length; i++) {
            sb.append(i == 0 ? "" : ",").append(data[i]).append("B");
        }
        return sb.append(']').toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteArrayTag t && Arrays.equals(data, t.data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
