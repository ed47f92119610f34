// Stand-in for Minecraft 1.21.1 (not served by any registry here): only what the mod calls, doing the real work.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** A player's 36 slots. */
public class Inventory {
    /**
     * Every item stacks to 64; the game uses each item's own stack limit.
     */
    private static final int MAX_STACK_SIZE = 64;
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));

    /**
     * Merges the stack into stacks of the same item and name, then fills empty slots; what does not fit
     * stays in the given stack. Says whether all of it went in.
     */
    public boolean add(ItemStack stack) {
        for (ItemStack slot : items) {
            if (!stack.isEmpty() && !slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(stack.getCount(), MAX_STACK_SIZE - slot.getCount());
                slot.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int moved = Math.min(stack.getCount(), MAX_STACK_SIZE);
                items.set(i, stack.copyWithCount(moved));
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }
}
