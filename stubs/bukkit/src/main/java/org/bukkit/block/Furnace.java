// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.block;

public class Furnace extends ContainerBlock {

    public Furnace(Block block) {
        super(block, 61, 3);
    }
}
