// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

import standin.StandInServer;

/** The server: its worlds, players, plug-ins, scheduler and commands. */
public class Server {

    private final List<World> worlds = Arrays.asList(new World("world"), new World("world_nether"), new World("world_the_end"));
    private final Map<String, Player> players = new ConcurrentHashMap<String, Player>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    public World getWorld(String name) {
        for (World world : worlds) {
            if (world.getName().equals(name)) {
                return world;
            }
        }
        return null;
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Player getPlayer(String name) {
        // This is an exact, case-sensitive lookup among names added through addPlayer, whereas
        // Bukkit's getPlayer ignores case and also matches a name by its prefix.
        return players.get(name);
    }

    public Player addPlayer(String name) {
        return players.computeIfAbsent(name, n -> new Player(n, this));
    }

    /**
     * Runs a command line: a plug-in's command by its label, or else, from the console, one of the
     * host's own console lines.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String line = commandLine.trim();
        if (line.startsWith("/")) {
            line = line.substring(1);
        }
        String[] words = line.split("\\s+");
        String label = words[0].toLowerCase();
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        for (Plugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = plugin.isEnabled() ? ((JavaPlugin) plugin).getCommand(label) : null;
            if (command != null) {
                try {
                    command.execute(sender, label, args);
                } catch (RuntimeException e) {
                    sender.sendMessage("An internal error occurred while performing this command");
                    e.printStackTrace();
                }
                return true;
            }
        }
        if (sender == console && StandInServer.hostCommand(this, line)) {
            return true;
        }
        // An unknown command is reported on standard output rather than to the sender, whereas
        // Bukkit sends the sender an unknown-command message.
        System.out.println("Unknown command: " + line);
        return false;
    }
}
