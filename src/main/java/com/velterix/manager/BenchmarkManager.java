/*
 * Measures the machine in five phases on an async scheduler thread: timed CPU arithmetic across
 * intensity threads, 500 MB of 1 MB allocations with GC pauses tracked, a synced 64 MB file write
 * and read, PHASE_SECONDS of TPS sampling, and the online players' mean ping. A single TpsMonitor
 * is sampled on every progress update, so CPU-phase TPS reflects load, and it is reset only before
 * the stability phase. Scores go through ScoreCalculator into a BenchmarkResult that report()
 * prints.
 */
package com.velterix.manager;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.LongAdder;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import com.velterix.score.ScoreCalculator;
import com.velterix.util.ActionBarUtil;
import com.velterix.util.TpsMonitor;

/**
 * Runs the benchmark off the main thread: CPU, RAM, disk, TPS stability and ping, then reports.
 */
public class BenchmarkManager {

    /**
     * Length of the CPU and stability phases: watch() takes two samples per second for this long,
     * and the CPU op count is divided by it.
     */
    private static final int PHASE_SECONDS = 3;
    /**
     * Disk file size in MB; DISK_MB << 20 is its byte count, 67,108,864.
     */
    private static final int DISK_MB = 64;

    private final JavaPlugin plugin;
    private final ScoreCalculator calculator = new ScoreCalculator();
    /**
     * Each CPU worker writes its final value to this volatile field, so the JIT cannot treat the
     * arithmetic loop as dead code.
     */
    private volatile long sink;

    public BenchmarkManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void start(CommandSender sender, int intensity) {
        // Non-player senders such as the console give null, so ActionBarUtil shows them nothing
        // while chat output still goes to sender.
        Player player = sender instanceof Player ? (Player) sender : null;
        ActionBarUtil.sendPreparing(player);
        // run() sleeps and joins threads for many seconds; on the server thread that would stall
        // ticks, and the TPS figures would only measure the stall.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                run(sender, player, intensity);
            } catch (Exception e) {
                // Only Exceptions, such as disk IOExceptions, arrive here; an Error outside the
                // RAM loop escapes this catch.
                sender.sendMessage("§cBenchmark failed: " + e);
            }
        });
    }

    private void run(CommandSender sender, Player player, int intensity) throws Exception {
        TpsMonitor monitor = new TpsMonitor();
        BenchmarkResult result = new BenchmarkResult();

        // CPU: one arithmetic worker per intensity level while TPS is sampled
        LongAdder ops = new LongAdder();
        long end = System.nanoTime() + PHASE_SECONDS * 1_000_000_000L;
        List<Thread> workers = new ArrayList<>();
        for (int i = 0; i < intensity; i++) {
            Thread worker = new Thread(() -> {
                long x = 1;
                while (System.nanoTime() < end) {
                    for (int j = 0; j < 100_000; j++) x = x * 31 + j;
                    // Ops are counted in batches of 100,000 and the deadline is checked only
                    // between batches, so a worker may overrun it by one batch.
                    ops.add(100_000);
                }
                sink = x;
            });
            worker.start();
            workers.add(worker);
        }
        // This thread samples TPS while the workers run; joining afterwards waits for batches
        // still in progress.
        watch(player, monitor, "CPU", "§c");
        for (Thread worker : workers) worker.join();
        result.setCpuThrottleDrop(monitor.getThrottleDropPercent());
        result.setCpuScore(calculator.calculateCpuScore(ops.sum() / PHASE_SECONDS, result.getCpuThrottleDrop(), intensity));

        // RAM: allocate 500 MB in steps, keeping the longest GC pause seen
        List<byte[]> held = new ArrayList<>();
        double maxGcPauseMs = 0;
        try {
            for (int step = 1; step <= 10; step++) {
                long[] before = gcCountAndTime();
                // 50 arrays of 1 << 20 bytes add 50 MB per step, 500 MB over 10 steps; held keeps
                // them reachable so none can be collected.
                for (int i = 0; i < 50; i++) held.add(new byte[1 << 20]);
                long[] after = gcCountAndTime();
                if (after[0] > before[0]) {
                    // Mean pause per collection in the step: 2 more collections adding 90 ms give
                    // 45 ms; steps without a collection are skipped.
                    maxGcPauseMs = Math.max(maxGcPauseMs, (after[1] - before[1]) / (double) (after[0] - before[0]));
                }
                progress(player, monitor, "RAM", "§b", step * 10);
            }
        } catch (OutOfMemoryError e) {
            // The heap holds no more: the score counts what was allocated
        }
        Runtime runtime = Runtime.getRuntime();
        // Heap in use over the heap maximum, taken while held is still full: 600 MB used of 2,000
        // MB gives 0.3.
        double heapUsageRatio = (runtime.totalMemory() - runtime.freeMemory()) / (double) runtime.maxMemory();
        result.setRamScore(calculator.calculateRamScore(held.size(), maxGcPauseMs, heapUsageRatio));
        held.clear();

        // Disk: write a file in the data folder, read it back, remove it
        Path folder = Files.createDirectories(plugin.getDataFolder().toPath());
        Path file = Files.createTempFile(folder, "benchmark", ".tmp");
        long start = System.nanoTime();
        // DSYNC makes the write reach the storage device before returning, so the timing covers
        // the device and not just the OS cache.
        Files.write(file, new byte[DISK_MB << 20], StandardOpenOption.DSYNC);
        // 64 MB written in 0.5 s gives 128 MB/s.
        double writeSpeedMBps = DISK_MB / secondsSince(start);
        progress(player, monitor, "Disk", "§e", 50);
        start = System.nanoTime();
        Files.readAllBytes(file);
        double readSpeedMBps = DISK_MB / secondsSince(start);
        Files.delete(file);
        progress(player, monitor, "Disk", "§e", 100);
        result.setDiskScore(calculator.calculateDiskScore(writeSpeedMBps, readSpeedMBps));

        // Stability: TPS alone
        monitor.reset();
        watch(player, monitor, "Stability", "§a");
        result.setAvgTps(monitor.getAverage());
        result.setMinTps(monitor.getMin());
        result.setStabilityScore(calculator.calculateStabilityScore(result.getAvgTps(), result.getMinTps(), monitor.getStandardDeviation()));

        // Ping: average of the online players
        result.setAvgPing(plugin.getServer().getOnlinePlayers().stream().mapToInt(Player::getPing).average().orElse(0));
        progress(player, monitor, "Ping", "§d", 100);

        // Each estimate is a {low, high} pair: high goes into the result, and report() prints both
        // bounds.
        int[] players = calculator.estimatePlayerCapacity(result.getCpuScore(), result.getStabilityScore());
        int[] plugins = calculator.estimatePluginCapacity(result.getCpuScore(), result.getRamScore());
        result.setEstimatedPlayers(players[1]);
        result.setEstimatedPlugins(plugins[1]);
        ActionBarUtil.sendCompleted(player);
        report(sender, result, players, plugins);
    }

    private void report(CommandSender sender, BenchmarkResult result, int[] players, int[] plugins) {
        long total = result.getTotalScore();
        sender.sendMessage("§6§l[VelteRixPro] §eBenchmark Results");
        sender.sendMessage(scoreLine("CPU", result.getCpuScore(), 300_000));
        sender.sendMessage(scoreLine("RAM", result.getRamScore(), 300_000));
        sender.sendMessage(scoreLine("Disk", result.getDiskScore(), 200_000));
        sender.sendMessage(scoreLine("Stability", result.getStabilityScore(), 200_000));
        sender.sendMessage(scoreLine("Total", total, 1_000_000) + " " + calculator.getGrade(total));
        sender.sendMessage(String.format("§7TPS: §favg %.1f, min %.1f §7| Throttle drop: §f%.1f%%",
                result.getAvgTps(), result.getMinTps(), result.getCpuThrottleDrop()));
        sender.sendMessage(String.format("§7Ping: §f%.0f ms %s §7(%d/100)", result.getAvgPing(),
                calculator.getPingLabel(result.getAvgPing()), calculator.calculatePingScore(result.getAvgPing())));
        sender.sendMessage("§7Capacity: §f" + players[0] + "-" + result.getEstimatedPlayers() + " players§7, §f"
                + plugins[0] + "-" + result.getEstimatedPlugins() + " plugins");
        plugin.getLogger().info("Benchmark total " + total + ", grade " + calculator.getGradeRaw(total));
    }

    private String scoreLine(String name, long score, long maxScore) {
        return "§7" + name + ": " + calculator.scoreColor(score, maxScore) + calculator.formatScore(score)
                + "§7/" + calculator.formatScore(maxScore);
    }

    /** Samples TPS twice a second for the phase's length, showing progress. */
    private void watch(Player player, TpsMonitor monitor, String phase, String color) throws InterruptedException {
        for (int i = 1; i <= PHASE_SECONDS * 2; i++) {
            Thread.sleep(500);
            // Integer division puts the last sample at exactly 100: with 3 s, i = 1..6 gives 16,
            // 33, 50, 66, 83, 100.
            progress(player, monitor, phase, color, i * 50 / PHASE_SECONDS);
        }
    }

    private void progress(Player player, TpsMonitor monitor, String phase, String color, int percent) {
        monitor.sample();
        ActionBarUtil.sendProgress(player, phase, color, percent, monitor.getCurrent());
    }

    /**
     * Totals since JVM start over all collectors, as {collections, milliseconds}; run() compares
     * two calls to isolate one step.
     */
    private static long[] gcCountAndTime() {
        long count = 0, timeMs = 0;
        for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
            count += gc.getCollectionCount();
            timeMs += gc.getCollectionTime();
        }
        return new long[]{count, timeMs};
    }

    private static double secondsSince(long startNanos) {
        return (System.nanoTime() - startNanos) / 1e9;
    }
}
