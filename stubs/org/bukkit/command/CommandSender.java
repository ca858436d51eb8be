// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);
}
