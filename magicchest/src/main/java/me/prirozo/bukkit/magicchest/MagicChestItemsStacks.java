/*
 * Holds one item set and writes it as one text line, "_type:durability,amount" for each stack
 * followed by "_e", which ISsStrToISs reads back into stacks.
 */
package me.prirozo.bukkit.magicchest;

import java.util.Vector;

import org.bukkit.inventory.ItemStack;

public class MagicChestItemsStacks {

	public Vector<ItemStack> IS = null;
	
	/**
	* Konstruktor
	* @param IS
	*/
	public MagicChestItemsStacks ( Vector<ItemStack> IS ) {
		this.IS = IS;
	}
	
	@Override
	public String toString() {
			String ret = "";
			for ( int i = 0; IS.size() > i; i++ ) {
				// For example, type 1, durability 0 and amount 64 append "_1:0,64".
				ret = ret + "_" + IS.get(i).getTypeId() + ":" + IS.get(i).getDurability() + "," + IS.get(i).getAmount(); 
			}
			ret = ret + "_e";
		
		 return ret;
	}
	
	public void addItemStack(ItemStack itemStack) {
		this.IS.add(itemStack);
	}
}
