// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** A player breaks a block; unless cancelled it becomes air. */
public class BlockBreakEvent extends Event {

    private final Block block;
    private final Player player;
    private boolean cancelled;

    public BlockBreakEvent(Block block, Player player) {
        this.block = block;
        this.player = player;
    }

    public Block getBlock() {
        return block;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
