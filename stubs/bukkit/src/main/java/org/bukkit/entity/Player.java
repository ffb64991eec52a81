// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

/** A player on the console server; ops hold every permission. */
public class Player implements CommandSender {

    private final String name;
    private final Server server;
    private final Inventory inventory = new Inventory(36);
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();
    private volatile Location location;
    private volatile Location target;
    private volatile boolean op;

    public Player(String name, Server server) {
        this.name = name;
        this.server = server;
        this.location = server.getWorlds().get(0).getSpawnLocation();
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    @Override
    public String getName() {
        return name;
    }

    public String getPlayerListName() {
        return name;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean hasPermission(String node) {
        return op || permissions.contains(node);
    }

    public void addPermission(String node) {
        permissions.add(node);
    }

    public Location getLocation() {
        return location.copy();
    }

    public boolean teleport(Location to) {
        location = to.copy();
        return true;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Server getServer() {
        return server;
    }

    /** The block the player looks at (set by the console's look), else the block the player stands in. */
    public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
        return (target != null ? target : location).getBlock();
    }

    public void lookAt(Location block) {
        target = block;
    }
}
