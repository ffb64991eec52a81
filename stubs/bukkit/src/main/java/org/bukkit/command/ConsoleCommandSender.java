// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.command;

import org.bukkit.ChatColor;

/** The server console: an op with every permission. */
public class ConsoleCommandSender implements CommandSender {

    @Override
    public void sendMessage(String message) {
        System.out.println("[console] " + ChatColor.stripColor(message));
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }
}
