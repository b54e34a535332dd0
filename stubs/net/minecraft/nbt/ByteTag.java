// Stand-in for Minecraft's ByteTag (not served by any registry).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) {
        this.data = data;
    }

    public static ByteTag valueOf(byte data) {
        // A new tag is made on each call; Minecraft returns a cached instance for each byte value.
        return new ByteTag(data);
    }

    @Override
    public Number m_8103_() {
        return data;
    }

    @Override
    public byte m_7060_() {
        return 1;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeByte(data);
    }

    @Override
    public String toString() {
        return data + "b";
    }
}
