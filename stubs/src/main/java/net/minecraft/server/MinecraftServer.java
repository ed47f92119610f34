// Stand-in for the Minecraft 1.21.1 dedicated server with NeoForge (not served by any registry here): it does the host's part and no more.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** The server: its players, its ticks, its commands, and the console lines that drive them. */
public class MinecraftServer {
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final PlayerList playerList = new PlayerList();
    private final Level level = new Level();
    private final Map<String, ServerPlayer> knownPlayers = new HashMap<>();
    private final Set<String> operators = new HashSet<>();
    private int tickCount;

    public int getTickCount() { return tickCount; }
    public PlayerList getPlayerList() { return playerList; }
    public CommandDispatcher<CommandSourceStack> getCommands() { return commands; }

    /** Prints what a player or the console is shown, without the game's § formatting codes. */
    public static void show(String to, String text) {
        System.out.println("[" + to + "] " + text.replaceAll("§.", ""));
    }

    /** Runs one console line: join, leave, op, give, look, tick, /COMMAND, or NAME /COMMAND. */
    public void runLine(String line) {
        String[] words = line.trim().split(" +");
        try {
            if (words[0].isEmpty()) {
                return;
            }
            if (words[0].startsWith("/")) {
                runCommand(new CommandSourceStack(null, 4), line.trim().substring(1));
                return;
            }
            switch (words[0]) {
                case "join" -> join(words[1]);
                case "leave" -> leave(online(words[1]));
                case "op" -> {
                    operators.add(words[1]);
                    show("console", "Made " + words[1] + " a server operator");
                }
                case "give" -> give(online(words[1]), Integer.parseInt(words[2]));
                case "look" -> look(online(words[1]));
                case "tick" -> tick(Integer.parseInt(words[1]));
                default -> {
                    String command = line.trim().substring(words[0].length()).trim();
                    if (!command.startsWith("/")) {
                        throw new IllegalArgumentException("Unknown console line");
                    }
                    ServerPlayer player = online(words[0]);
                    runCommand(new CommandSourceStack(player, operators.contains(words[0]) ? 4 : 0), command.substring(1));
                }
            }
        } catch (RuntimeException e) {
            show("console", "Cannot run '" + line.trim() + "': " + e.getMessage());
        }
    }

    public void stop() {
        // Only the stopping event is posted. The game also saves the world and posts
        // ServerStoppedEvent afterwards.
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
    }

    private ServerPlayer online(String name) {
        ServerPlayer player = playerList.getPlayerByName(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private void runCommand(CommandSourceStack source, String command) {
        try {
            commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
        }
    }

    /** A player who leaves and joins again keeps inventory and position while the server runs. */
    private void join(String name) {
        if (playerList.getPlayerByName(name) != null) {
            throw new IllegalArgumentException(name + " is already online");
        }
        ServerPlayer player = knownPlayers.computeIfAbsent(name, n -> new ServerPlayer(level, n));
        playerList.getPlayers().add(player);
        System.out.println(name + " joined the game");
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void leave(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerList.getPlayers().remove(player);
        System.out.println(player.getScoreboardName() + " left the game");
    }

    private void give(ServerPlayer player, int count) {
        ItemStack stack = new ItemStack(Items.EMERALD, count);
        show("console", "Gave " + count + " " + Items.EMERALD + " to " + player.getScoreboardName());
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }

    private void look(ServerPlayer player) {
        show("console", player.getScoreboardName() + " is at " + player.getX() + " " + player.getY() + " " + player.getZ());
        List<ItemStack> items = player.getInventory().items;
        for (int slot = 0; slot < items.size(); slot++) {
            if (!items.get(slot).isEmpty()) {
                show("console", "slot " + slot + ": " + items.get(slot));
            }
        }
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tickCount++;
            // Only the Post event is posted for each tick. NeoForge also posts ServerTickEvent.Pre
            // before each tick.
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        }
    }
}
