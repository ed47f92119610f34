// Stand-in for Minecraft 1.21.1 (not served by any registry here): only what the mod calls, doing the real work.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

/** Writes a CompoundTag as typed entries (type byte, key, value; 0 ends a compound) and reads it back. */
public class NbtIo {
    private static final byte END = 0, INT = 3, LONG = 4, DOUBLE = 6, STRING = 8, LIST = 9, COMPOUND = 10, BOOLEAN = 1, UUID_TAG = 11;

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte type = in.readByte(); type != END; type = in.readByte()) {
            String key = in.readUTF();
            tag.values.put(key, switch (type) {
                case BOOLEAN -> in.readBoolean();
                case INT -> in.readInt();
                case LONG -> in.readLong();
                case DOUBLE -> in.readDouble();
                case STRING -> in.readUTF();
                case UUID_TAG -> new UUID(in.readLong(), in.readLong());
                case COMPOUND -> read(in);
                case LIST -> {
                    ListTag list = new ListTag();
                    for (int i = in.readInt(); i > 0; i--) {
                        list.add(read(in));
                    }
                    yield list;
                }
                default -> throw new IOException("Unknown tag type " + type);
            });
        }
        return tag;
    }

    /**
     * Unlike Minecraft's NbtIo, this writes no root type byte or name before the entries, and read
     * expects none, so the bytes do not match the game's NBT layout.
     */
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        for (Map.Entry<String, Object> entry : tag.values.entrySet()) {
            Object value = entry.getValue();
            out.writeByte(value instanceof Boolean ? BOOLEAN : value instanceof Integer ? INT : value instanceof Long ? LONG
                    : value instanceof Double ? DOUBLE : value instanceof String ? STRING : value instanceof UUID ? UUID_TAG
                    : value instanceof ListTag ? LIST : COMPOUND);
            out.writeUTF(entry.getKey());
            if (value instanceof Boolean b) out.writeBoolean(b);
            else if (value instanceof Integer i) out.writeInt(i);
            else if (value instanceof Long l) out.writeLong(l);
            else if (value instanceof Double d) out.writeDouble(d);
            else if (value instanceof String s) out.writeUTF(s);
            else if (value instanceof UUID u) {
                // A UUID here is two longs under its own type byte, while Minecraft stores it as
                // an int array of four ints.
                out.writeLong(u.getMostSignificantBits());
                out.writeLong(u.getLeastSignificantBits());
            } else if (value instanceof ListTag list) {
                // Minecraft writes the element type byte before a list's length, but this stub
                // writes only the length.
                out.writeInt(list.size());
                for (CompoundTag element : list) {
                    write(element, out);
                }
            } else write((CompoundTag) value, out);
        }
        out.writeByte(END);
    }
}
