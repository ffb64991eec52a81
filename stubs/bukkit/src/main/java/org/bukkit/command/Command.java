// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.command;

public class Command {

    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getLabel() {
        return name;
    }
}
