// Stand-in for Minecraft 1.21.1 (not served by any registry here): only what the mod calls, doing the real work.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player {
    private final Level level;
    private final String name;
    private final UUID uuid;
    private final Inventory inventory = new Inventory();
    protected double x = 0, y = 64, z = 0;

    protected Player(Level level, String name) {
        this.level = level;
        this.name = name;
        // as an offline-mode server makes it, so it is the same after a restart
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUUID() { return uuid; }
    public Component getName() { return Component.literal(name); }
    public String getScoreboardName() { return name; }
    public Inventory getInventory() { return inventory; }
    public Level level() { return level; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public void sendSystemMessage(Component message) {
        MinecraftServer.show(name, message.getString());
    }

    /**
     * Only prints; the game throws the stack into the world as an item entity.
     */
    public void drop(ItemStack stack, boolean includeThrowerName) {
        MinecraftServer.show(name, "dropped " + stack);
    }
}
