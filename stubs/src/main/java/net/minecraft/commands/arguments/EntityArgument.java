// Stand-in for Minecraft 1.21.1 (not served by any registry here): only what the mod calls, doing the real work.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** One player, by name; the player must be online when the command runs. */
public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument player() {
        return new EntityArgument();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        ServerPlayer player = ServerLifecycleHooks.getCurrentServer().getPlayerList()
                .getPlayerByName(context.getArgument(name, String.class));
        if (player == null) {
            throw new CommandSyntaxException("No player was found");
        }
        return player;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Only a bare name is read; selectors such as @s fail here, unlike the game.
        String name = reader.readUnquotedString();
        if (name.isEmpty()) {
            throw new CommandSyntaxException("Expected a player name");
        }
        return name;
    }
}
