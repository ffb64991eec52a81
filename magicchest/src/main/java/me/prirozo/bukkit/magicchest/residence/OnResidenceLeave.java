/*
 * Mirrors the enter listener for a player leaving a residence. Non-op players leaving a residence
 * whose lowercased name contains the special word get each configured leave command run by the
 * console with <name> set to their name, followed by the configured leave message.
 */
package me.prirozo.bukkit.magicchest.residence;

import com.bekvon.bukkit.residence.event.ResidenceLeaveEvent;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;

import java.util.List;

import me.prirozo.bukkit.magicchest.MagicChestMain;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class OnResidenceLeave implements Listener {

		List<String> resStrs=null;
		String outMsg=null;
		String specWord=null;
		public OnResidenceLeave(List<String> resStrs,String specWord,String outMsg) {	
			this.specWord=specWord;
			this.outMsg=outMsg;
			this.resStrs=resStrs;
			if (specWord==null || outMsg== null || resStrs==null)return;
			
		}
		
		 @EventHandler
		 public void onResidenceLeaveEvent(ResidenceLeaveEvent event) {
			 // A null word, message or command list turns the handler into a no-op.
			 if (specWord==null || outMsg== null || resStrs==null)return;
			 
			 
			 Player p=event.getPlayer();
			 if(p.isOp())return;
			 ClaimedResidence res= event.getResidence(); 
			 
			 // The name is lowercased and prefixed with "_", so a word found anywhere in the name,
			 // even at its start, yields an index of at least 1; a name without the word yields -1
			 // and is skipped.
			 if(("_"+res.getName()).toLowerCase().indexOf(specWord, 0)<=0)return;
			 
			 ConsoleCommandSender console=p.getServer().getConsoleSender();
			 for(int i=0;i<resStrs.size();i++){	
				 // Each entry has <name> swapped for the player name before it is dispatched.
				 p.getServer().dispatchCommand(console, resStrs.get(i).replace("<name>", p.getName()));
			 }
		     	MagicChestMain.messageSender(event.getPlayer(), outMsg,event.getPlayer().getName());
		      
		     		
		     

		 }


			}
