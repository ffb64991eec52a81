// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;

/** A world of blocks; only blocks that were set are held, all others are air. */
public class World {

    private final String name;
    private final Map<String, Block> blocks = new ConcurrentHashMap<String, Block>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0, 64, 0);
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(this, x, y, z));
    }

    public Collection<Block> getBlocks() {
        return blocks.values();
    }

    @Override
    public String toString() {
        return "World{name=" + name + "}";
    }
}
