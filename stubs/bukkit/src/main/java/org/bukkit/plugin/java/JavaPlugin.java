// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.plugin.java;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;

/** Base of a plug-in loaded from a jar; plugin.yml and config.yml are read from that jar. */
public abstract class JavaPlugin implements Plugin {

    private Server server;
    private PluginDescriptionFile description;
    private PluginLoader loader;
    private File jar;
    private File dataFolder;
    private FileConfiguration config;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<String, PluginCommand>();
    private volatile boolean enabled;

    /** Called by the server once it has made the plug-in. */
    public final void init(Server server, PluginDescriptionFile description, PluginLoader loader, File jar) {
        this.server = server;
        this.description = description;
        this.loader = loader;
        this.jar = jar;
        this.dataFolder = new File("plugins", description.getName());
        for (Map.Entry<String, String> command : description.getCommands().entrySet()) {
            commands.put(command.getKey(), new PluginCommand(command.getKey(), command.getValue()));
        }
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Server getServer() {
        return server;
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    public PluginLoader getPluginLoader() {
        return loader;
    }

    /** The command declared in plugin.yml, or null when it is not declared. */
    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** The plug-in's config.yml in its data folder, falling back to the one in its jar. */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration();
            FileConfiguration defaults = new FileConfiguration();
            try {
                byte[] inJar = configInJar();
                if (inJar != null) {
                    defaults.load(new ByteArrayInputStream(inJar));
                }
                config.setDefaults(defaults);
                File saved = new File(dataFolder, "config.yml");
                if (saved.exists()) {
                    config.load(saved.getPath());
                }
            } catch (IOException | InvalidConfigurationException e) {
                System.out.println("Cannot load config.yml of " + description.getName() + ": " + e);
            }
        }
        return config;
    }

    /** Writes the jar's config.yml into the data folder when it is not there yet. */
    public void saveDefaultConfig() {
        File saved = new File(dataFolder, "config.yml");
        if (saved.exists()) {
            return;
        }
        try {
            byte[] inJar = configInJar();
            if (inJar != null) {
                dataFolder.mkdirs();
                Files.write(saved.toPath(), inJar);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The config.yml in the plug-in's jar, or null when it has none. */
    private byte[] configInJar() throws IOException {
        try (JarFile file = new JarFile(jar)) {
            ZipEntry entry = file.getEntry("config.yml");
            if (entry == null) {
                return null;
            }
            try (InputStream in = file.getInputStream(entry)) {
                return in.readAllBytes();
            }
        }
    }
}
