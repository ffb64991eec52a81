// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

/** A block state that holds an inventory. */
public abstract class ContainerBlock extends BlockState {

    private final Inventory inventory;

    protected ContainerBlock(Block block, int typeId, int size) {
        super(block, typeId);
        inventory = new Inventory(size);
    }

    public Inventory getInventory() {
        return inventory;
    }
}
