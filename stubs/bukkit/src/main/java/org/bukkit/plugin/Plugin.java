// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.plugin;

public interface Plugin {

    boolean isEnabled();

    PluginDescriptionFile getDescription();

    void onEnable();

    void onDisable();
}
