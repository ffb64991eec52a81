package me.prirozo.bukkit.magicchest;

import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Listener that, for a non-op player right-clicking a registered MC chest, moves the chest's items
 * into the player's inventory, may send the player to world spawn, and may log the event.
 */
public class MagiChestOnOpen implements Listener {
	
    // metoda pro inicializaci Listeneru
	MagicChestMain plugin;
	public MagiChestOnOpen(MagicChestMain plugin) {
		this.plugin = plugin;
	}
	
	// event pro zachytavani interakce hrace s nejakym blokem
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
	    // Only RIGHT_CLICK_BLOCK is handled; every other action passes through untouched.
	    Action a = event.getAction();
	                   
	    // pokud je interakce s blokem tak
	    if(a == Action.RIGHT_CLICK_BLOCK) {
	                            
	        Player p = event.getPlayer();            // vytahnu si hrace co se zabyva s eventem
	        Block b = event.getClickedBlock();       // vytahnu si blok za ktery se hrac drzi
	            
	        // Pokud je hrac OP tak mu timto eventem nijak nezabranim v otevreni containeru
	        if (p.isOp())
	            return;
	                        
	        // pokud je typ bloku ChestBlock tak
	        if( b.getState() instanceof Chest )    {      
	                    
	            // vytahnu si container z bloku
	            Chest chest = (Chest)b.getState();
	                    
	            // zjistim, jestli je blok nekterym z MC containeru
	            boolean isMC = false;
	            // Scans every registered MC in order and stops at the first whose location matches
	            // the clicked block.
	            for (int i = 0; plugin.MCs.size() > i; i++) {
	            	if ( MagicChestMCWork.isBlockMC(b.getLocation(), plugin.MCs.get(i).loc) ) {
	            		isMC = true;
	            		break;
	            	}
	            }
	            if ( isMC == false )
					return;
	            	
                // vypraznim obsah containeru
	    	    ItemStack[] left = new ItemStack[27];
	    	    for (int slot = 0; slot < 27; slot++) {
	        	    	// Only slots 0 to 26 are copied, which is one single chest's size; empty
	        	    	// (null) slots are skipped. What does not fit in the player's inventory is kept.
	        	    	if ( chest.getInventory().getItem(slot) != null )
	        	    		left[slot] = p.getInventory().addItem(chest.getInventory().getItem(slot)).get(0);
	    	    }
	    	    // The chest is cleared only after copying, so the items are moved rather than
	    	    // duplicated; what did not fit goes back to its slot.
	    	    chest.getInventory().clear();
	    	    for (int slot = 0; slot < 27; slot++)
	    	    	chest.getInventory().setItem(slot, left[slot]);
	                    
			    // do zaznamu v Logu ulozim na jaky kontejner pouzival kdo a kdy
                String str = MagicChestMain.getCurrentTimeStr();
                
				// pokud ma hrac permision teleportovat za stredem sveta a je teleportovani ponechano v config.yml tak ho teleportuju
				if (event.getPlayer().hasPermission("mchest.opopenport") && plugin.getConfig().getBoolean("Config.OpOpenTeleport")) {
						// Requires both the mchest.opopenport permission and Config.OpOpenTeleport
						// set to true.
						p.teleport(p.getWorld().getSpawnLocation());
				        event.getPlayer().sendMessage(MagicChestMain.replace(plugin.getConfig().getString("Messages.Teleported"), event.getPlayer().getPlayerListName()));
                        
				        // Log line looks like "<time> --
				        // Player:<name>_ChestLoc:<Location.toString()>_Ported:true".
				        str += " -- Player:" + event.getPlayer().getName() + "_ChestLoc:" + b.getLocation().toString() + "_Ported:true";
				} else {
                    
                    str += " -- Player:" + event.getPlayer().getName() + "_ChestLoc:" + b.getLocation().toString() + "_Ported:false";
                }

				// zapisu hodnoty do logu
		        if (plugin.getConfig().getBoolean("Config.EnableLog"))
		        	MagicChestFileWork.addStrToFile(plugin.paths[3], str);
	        }
	    }
	}
}
