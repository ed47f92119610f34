// Stand-in for Minecraft 1.21.1 (not served by any registry here): only what the mod calls, doing the real work.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

/** x y z, each a whole number or ~ (with an offset) relative to the player who runs the command. */
public class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {
    public record Coordinates(double[] values, boolean[] relative) {
    }

    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    /**
     * This stub never checks the position, while Minecraft's getLoadedBlockPos throws a command
     * error when the position is unloaded or outside the world.
     */
    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name) {
        Coordinates c = context.getArgument(name, Coordinates.class);
        ServerPlayer player = context.getSource().getPlayer();
        double[] origin = player == null ? new double[3] : new double[] {player.getX(), player.getY(), player.getZ()};
        int[] pos = new int[3];
        for (int i = 0; i < 3; i++) {
            pos[i] = (int) Math.floor(c.relative()[i] ? origin[i] + c.values()[i] : c.values()[i]);
        }
        return new BlockPos(pos[0], pos[1], pos[2]);
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        double[] values = new double[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                reader.expect(' ');
            }
            relative[i] = reader.canRead() && reader.peek() == '~';
            if (relative[i]) {
                reader.skip();
                if (!reader.canRead() || reader.peek() == ' ') {
                    continue;
                }
            }
            values[i] = relative[i] ? reader.readDouble() : reader.readInt();
        }
        return new Coordinates(values, relative);
    }
}
