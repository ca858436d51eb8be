// A plain stand-in server, not Minecraft: ticks, runs tasks, loads the plugin from plugin.yml and
// prints what its one player gets. Args: player name, ping. Input: "/..." as the player, else console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Runs a plain loop at 20 ticks per second in place of a Minecraft server, loading the plugin
 * named in plugin.yml and printing what its single player receives. Each line typed on standard
 * input is queued onto the tick thread and run there, and the caller waits until it finishes.
 */
public class StandInServer implements Server, BukkitScheduler {

    private final Queue<Runnable> mainThreadTasks = new ConcurrentLinkedQueue<>();
    private final ExecutorService asyncTasks = Executors.newCachedThreadPool();
    private final Map<String, String> usages = new HashMap<>();
    private final long[] tickTimes = new long[20];
    private final Thread mainThread = new Thread(this::tickLoop, "Server thread");
    private volatile boolean running = true;
    private volatile double tps = 20;
    private final Player player;
    private final JavaPlugin plugin;

    public StandInServer(String playerName, int ping) throws Exception {
        Bukkit.setServer(this);
        player = new StandInPlayer(playerName, ping);
        Map<String, String> yml = new HashMap<>();
        String command = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                getClass().getResourceAsStream("/plugin.yml"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon).trim(), value = line.substring(colon + 1).trim();
                if (line.startsWith("  ") && !line.startsWith("   ")) usages.put(command = key, "");
                else if (key.equals("usage")) usages.put(command, value);
                else yml.put(key, value);
            }
        }
        plugin = (JavaPlugin) Class.forName(yml.get("main")).getConstructor().newInstance();
        plugin.init(yml.get("name"));
        plugin.onEnable();
        mainThread.start();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args[0], Integer.parseInt(args[1]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (!line.isBlank()) server.command(line.trim());
        }
        server.stop();
    }

    /** Runs a line on the main thread, "/..." as the player, else as the console. */
    public void command(String line) {
        CommandSender sender = line.startsWith("/") ? player : message -> System.out.println(strip(message));
        String[] words = line.replaceFirst("^/", "").split("\\s+");
        String usage = usages.get(words[0]);
        CompletableFuture.runAsync(() -> {
            if (usage == null) sender.sendMessage("Unknown command: " + words[0]);
            else if (!plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length))) {
                sender.sendMessage(usage.replace("<command>", words[0]));
            }
        }, mainThreadTasks::add).join();
    }

    /** Lets running tasks finish, stops ticking and disables the plugin. */
    public void stop() throws InterruptedException {
        asyncTasks.shutdown();
        asyncTasks.awaitTermination(5, TimeUnit.MINUTES);
        running = false;
        mainThread.join();
        plugin.onDisable();
    }

    private void tickLoop() {
        long next = System.nanoTime();
        for (int tick = 0; running; tick++) {
            long now = System.nanoTime();
            if (tick >= 20) tps = 20e9 / (now - tickTimes[tick % 20]);
            tickTimes[tick % 20] = now;
            for (Runnable task; (task = mainThreadTasks.poll()) != null; ) task.run();
            LockSupport.parkNanos((next += 50_000_000) - System.nanoTime());
        }
    }

    /** The last 20 ticks' rate, for all three. */
    @Override
    public double[] getTPS() { return new double[]{tps, tps, tps}; }

    @Override
    public BukkitScheduler getScheduler() { return this; }

    @Override
    public List<Player> getOnlinePlayers() { return List.of(player); }

    /**
     * The plugin argument is ignored and nothing is returned, whereas Bukkit's scheduler returns a
     * BukkitTask that can be cancelled.
     */
    @Override
    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) { asyncTasks.execute(task); }

    private static String strip(String legacyText) { return legacyText.replaceAll("§.", ""); }

    private record StandInPlayer(String name, int ping) implements Player {

        @Override
        public int getPing() { return ping; }

        @Override
        public boolean isOnline() { return true; }

        @Override
        public void sendActionBar(Component message) {
            System.out.println("[" + name + " action bar] " + strip(LegacyComponentSerializer.legacySection().serialize(message)));
        }

        @Override
        public void sendMessage(String message) { System.out.println("[" + name + " chat] " + strip(message)); }
    }
}
