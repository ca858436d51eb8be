// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;

public interface Player {

    boolean isOnline();

    void sendActionBar(Component message);
}
