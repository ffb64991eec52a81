// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.block;

public class BrewingStand extends ContainerBlock {

    public BrewingStand(Block block) {
        super(block, 117, 4);
    }
}
