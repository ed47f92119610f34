// Stand-in for NeoForge (not served by any registry here): only what the mod and the stand-in server use.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    /** The game's event bus: a real bus from net.neoforged:bus. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
