// Stand-in for Minecraft's NbtIo (not served by any registry).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        tag.m_6434_(out);
    }

    public static CompoundTag m_128928_(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type == 0) {
            return null;
        }
        in.readUTF();
        Tag tag = readPayload(in, type, 0);
        if (tag instanceof CompoundTag compound) {
            return compound;
        }
        throw new IOException("Root tag must be a named compound tag");
    }

    private static Tag readPayload(DataInput in, byte type, int depth) throws IOException {
        if (depth > 512) {
            throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        }
        switch (type) {
            case 1: return ByteTag.valueOf(in.readByte());
            case 2: return ShortTag.valueOf(in.readShort());
            case 3: return IntTag.valueOf(in.readInt());
            case 4: return LongTag.valueOf(in.readLong());
            case 5: return FloatTag.valueOf(in.readFloat());
            case 6: return DoubleTag.valueOf(in.readDouble());
            case 7: {
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                return new ByteArrayTag(data);
            }
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: {
                byte elementType = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    list.add(readPayload(in, elementType, depth + 1));
                }
                return list;
            }
            case 10: {
                CompoundTag compound = new CompoundTag();
                byte t;
                while ((t = in.readByte()) != 0) {
                    String key = in.readUTF();
                    compound.m_128365_(key, readPayload(in, t, depth + 1));
                }
                return compound;
            }
            case 11: {
                int[] data = new int[in.readInt()];
                for (int i = 0; i < data.length; i++) {
                    data[i] = in.readInt();
                }
                return new IntArrayTag(data);
            }
            case 12: {
                long[] data = new long[in.readInt()];
                for (int i = 0; i < data.length; i++) {
                    data[i] = in.readLong();
                }
                return new LongArrayTag(data);
            }
            default: throw new IOException("Invalid tag id: " + type);
        }
    }
}
