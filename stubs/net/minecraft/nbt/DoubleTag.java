// Stand-in for Minecraft's DoubleTag (not served by any registry).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) {
        this.data = data;
    }

    public static DoubleTag valueOf(double data) {
        return new DoubleTag(data);
    }

    @Override
    public Number m_8103_() {
        return data;
    }

    @Override
    public byte m_7060_() {
        return 6;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeDouble(data);
    }

    @Override
    public String toString() {
        return data + "d";
    }
}
