// Stand-in for Minecraft 1.21.1 (not served by any registry here): only what the mod calls, doing the real work.
package net.minecraft.nbt;

/** A value that a CompoundTag can hold under a key: a compound or a list. */
public interface Tag {
    int TAG_COMPOUND = 10;
}
