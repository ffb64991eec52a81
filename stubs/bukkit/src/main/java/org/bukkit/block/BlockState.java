// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.block;

import org.bukkit.Location;

public class BlockState {

    private final Block block;
    private final int typeId;

    public BlockState(Block block, int typeId) {
        this.block = block;
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }

    public Location getLocation() {
        return block.getLocation();
    }

    public Block getBlock() {
        return block;
    }

    /** This state is the block's own, not a copy, so what is set on it already stands. */
    public boolean update() {
        return true;
    }
}
