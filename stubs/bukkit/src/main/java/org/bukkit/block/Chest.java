// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.block;

public class Chest extends ContainerBlock {

    public Chest(Block block) {
        super(block, 54, 27);
    }
}
