// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

    /** TPS over the last 1, 5 and 15 minutes. */
    double[] getTPS();

    BukkitScheduler getScheduler();

    Collection<? extends Player> getOnlinePlayers();
}
