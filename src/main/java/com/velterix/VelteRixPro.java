/*
 * Plugin entry point: enabling creates one BenchmarkManager, and each /benchmark command parses an
 * optional intensity from the first argument, ignores any others, and hands the sender and
 * intensity to that manager.
 */
package com.velterix;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

import com.velterix.manager.BenchmarkManager;

public class VelteRixPro extends JavaPlugin {

    private BenchmarkManager benchmarkManager;

    @Override
    public void onEnable() {
        benchmarkManager = new BenchmarkManager(this);
    }

    /** /benchmark [intensity]: 1 by default; false (usage) unless a whole number of at least 1. */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        int intensity;
        try {
            intensity = args.length == 0 ? 1 : Integer.parseInt(args[0]);
        } catch (NumberFormatException e) {
            return false;
        }
        // Zero or less would start no CPU workers; returning false makes the server reply with the
        // usage line.
        if (intensity < 1) return false;
        benchmarkManager.start(sender, intensity);
        return true;
    }
}
