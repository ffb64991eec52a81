/*
 * Handles the "checkpoint" command: the first argument picks help, info, del or save, and each
 * branch checks op status or its own permission node before acting. It reads and changes the
 * plugin's shared `locs` and `names` vectors and file paths. Every text shown to the user comes
 * from plugin.msgs by prefix, with "<name>" replaced by the sender's name. Returning false lets
 * the server show the command's usage text, which happens for a missing or unknown subcommand and
 * for a page argument that is not all digits.
 */
package me.prirozo.bukkit.magiccheckpoint;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CheckPointMainCmds implements CommandExecutor {

	CheckPoint plugin;

	public CheckPointMainCmds(CheckPoint checkPoint){
		this.plugin = checkPoint; 
	}
	
	/**
	 * Subcommands are lower-cased and compared with String.matches, which must match the whole
	 * argument, so "HELP" works but "helpme" does not.
	 */
	public boolean onCommand(CommandSender sender, Command command,	String commandLabel, String[] args) {
		if (args.length < 1){
			sender.sendMessage(CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs, "LowArg:"), sender.getName()));
			return false;	
		}
		else 
			if ( args[0].toLowerCase().matches("help") ){
				sender.sendMessage(ChatColor.RED + "Help:");
				sender.sendMessage(ChatColor.GRAY + CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs, "HelpCP:"), sender.getName()));
				// Op status alone is enough; a non-op without checkpoint.help sees only the basic
				// line plus a notice.
				if (sender.isOp() || sender.hasPermission("checkpoint.help")){
					sender.sendMessage(ChatColor.GRAY + CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs, "HelpCPRmv:"), sender.getName()));
					sender.sendMessage(ChatColor.GRAY + CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs, "HelpCPInfo:"), sender.getName()));
					sender.sendMessage(ChatColor.GRAY + CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs, "HelpSave:"), sender.getName()));
				}
				else
					sender.sendMessage(ChatColor.GRAY + CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs, "HelpNoPermToNext:"), sender.getName()));
				return true;
			}
			else if ( args[0].toLowerCase().matches("info")){
				if ( args.length > 1){
					if ( args[1].toLowerCase().matches("locs") ){
						if (sender.isOp() || sender.hasPermission("checkpoint.info.locs")){
							// Entries shown per page.
							int pocetRadkuNaVypis = 18;
							int i = 0;
							if ( args.length > 2){
								// Only digits pass, so a negative or non-numeric page returns
								// false and the usage text is shown.
								if ( !args[2].toLowerCase().matches("([0-9]*)?")) return false;
								int pageEnd = pocetRadkuNaVypis;
								// Page n is shown only if n > 0 and the list has more than (n-1)*18
								// entries. Otherwise it falls back to page 1. With 40 entries, page 3
								// lists entries 37 to 40, and pages 0 and 5 show page 1.
								if ( Integer.parseInt(args[2]) > 0 && plugin.locs.size() > (Integer.parseInt(args[2])*pocetRadkuNaVypis-pocetRadkuNaVypis)){
									pageEnd = pocetRadkuNaVypis * Integer.parseInt(args[2]);  
								}
								i = pageEnd-pocetRadkuNaVypis;
								// The total is (size-1)/18+1. With 40 entries it reports 3 pages,
								// with exactly 36 entries 2, and with none 1.
								sender.sendMessage("Page: "+ (pageEnd / pocetRadkuNaVypis ) + " of: " + ((plugin.locs.size() - 1) / pocetRadkuNaVypis + 1));
								while( plugin.locs.size() > i && i < pageEnd){
									// Coordinates are cast to int, which cuts toward zero: an x of
									// -3.7 shows as -3 and 12.9 as 12.
									sender.sendMessage( (i+1) + ". " + plugin.locs.get(i).loc.getWorld().getName() + "/" + (int)plugin.locs.get(i).loc.getX() + "/" + (int)plugin.locs.get(i).loc.getY() + "/" + (int)plugin.locs.get(i).loc.getZ());
									i++;
								}
								return true;
							}
							else{
								i = 0;
								// Without a page argument the first 18 entries are shown; with 5
								// entries the header reads "Page: 1 of: 1".
								sender.sendMessage("Page: 1 of: " + ((plugin.locs.size() - 1) / pocetRadkuNaVypis + 1));
								while( plugin.locs.size() > i && i < pocetRadkuNaVypis){
									sender.sendMessage( (i+1) + ". " + plugin.locs.get(i).loc.getWorld().getName() + "/" + (int)plugin.locs.get(i).loc.getX() + "/" + (int)plugin.locs.get(i).loc.getY() + "/" + (int)plugin.locs.get(i).loc.getZ());
									i++;
								}
								return true;
							}
						}
						else {
							sender.sendMessage( ChatColor.GRAY + CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs, "NoPermission:"), sender.getName()));
							return true;
						}
					}
					else if ( args[1].toLowerCase().matches("names") ){
						// Pages the same way as the locs branch, 18 names per page, with each line
						// starting with the player name.
						if (sender.isOp() || sender.hasPermission("checkpoint.info.names")){
							int pocetRadkuNaVypis = 18;
							int i = 0;
							if ( args.length > 2){
								if ( !args[2].toLowerCase().matches("([0-9]*)?")) return false;
								int pageEnd = pocetRadkuNaVypis;
								if ( Integer.parseInt(args[2]) > 0 && plugin.names.size() > (Integer.parseInt(args[2])*pocetRadkuNaVypis-pocetRadkuNaVypis)){
									pageEnd = pocetRadkuNaVypis * Integer.parseInt(args[2]);  
								}
								i = pageEnd-pocetRadkuNaVypis;
								sender.sendMessage("Page: "+ (pageEnd / pocetRadkuNaVypis ) + " of: " + ((plugin.names.size() - 1) / pocetRadkuNaVypis + 1));
								while( plugin.names.size() > i && i < pageEnd){
									sender.sendMessage( (i+1) + ". " + plugin.names.get(i).name +"  "+ plugin.names.get(i).loc.getWorld().getName() + "/" + (int)plugin.names.get(i).loc.getX() + "/" + (int)plugin.names.get(i).loc.getY() + "/" + (int)plugin.names.get(i).loc.getZ());
									i++;
								}
								return true;
							}
							else{
								i = 0;
								sender.sendMessage("Page: 1 of: " + ((plugin.names.size() - 1) / pocetRadkuNaVypis + 1));
								while( plugin.names.size() > i && i < pocetRadkuNaVypis){
									sender.sendMessage( (i+1) + ". " + plugin.names.get(i).name +"  "+ plugin.names.get(i).loc.getWorld().getName() + "/" + (int)plugin.names.get(i).loc.getX() + "/" + (int)plugin.names.get(i).loc.getY() + "/" + (int)plugin.names.get(i).loc.getZ());
									i++;
								}
								return true;
							}
						}
						else {
							sender.sendMessage( ChatColor.GRAY + CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs, "NoPermission:"), sender.getName()));
							return true;
						}
					}
					else
					return false;
				}
				else{
					// info with no second argument returns false.
					return false;
				}
			}
			else if ( args[0].toLowerCase().matches("del") ){
				if ( args.length > 1 ){
					if ( args[1].toLowerCase().matches("locs") ){
						if (sender.isOp() || sender.hasPermission("checkpoint.del.locs")){
							// Only the live file is removed; the "_old" and "_z" files beside it
							// stay.
							String name = plugin.paths[0];
							File file = new File(name);
							if (file.exists()) {
								// The list is cleared before the delete, so if the delete fails no
								// message is sent but the entries are already gone from memory,
								// and the next save writes an empty file.
								plugin.locs.removeAllElements();
								if (file.delete()) 
									sender.sendMessage( CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs, "FileSuccesfulyDeleted:"), sender.getName()));
							} else {
								// When the file is missing, the list in memory is kept as it is.
								sender.sendMessage( CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs, "FileNotExist:"), sender.getName()));
							}
							return true;
						}
						else {
							sender.sendMessage( ChatColor.GRAY + CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs, "NoPermission:"), sender.getName()));
							return true;
						}
					}
					else 
						if ( args[1].toLowerCase().matches("names") ){
							if (sender.isOp() || sender.hasPermission("checkpoint.del.names")){
								String name = plugin.paths[1];
								File file = new File(name);
								if (file.exists()) {
									// Same order as for locs: the names are cleared first, then
									// the file is deleted.
									plugin.names.removeAllElements();
									if (file.delete()) 
										sender.sendMessage( CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs, "FileSuccesfulyDeleted:"), sender.getName()));
								} else {
									sender.sendMessage( CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs, "FileNotExist:"), sender.getName()));
								}
								return true;
							}
							else {
								sender.sendMessage( ChatColor.GRAY + CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs, "NoPermission:"), sender.getName()));
								return true;
							}
						}
						else 
						return false;
				}
				else return false;
			}
			else if ( args[0].toLowerCase().matches("save") ){
				// The sender gets the "FileNotExist:" text on any write or rename failure, not
				// only when a file is missing.
				if (sender.isOp() || sender.hasPermission("checkpoint.save")){
					// Both files are written, and "Save:" is sent only when both writes succeed.
					if (CheckPoint.toFileVecLoc(plugin.locs, plugin.paths[0]) & CheckPoint.toFileVecLocAName(plugin.names, plugin.paths[1]))
						sender.sendMessage( ChatColor.GRAY + CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs, "Save:"), sender.getName()));
					else
						sender.sendMessage( ChatColor.GRAY + CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs, "FileNotExist:"), sender.getName()));
				}
				else 
					sender.sendMessage( ChatColor.GRAY + CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs, "NoPermission:"), sender.getName()));
				// Returns true for both outcomes, so the usage text is not shown after a
				// permission refusal or a failed save.
				return true;
			}
			else 
					return false;
						
		}
}
