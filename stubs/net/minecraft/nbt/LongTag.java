// Stand-in for Minecraft's LongTag (not served by any registry).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) {
        this.data = data;
    }

    public static LongTag valueOf(long data) {
        return new LongTag(data);
    }

    @Override
    public Number m_8103_() {
        return data;
    }

    @Override
    public byte m_7060_() {
        return 4;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeLong(data);
    }

    @Override
    public String toString() {
        return data + "L";
    }
}
