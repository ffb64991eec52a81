// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

/** A block keeps its state, so a container's items and a sign's lines stay with it. */
public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private BlockState state;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        setTypeId(0);
    }

    public BlockState getState() {
        return state;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public int getTypeId() {
        return state.getTypeId();
    }

    /** Sets the block's type; the new block starts with an empty state of that type. */
    public boolean setTypeId(int type) {
        switch (type) {
        case 63:
        case 68:
            state = new Sign(this, type);
            break;
        case 54:
            state = new Chest(this);
            break;
        case 23:
            state = new Dispenser(this);
            break;
        case 61:
            state = new Furnace(this);
            break;
        case 117:
            state = new BrewingStand(this);
            break;
        default:
            state = new BlockState(this, type);
        }
        return true;
    }
}
