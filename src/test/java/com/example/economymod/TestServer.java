package com.example.economymod;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Test harness: boots the mod through the stand-in server once per JVM (the mod's systems keep static
 * state), in the working folder that surefire gives, and runs console lines as the server's console would.
 */
final class TestServer {
    /**
     * Started once and kept for the whole JVM, so all tests share its players and balances and
     * each test uses names of its own.
     */
    private static MinecraftServer server;

    /** Runs the console lines and returns what players and the console were shown. */
    static synchronized String run(String... lines) {
        // synchronized because System.out is global; two runs at once would capture each other's
        // output.
        PrintStream out = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        System.setOut(new PrintStream(shown, true, StandardCharsets.UTF_8));
        try {
            if (server == null) {
                server = Main.start();
            }
            for (String line : lines) {
                server.runLine(line);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            // Restored even when a line throws, so later output does not vanish into the buffer.
            System.setOut(out);
        }
        return shown.toString(StandardCharsets.UTF_8);
    }

    /** The online player of that name, for calls that no command makes. */
    static ServerPlayer player(String name) {
        return server.getPlayerList().getPlayerByName(name);
    }

    /** Starts the stand-in server as a new process in the folder, types the lines and stop, and returns its output. */
    static String runProcess(Path folder, String... lines) throws Exception {
        // The same java and class path run Main in a new JVM, so static state starts empty and the
        // folder is its working directory.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Main.class.getName())
                .directory(folder.toFile()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Closing the writer ends the input, and the final stop lets the server save before it
        // exits.
        try (Writer console = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            console.write(String.join("\n", lines) + "\nstop\n");
        }
        // Read to the end before waitFor, so a full stdout pipe cannot block the child.
        String shown = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return shown;
    }
}
