// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.configuration;

/** A configuration file that is not valid YAML, or not a map at its top. */
public class InvalidConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
