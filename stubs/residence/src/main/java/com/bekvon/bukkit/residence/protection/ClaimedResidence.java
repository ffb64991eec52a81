// Stand-in for the Residence plug-in, written for this project from its calls; not the real Residence.
package com.bekvon.bukkit.residence.protection;

public class ClaimedResidence {

    private final String name;

    public ClaimedResidence(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
