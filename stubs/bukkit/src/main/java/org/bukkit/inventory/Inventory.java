// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.inventory;

import java.util.HashMap;

/** Numbered slots; a slot is null when empty. */
public class Inventory {

    private static final int MAX_STACK = 64;

    private final ItemStack[] slots;

    public Inventory(int size) {
        slots = new ItemStack[size];
    }

    public int getSize() {
        return slots.length;
    }

    public synchronized ItemStack getItem(int index) {
        return slots[index];
    }

    public synchronized void setItem(int index, ItemStack item) {
        slots[index] = item;
    }

    /**
     * Tops up stacks of the same item to 64, then puts the rest into the first empty slots. The
     * inventory keeps its own copies; air is not stored. What does not fit is returned under key 0.
     */
    public synchronized HashMap<Integer, ItemStack> addItem(ItemStack item) {
        HashMap<Integer, ItemStack> rest = new HashMap<Integer, ItemStack>();
        if (item == null || item.getTypeId() == 0) {
            return rest;
        }
        int left = item.getAmount();
        for (int i = 0; i < slots.length && left > 0; i++) {
            ItemStack slot = slots[i];
            if (slot != null && slot.getTypeId() == item.getTypeId() && slot.getDurability() == item.getDurability()) {
                int moved = Math.min(left, MAX_STACK - slot.getAmount());
                if (moved > 0) {
                    slot.setAmount(slot.getAmount() + moved);
                    left -= moved;
                }
            }
        }
        for (int i = 0; i < slots.length && left > 0; i++) {
            if (slots[i] == null) {
                int moved = Math.min(left, MAX_STACK);
                slots[i] = new ItemStack(item.getTypeId(), moved, item.getDurability());
                left -= moved;
            }
        }
        if (left > 0) {
            rest.put(0, new ItemStack(item.getTypeId(), left, item.getDurability()));
        }
        return rest;
    }

    public synchronized void clear() {
        java.util.Arrays.fill(slots, null);
    }

    /** True when at least amount items of that id are held. */
    public synchronized boolean contains(int id, int amount) {
        int held = 0;
        for (ItemStack slot : slots) {
            if (slot != null && slot.getTypeId() == id) {
                held += slot.getAmount();
            }
        }
        return held >= amount;
    }
}
