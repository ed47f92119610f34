// Stand-in for Minecraft 1.21.1 (not served by any registry here): only what the mod calls, doing the real work.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Typed values by key; a missing key reads as 0, false, "" or an empty tag. */
public class CompoundTag implements Tag {
    final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Tag tag) { values.put(key, tag); }
    public void putDouble(String key, double value) { values.put(key, value); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }
    public void putUUID(String key, UUID value) { values.put(key, value); }

    public double getDouble(String key) { return values.get(key) instanceof Double d ? d : 0; }
    public int getInt(String key) { return values.get(key) instanceof Integer i ? i : 0; }
    public long getLong(String key) { return values.get(key) instanceof Long l ? l : 0; }
    public boolean getBoolean(String key) { return values.get(key) instanceof Boolean b && b; }
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }

    /** A list of compounds (type TAG_COMPOUND), or an empty list. */
    public ListTag getList(String key, int type) {
        // Any type but TAG_COMPOUND gives an empty list here; the game returns a stored list of
        // that element type.
        return type == TAG_COMPOUND && values.get(key) instanceof ListTag l ? l : new ListTag();
    }

    public UUID getUUID(String key) {
        if (values.get(key) instanceof UUID uuid) {
            return uuid;
        }
        throw new IllegalArgumentException("No UUID under key " + key);
    }

    public Set<String> getAllKeys() {
        return values.keySet();
    }
}
