// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.block;

public class Dispenser extends ContainerBlock {

    public Dispenser(Block block) {
        super(block, 23, 9);
    }
}
