// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** What a plug-in's plugin.yml says: name, main class, version, commands and soft dependencies. */
public class PluginDescriptionFile {

    private final String name;
    private final String main;
    private final String version;
    private final Map<String, String> commands = new LinkedHashMap<String, String>();
    private final List<String> softDepend = new ArrayList<String>();

    public PluginDescriptionFile(InputStream in) {
        Map<?, ?> yml = new Yaml().load(in);
        name = String.valueOf(yml.get("name"));
        main = String.valueOf(yml.get("main"));
        version = String.valueOf(yml.get("version"));
        if (yml.get("commands") instanceof Map) {
            for (Map.Entry<?, ?> command : ((Map<?, ?>) yml.get("commands")).entrySet()) {
                Object usage = command.getValue() instanceof Map ? ((Map<?, ?>) command.getValue()).get("usage") : null;
                commands.put(String.valueOf(command.getKey()).toLowerCase(), usage == null ? null : usage.toString());
            }
        }
        if (yml.get("softdepend") instanceof List) {
            for (Object dependency : (List<?>) yml.get("softdepend")) {
                softDepend.add(String.valueOf(dependency));
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    /** Command names with their usage text. */
    public Map<String, String> getCommands() {
        return commands;
    }

    public List<String> getSoftDepend() {
        return softDepend;
    }
}
