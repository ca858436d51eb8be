// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {

    boolean isOnline();

    void sendActionBar(Component message);

    int getPing();
}
