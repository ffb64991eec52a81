// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.configuration.file;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** A YAML configuration read with SnakeYAML; values are found by dotted paths, else in the defaults. */
public class FileConfiguration {

    private Map<?, ?> values = new LinkedHashMap<Object, Object>();
    private FileConfiguration defaults;
    private final Options options = new Options();

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    public void load(String path) throws IOException, InvalidConfigurationException {
        try (InputStream in = new FileInputStream(path)) {
            load(in);
        }
    }

    public void load(InputStream in) throws InvalidConfigurationException {
        Object read;
        try {
            read = new Yaml().load(in);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException("Not valid YAML", e);
        }
        if (read != null && !(read instanceof Map)) {
            throw new InvalidConfigurationException("The top of the file is not a map", null);
        }
        values = read == null ? new LinkedHashMap<Object, Object>() : (Map<?, ?>) read;
    }

    public Options options() {
        return options;
    }

    public Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public long getLong(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null || value instanceof Map ? null : value.toString();
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<String>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    /** Options of the configuration. */
    public static class Options {

        /**
         * Values already fall back to the defaults, and this stand-in never saves a configuration,
         * so there is nothing to copy.
         */
        public Options copyDefaults(boolean value) {
            return this;
        }
    }
}
