// Stand-in for Minecraft 1.21.1 (not served by any registry here): only what the mod calls, doing the real work.
package net.minecraft.core.component;

/** A kind of data that an ItemStack can carry. */
public final class DataComponentType<T> {
}
