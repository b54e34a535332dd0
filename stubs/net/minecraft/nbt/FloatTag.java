// Stand-in for Minecraft's FloatTag (not served by any registry).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) {
        this.data = data;
    }

    public static FloatTag valueOf(float data) {
        return new FloatTag(data);
    }

    @Override
    public Number m_8103_() {
        return data;
    }

    @Override
    public byte m_7060_() {
        return 5;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeFloat(data);
    }

    @Override
    public String toString() {
        return data + "f";
    }
}
