/*
 * Waits in its own thread until the Residence plugin is loaded and enabled and the SpecResWord
 * config entry is set, then registers the enter, leave and death listeners with the plugin's
 * special word and their configured command lists and messages. The loop checks without pausing
 * and gives up one minute after the constructor ran, so the listeners are registered at most once
 * and only if Residence appears within that time.
 */
package me.prirozo.bukkit.magicchest.residence;

import java.util.Date;

import me.prirozo.bukkit.magicchest.MagicChestMain;

public class AddEventsAfterLoadResPlugin extends Thread {
	
	MagicChestMain plugin;
	/**
	 * Start time for the one-minute timeout, taken in the constructor.
	 */
	Date date=null;
	public AddEventsAfterLoadResPlugin(MagicChestMain plugin) {
		this.plugin=plugin;
		date=new Date();
		enabled=false;
		
	}
	
	/**
	 * Set true right after the three listeners are registered, which ends the loop.
	 */
	public boolean enabled=false;
	
	
	@Override
	public void run() {
		
		while(!enabled){
				// matches("null") needs the whole value to equal the text null, so SpecResWord
				// written as null in the config counts as unset.
				if (plugin.getServer().getPluginManager().getPlugin("Residence")!= null && 
						plugin.getServer().getPluginManager().getPlugin("Residence").isEnabled() &&
				!(plugin.getConfig().getString("SpecResWord")==null) && !plugin.getConfig().getString("SpecResWord").matches("null")){
					
				
					System.out.println("Enabling MChest residence event.");
					
	        OnResidenceEnter ore=
	        new OnResidenceEnter(plugin.getConfig().getStringList("onResEnter"),
	        (plugin.specWord), plugin.getConfig().getString("ResMessages.onResEnter"));
	      
	        plugin.getServer().getPluginManager().registerEvents(ore, plugin);
	        
	        OnResidenceLeave orl=
	        new OnResidenceLeave(plugin.getConfig().getStringList("onResLeave"),
	        (plugin.specWord), plugin.getConfig().getString("ResMessages.onResLeave"));
	        
	        plugin.getServer().getPluginManager().registerEvents(orl, plugin);

	        OnResidenceLeaveDeath orld=
	        		new OnResidenceLeaveDeath(plugin.getConfig().getStringList("onResLeaveDeath"),
	    	        (plugin.specWord), plugin.getConfig().getString("ResMessages.onResLeaveDeath"));
	    	        
        plugin.getServer().getPluginManager().registerEvents(orld, plugin);
		
			// Without this flag the loop would register the listeners again on every pass.
			enabled=true;	
				}
				// give up waiting for Residence after one minute
				Date d=new Date();
				// For example, started at t = 0 ms, a check at 60001 ms breaks out whether or not
				// Residence was found.
				if(((d.getTime() - date.getTime())>60000)){
					break;
				}
				
			
			}
		
		stop();
	}

}
