// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    String getName();

    boolean isOp();

    boolean hasPermission(String name);
}
