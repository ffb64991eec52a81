package me.prirozo.bukkit.magicchest;

import org.bukkit.Location;

public class MagicChestMC {
	
	public Location loc;
	public long minutes; // interval plneni v minutach
	public int  ID;
	public boolean fill = true;
	public boolean rmv = false;
	/**
	 * Task id returned by the scheduler; -1 until the constructor schedules the task.
	 */
	public int taskId = -1;
	
	// konstruktor
	public MagicChestMC(Location location, final MagicChestMain plugin, int id, long minutes, boolean filling, boolean remove){
		
		this.loc = location;
		this.ID = id;
		this.fill = filling;
		this.rmv = remove;
		// The delay and period below are minutes*20*60 ticks at 20 ticks per second, so 5 minutes
		// give 6000 ticks.
		this.minutes = minutes;
		
		// pokud je fill == true tak se container v case n naplni,
		// jinak se jen zapise do logu, ze naplnen nebyl
		
		// scheduler co cca kazdych n minut plni MC container
		taskId = plugin.getServer().getScheduler().scheduleSyncRepeatingTask
				(
					plugin,
					new Runnable() {
				
						@Override
						public void run() {

							// Runs on the server thread, which owns the blocks. A chest whose ID has
							// no item set (after rmv items all) is not filled.
							if ( plugin.ISs.size() > ID && MagicChestMCWork.fillInvPre(loc, plugin.ISs.get(ID).IS , fill) == true ) {
								// Naplnil jsem
								if ( plugin.getConfig().getBoolean("Config.EnableLog") ) {
									
									String str = MagicChestMain.getCurrentTimeStr() + " -- Filled:true_ID:" + ID + "_n:" + minutes + "_Fill:" + fill + "_ChestLoc:" + loc.toString();
									MagicChestFileWork.addStrToFile(plugin.paths[3], str);
								}
							} else {
								// Nenaplnil jsem
								if ( plugin.getConfig().getBoolean("Config.EnableLog") ) {
									
									String str = MagicChestMain.getCurrentTimeStr() + " -- Filled:false_ID:" + ID + "_n:" + minutes + "_Fill:" + fill + "_ChestLoc:" + loc.toString();
									MagicChestFileWork.addStrToFile(plugin.paths[3], str);
								}
							}
						}
				    },
					
					// delay
					minutes*20*60,
					// interval
					minutes*20*60
				);
	}
	
	// prevede MC na String pro ulozeni do souboru
	@Override
	public String toString() {
		
        // format je "_ID:..._fill:..._rmv:..._p:..._Loc:..."
		return "_ID:" + ID + "_fill:" + fill + "_rmv:" + rmv + "_p:" + minutes + "_Loc:" + loc.toString();
	}
}
