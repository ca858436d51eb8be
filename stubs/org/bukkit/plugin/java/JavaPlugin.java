// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class JavaPlugin {

    private String name;

    public final void init(String name) { this.name = name; }

    public Server getServer() { return Bukkit.getServer(); }

    public File getDataFolder() { return new File("plugins", name); }

    /**
     * Unlike Bukkit's PluginLogger, this logger adds no plugin-name prefix to messages.
     */
    public Logger getLogger() { return Logger.getLogger(name); }

    public void onEnable() {}

    public void onDisable() {}

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
