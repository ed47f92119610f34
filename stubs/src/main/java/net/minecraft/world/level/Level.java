// Stand-in for Minecraft 1.21.1 (not served by any registry here): only what the mod calls, doing the real work.
package net.minecraft.world.level;

import java.util.UUID;

import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.player.Player;

/** The server's one world: it knows the players that are in it. */
public class Level {
    public final boolean isClientSide = false;
    private final PlayerList players;

    public Level(PlayerList players) {
        this.players = players;
    }

    public Player getPlayerByUUID(UUID uuid) {
        return players.getPlayers().stream().filter(p -> p.getUUID().equals(uuid)).findFirst().orElse(null);
    }
}
