// Stand-in for Minecraft 1.21.1 (not served by any registry here): only what the mod calls, doing the real work.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command: a player, or the console (no player, permission level 4). */
public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public ServerPlayer getPlayer() { return player; }
    public boolean isPlayer() { return player != null; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        // allowLogging is ignored; Minecraft also tells other operators when it is true.
        send(message.get());
    }

    public void sendFailure(Component message) {
        send(message);
    }

    private void send(Component message) {
        if (player != null) {
            player.sendSystemMessage(message);
        } else {
            MinecraftServer.show("console", message.getString());
        }
    }
}
