// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.inventory;

public class ItemStack {

    private final int type;
    private int amount;
    private final short durability;

    public ItemStack(int type, int amount, short durability) {
        this.type = type;
        this.amount = amount;
        this.durability = durability;
    }

    public int getTypeId() {
        return type;
    }

    public short getDurability() {
        return durability;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
