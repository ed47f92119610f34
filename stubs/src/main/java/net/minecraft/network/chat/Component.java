// Stand-in for Minecraft 1.21.1 (not served by any registry here): only what the mod calls, doing the real work.
package net.minecraft.network.chat;

/** Chat text. A translatable text shows its key, as the game does when no language file has it. */
public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key);
    }
}
