// Stand-in for Minecraft's ShortTag (not served by any registry).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    private final short data;

    private ShortTag(short data) {
        this.data = data;
    }

    public static ShortTag valueOf(short data) {
        return new ShortTag(data);
    }

    @Override
    public Number m_8103_() {
        return data;
    }

    @Override
    public byte m_7060_() {
        return 2;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeShort(data);
    }

    @Override
    public String toString() {
        return data + "s";
    }
}
