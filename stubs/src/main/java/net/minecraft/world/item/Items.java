// Stand-in for Minecraft 1.21.1 (not served by any registry here): only what the mod calls, doing the real work.
package net.minecraft.world.item;

public class Items {
    public static final Item AIR = register("air");
    public static final Item EMERALD = register("emerald");

    private static Item register(String name) {
        Item item = new Item(new Item.Properties());
        item.id = "minecraft:" + name;
        return item;
    }
}
