// Stand-in for NeoForge (not served by any registry here): only what the mod and the stand-in server use.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /**
     * Posts no ServerAboutToStartEvent, unlike NeoForge.
     */
    public static void handleServerAboutToStart(MinecraftServer server) {
        currentServer = server;
    }
}
