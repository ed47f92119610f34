// Stand-in for the Minecraft 1.21.1 dedicated server with NeoForge (not served by any registry here): it does the host's part and no more.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** Starts the server in the working folder, loads each mod on the class path, and reads console lines. */
public class Main {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    public static void main(String[] args) throws Exception {
        MinecraftServer server = start();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = console.readLine(); line != null && !line.trim().equals("stop"); line = console.readLine()) {
            server.runLine(line);
        }
        server.stop();
        System.exit(0);
    }

    public static MinecraftServer start() throws Exception {
        ClassLoader loader = Main.class.getClassLoader();
        for (URL toml : Collections.list(loader.getResources(MODS_TOML))) {
            loadMod(toml, loader);
        }
        MinecraftServer server = new MinecraftServer();
        ServerLifecycleHooks.handleServerAboutToStart(server);
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands()));
        return server;
    }

    /** Constructs the @Mod class of the toml's modId with a mod bus, then registers its @EventBusSubscriber classes. */
    private static void loadMod(URL toml, ClassLoader loader) throws Exception {
        Matcher modId;
        try (var in = toml.openStream()) {
            modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        if (!modId.find()) {
            throw new IllegalStateException("No modId in " + toml);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : classesBeside(toml)) {
            classes.add(Class.forName(name, false, loader));
        }
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId.group(1))) {
                // Only a constructor taking the bus alone is used, so a @Mod class without one
                // fails here; FML also accepts constructors that take the mod container or the
                // dist.
                type.getConstructor(IEventBus.class).newInstance(BusBuilder.builder().build());
            }
        }
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(EventBusSubscriber.class)) {
                // Every @EventBusSubscriber class goes on the game bus here, whatever its modid.
                // NeoForge checks the modid and puts classes marked bus = MOD on the mod's own
                // bus.
                NeoForge.EVENT_BUS.register(type);
            }
        }
    }

    /** The classes in the same jar or folder as the toml. */
    private static List<String> classesBeside(URL toml) throws Exception {
        List<String> files = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            String path = toml.getPath();
            try (JarFile jar = new JarFile(new File(new URL(path.substring(0, path.indexOf("!/"))).toURI()))) {
                jar.stream().map(ZipEntry::getName).forEach(files::add);
            }
        } else {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> walk = Files.walk(root)) {
                walk.map(p -> root.relativize(p).toString().replace(File.separatorChar, '/')).forEach(files::add);
            }
        }
        return files.stream().filter(f -> f.endsWith(".class") && !f.contains("-"))
                .map(f -> f.substring(0, f.length() - ".class".length()).replace('/', '.')).toList();
    }
}
