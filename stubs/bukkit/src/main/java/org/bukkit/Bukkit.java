// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit;

/** Holds the one running server. */
public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server running) {
        server = running;
    }
}
