/*
 * Formats benchmark status text with legacy section-sign color codes and shows it on a player's
 * action bar. Every public method ends in send, which skips null or offline players and turns the
 * legacy string into an Adventure component. sendProgress first builds a 20-cell bar and a TPS
 * color code.
 */
package com.velterix.util;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;

public class ActionBarUtil {

    /**
     * legacySection parses § codes, matching the §-prefixed strings built throughout this class.
     */
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();

    /**
     * Send an action bar message to a player using the Adventure API.
     */
    public static void send(Player player, String message) {
        if (player == null || !player.isOnline()) return;
        Component component = LEGACY.deserialize(message);
        player.sendActionBar(component);
    }

    /**
     * Build and send a benchmark progress action bar.
     */
    public static void sendProgress(Player player, String phase, String phaseColor,
                                     int percent, double currentTps) {
        String bar = buildBar(percent);
        String tpsColorCode = tpsColor(currentTps);

        String message = phaseColor + "[" + phase + "] "
                + bar + " §f" + percent + "% §7| §fTPS: " + tpsColorCode
                + String.format("%.1f", currentTps);

        send(player, message);
    }

    /**
     * Send a preparing message.
     */
    public static void sendPreparing(Player player) {
        send(player, "§6§l[VelteRixPro] §eInitializing benchmark system...");
    }

    /**
     * Send a completion message.
     */
    public static void sendCompleted(Player player) {
        send(player, "§a§l✔ Benchmark Complete! §fCheck chat for results.");
    }

    private static String buildBar(int percent) {
        int total = 20;
        // Rounds to the nearest cell: 37% gives 0.37 * 20 = 7.4, so 7 filled and 13 empty; above
        // 100% empty goes negative, which the Math.max below turns into zero repeats.
        int filled = Math.round((percent / 100f) * total);
        int empty  = total - filled;

        StringBuilder sb = new StringBuilder();
        sb.append("§a");                         // green prefix
        sb.append("█".repeat(Math.max(0, filled)));
        sb.append("§8");                         // dark gray
        sb.append("░".repeat(Math.max(0, empty)));
        return sb.toString();
    }

    private static String tpsColor(double tps) {
        // 19 TPS and above is green, 15 up to 19 yellow, anything lower red.
        if (tps >= 19.0) return "§a";
        if (tps >= 15.0) return "§e";
        return "§c";
    }
}
