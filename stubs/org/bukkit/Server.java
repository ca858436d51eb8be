// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit;

public interface Server {

    /** TPS over the last 1, 5 and 15 minutes. */
    double[] getTPS();
}
