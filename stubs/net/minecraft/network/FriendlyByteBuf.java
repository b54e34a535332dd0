// Stand-in for Minecraft's FriendlyByteBuf (not served by any registry).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft's FriendlyByteBuf, which extends Netty's ByteBuf, this stub only wraps a
 * ByteBuf and forwards a few of its methods, so it has no other ByteBuf methods.
 */
public class FriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public boolean release() {
        return source.release();
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            source.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = source.readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((b & 128) == 128);
        return value;
    }

    public FriendlyByteBuf m_130103_(long value) {
        while ((value & -128L) != 0L) {
            source.writeByte((int) (value & 127L) | 128);
            value >>>= 7;
        }
        source.writeByte((int) value);
        return this;
    }

    public long m_130258_() {
        long value = 0L;
        int shift = 0;
        byte b;
        do {
            b = source.readByte();
            value |= (long) (b & 127) << shift;
            shift += 7;
            if (shift > 70) {
                throw new RuntimeException("VarLong too big");
            }
        } while ((b & 128) == 128);
        return value;
    }

    public FriendlyByteBuf m_130070_(String text) {
        return m_130072_(text, MAX_STRING_LENGTH);
    }

    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        if (text.length() > maxLength) {
            throw new EncoderException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int maxBytes = maxLength * 3;
        if (bytes.length > maxBytes) {
            throw new EncoderException("String too big (was " + bytes.length + " bytes encoded, max " + maxBytes + ")");
        }
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String m_130136_(int maxLength) {
        int maxBytes = maxLength * 3;
        int length = m_130242_();
        if (length > maxBytes) {
            throw new DecoderException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxBytes + ")");
        }
        if (length < 0) {
            throw new DecoderException("The received encoded string buffer length is less than zero! Weird string!");
        }
        if (length > source.readableBytes()) {
            throw new DecoderException("Not enough bytes in buffer, expected " + length + ", but got " + source.readableBytes());
        }
        String text = source.toString(source.readerIndex(), length, StandardCharsets.UTF_8);
        source.readerIndex(source.readerIndex() + length);
        if (text.length() > maxLength) {
            throw new DecoderException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    public FriendlyByteBuf m_130077_(UUID uuid) {
        source.writeLong(uuid.getMostSignificantBits());
        source.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() {
        return new UUID(source.readLong(), source.readLong());
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        source.writeLong(pos.m_121878_());
        return this;
    }

    public BlockPos m_130135_() {
        return BlockPos.m_122022_(source.readLong());
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130070_(id.toString());
    }

    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130136_(MAX_STRING_LENGTH));
    }

    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) {
            source.writeByte(0);
            return this;
        }
        try {
            NbtIo.m_128941_(tag, new ByteBufOutputStream(source));
        } catch (IOException e) {
            throw new EncoderException(e);
        }
        return this;
    }

    public CompoundTag m_130260_() {
        int start = source.readerIndex();
        if (source.readByte() == 0) {
            return null;
        }
        source.readerIndex(start);
        try {
            return NbtIo.m_128928_(new ByteBufInputStream(source));
        } catch (IOException e) {
            throw new EncoderException(e);
        }
    }

    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack.m_41619_()) {
            source.writeBoolean(false);
            return this;
        }
        source.writeBoolean(true);
        // Minecraft writes the item as its numeric registry id in VarInt form. This stub writes
        // the item's ResourceLocation as a length-prefixed UTF-8 string instead, so the bytes
        // differ from the real format.
        m_130085_(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
        source.writeByte(stack.m_41613_());
        m_130079_(stack.m_41783_());
        return this;
    }

    public ItemStack m_130267_() {
        if (!source.readBoolean()) {
            return ItemStack.f_41583_;
        }
        // Reads the item back as a ResourceLocation string to match the write above, where
        // Minecraft reads a VarInt registry id. A null item gives the empty stack, but the tag is
        // still read so the reader stays aligned.
        Item item = BuiltInRegistries.f_257033_.m_7745_(m_130281_());
        int count = source.readByte();
        ItemStack stack = item == null ? ItemStack.f_41583_ : new ItemStack(item, count);
        CompoundTag tag = m_130260_();
        if (item != null) {
            stack.m_41751_(tag);
        }
        return stack;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeByte(int value) {
        source.writeByte(value);
        return this;
    }

    public byte readByte() {
        return source.readByte();
    }

    public short readUnsignedByte() {
        return source.readUnsignedByte();
    }

    public FriendlyByteBuf writeInt(int value) {
        source.writeInt(value);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeLong(long value) {
        source.writeLong(value);
        return this;
    }

    public long readLong() {
        return source.readLong();
    }

    public FriendlyByteBuf writeFloat(float value) {
        source.writeFloat(value);
        return this;
    }

    public float readFloat() {
        return source.readFloat();
    }

    public FriendlyByteBuf writeDouble(double value) {
        source.writeDouble(value);
        return this;
    }

    public double readDouble() {
        return source.readDouble();
    }
}
