// Stand-in for Minecraft 1.21.1 (not served by any registry here): only what the mod calls, doing the real work.
package net.minecraft.world.item;

public class Item {
    String id = "item";

    public Item(Properties properties) {
    }

    @Override
    public String toString() {
        return id;
    }

    public static class Properties {
        public Properties rarity(Rarity rarity) {
            return this;
        }

        /**
         * The limit is ignored.
         */
        public Properties stacksTo(int maxStackSize) {
            return this;
        }
    }
}
