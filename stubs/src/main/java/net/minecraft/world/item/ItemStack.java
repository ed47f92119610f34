// Stand-in for Minecraft 1.21.1 (not served by any registry here): only what the mod calls, doing the real work.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
    public void shrink(int amount) { count -= amount; }
    public void grow(int amount) { count += amount; }

    public <T> T set(DataComponentType<T> type, T value) {
        components.put(type, value);
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    /**
     * Minecraft returns EMPTY when this stack is empty, but this stub still copies it with the
     * given count.
     */
    public ItemStack copyWithCount(int count) {
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.components.equals(b.components);
    }

    /** How the stand-in server shows a stack: count, item and custom name. */
    @Override
    public String toString() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return getCount() + " " + getItem() + (name == null ? "" : " named " + name.getString());
    }
}
