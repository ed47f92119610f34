// Stand-in for Minecraft 1.21.1 (not served by any registry here): only what the mod calls, doing the real work.
package net.minecraft.world.level;

/** The server's one world. */
public class Level {
    public final boolean isClientSide = false;
}
