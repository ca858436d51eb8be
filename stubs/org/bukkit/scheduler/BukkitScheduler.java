// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public interface BukkitScheduler {

    void runTaskAsynchronously(JavaPlugin plugin, Runnable task);
}
