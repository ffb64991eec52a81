// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.block;

/** A standing (63) or wall (68) sign with four lines. */
public class Sign extends BlockState {

    private final String[] lines = { "", "", "", "" };

    public Sign(Block block, int typeId) {
        super(block, typeId);
    }

    public String getLine(int index) {
        return lines[index];
    }

    public void setLine(int index, String line) {
        lines[index] = line;
    }
}
