// Stand-in for Minecraft's IntTag (not served by any registry).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    public static IntTag valueOf(int data) {
        return new IntTag(data);
    }

    @Override
    public Number m_8103_() {
        return data;
    }

    @Override
    public byte m_7060_() {
        return 3;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeInt(data);
    }

    @Override
    public String toString() {
        return data + "";
    }
}
