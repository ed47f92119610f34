// Stand-in for NeoForge (not served by any registry here): only what the mod and the stand-in server use.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

/**
 * Carries no server, unlike NeoForge's.
 */
public class ServerStartingEvent extends Event {
}
