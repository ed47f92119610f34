// Stand-in for Minecraft 1.21.1 (not served by any registry here): only what the mod calls, doing the real work.
package net.minecraft.nbt;

import java.util.ArrayList;

/** A list of compounds. */
public class ListTag extends ArrayList<CompoundTag> implements Tag {
    public CompoundTag getCompound(int index) {
        return index < size() ? get(index) : new CompoundTag();
    }
}
