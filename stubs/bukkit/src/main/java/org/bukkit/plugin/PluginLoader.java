// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.plugin;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** Enables and disables plug-ins. */
public class PluginLoader {

    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            return;
        }
        setEnabled(plugin, true);
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            System.out.println("Error while enabling " + plugin.getDescription().getName() + ":");
            e.printStackTrace(System.out);
            disablePlugin(plugin);
        }
    }

    /** Calls onDisable, then cancels the plug-in's tasks. */
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        setEnabled(plugin, false);
        try {
            plugin.onDisable();
        } catch (RuntimeException e) {
            System.out.println("Error while disabling " + plugin.getDescription().getName() + ":");
            e.printStackTrace(System.out);
        }
        Bukkit.getServer().getScheduler().cancelTasks(plugin);
    }

    private void setEnabled(Plugin plugin, boolean enabled) {
        ((JavaPlugin) plugin).setEnabled(enabled);
    }
}
