/*
 * Reacts to a player entering a residence. For a player who is not op, if the residence name
 * contains the special word, it runs each configured command as the console with <name> replaced
 * by the player's name, then sends the configured message to that player.
 */
package me.prirozo.bukkit.magicchest.residence;

import com.bekvon.bukkit.residence.event.ResidenceEnterEvent;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;

import java.util.List;

import me.prirozo.bukkit.magicchest.MagicChestMain;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class OnResidenceEnter implements Listener {
	
	List<String> resStrs=null;
	String outMsg=null;
	String specWord=null;
	public OnResidenceEnter(List<String> resStrs,String specWord,String outMsg) {	
		this.specWord=specWord;
		this.outMsg=outMsg;
		this.resStrs=resStrs;
		if (specWord==null || outMsg== null || resStrs==null)return;
		
	}
	
	 @EventHandler
	 public void onResidenceEnterEvent(ResidenceEnterEvent event) {
		 // If any of the three config values is null, the handler does nothing.
		 if (specWord==null || outMsg== null || resStrs==null)return;
		 
		 
		 Player p=event.getPlayer();
		 if(p.isOp())return;
		 ClaimedResidence res= event.getResidence(); 
		 
		 // The "_" prefix moves a match at the start of the name to index 1, so any occurrence
		 // passes and only -1 (absent) returns; e.g. "ShopZone" with word "shop" gives
		 // "_shopzone", index 1.
		 if(("_"+res.getName()).toLowerCase().indexOf(specWord, 0)<=0)return;
		 
		 ConsoleCommandSender console=p.getServer().getConsoleSender();
		 for(int i=0;i<resStrs.size();i++){	
			 // Commands run in list order, each from the console.
			 p.getServer().dispatchCommand(console, resStrs.get(i).replace("<name>", p.getName()));
		 }
	     	MagicChestMain.messageSender(event.getPlayer(), outMsg,event.getPlayer().getName());
	      
	     		
	     

	 }


		}
