/*
 * Runs configured commands and a message when a non-op player dies while holding the permission
 * mchest.<special word>. It does not look at any residence; the permission alone decides.
 */
package me.prirozo.bukkit.magicchest.residence;

import java.util.List;

import me.prirozo.bukkit.magicchest.MagicChestMain;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class OnResidenceLeaveDeath implements Listener {

		List<String> resStrs=null;
		String outMsg=null;
		String specWord=null;
		public OnResidenceLeaveDeath(List<String> resStrs,String specWord,String outMsg) {	
			this.specWord=specWord;
			this.outMsg=outMsg;
			this.resStrs=resStrs;
			if (specWord==null || outMsg== null || resStrs==null)return;
			
		}
		
		 @EventHandler
		 public void onPlayerDeathEvent(PlayerDeathEvent event) {
			 // Any null config value stops the handler before the player is looked at.
			 if (specWord==null || outMsg== null || resStrs==null)return;
			 
			 
			 Player p=event.getEntity();
			 if(p.isOp())return;
	
			 // For example, with the special word "shop" the player needs the permission
			 // mchest.shop.
			 if (!p.hasPermission("mchest."+specWord)) return;
			 
			 ConsoleCommandSender console=p.getServer().getConsoleSender();
			 for(int i=0;i<resStrs.size();i++){	
				 // Commands are dispatched as the console in list order, with <name> replaced by
				 // the dead player's name.
				 p.getServer().dispatchCommand(console, resStrs.get(i).replace("<name>", p.getName()));
			 }
		     	MagicChestMain.messageSender(event.getEntity(), outMsg,event.getEntity().getName());
		      
		     		
		     

		 }


			}
