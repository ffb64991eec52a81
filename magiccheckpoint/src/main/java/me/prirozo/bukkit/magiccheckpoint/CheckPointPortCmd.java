/*
 * Handles the checkpoint teleport command. With no arguments, a player who is op or holds
 * checkpoint.port is teleported to the first entry in plugin.names whose name matches their own.
 * If that entry's canPort flag has been cleared, a denial message is sent instead. With "help" as
 * the first argument, it lists help text, adding the remove, info and save lines only for op or
 * checkpoint.help holders. Any other first argument returns false, so Bukkit shows the usage.
 * Messages come from plugin.msgs by prefix, with the sender's name filled in.
 */
package me.prirozo.bukkit.magiccheckpoint;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CheckPointPortCmd implements CommandExecutor {

    CheckPoint plugin;

    public CheckPointPortCmd(CheckPoint instance) {
        plugin = instance;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (args.length==0){
            // Only a Player can be teleported, so other senders such as the console get the
            // MustBePlayer message and stop here.
            if (!(sender instanceof Player)) {
                sender.sendMessage(CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs,"MustBePlayer:"),sender.getName()));
                return true;
            }

            if (sender.isOp() || sender.hasPermission("checkpoint.port")){
                Player p = (Player) sender;
                int i;
                for (i=0;plugin.names.size()>i;i++){
                    // String.matches uses the player's name as a regex over the whole stored name.
                    // For names of only letters, digits and underscores, that amounts to an exact,
                    // case-sensitive comparison.
                    if(plugin.names.get(i).name.matches(p.getName())){
                        // canPort starts true and is cleared later by the timer set up in the
                        // timed PlayerLocation constructor.
                        if (plugin.names.get(i).canPort){
                            p.teleport(plugin.names.get(i).loc);
                            p.sendMessage(ChatColor.GRAY + CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs,"TeleportedCP:"),sender.getName()));
                            return true;
                        }else{
                            p.sendMessage(ChatColor.GOLD + CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs,"TeleportDeniedByTime:"),sender.getName()));
                            return true;
                        }

                    }
                }

                // A player with no saved entry falls through to here and gets no message.
                return true;
            }else{
                sender.sendMessage(ChatColor.GRAY + CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs,"NoPermission:"),sender.getName()));
                return true;
            }
        }else if (args.length>0){
            // Lower-casing first makes "HELP" and "Help" match as well. With a pattern of plain
            // letters, matches is a whole-string equality test.
            if (args[0].toLowerCase().matches("help")){
                sender.sendMessage(ChatColor.RED + "Help:");
                sender.sendMessage(ChatColor.GRAY + CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs,"HelpCP:"),sender.getName()));
                if (sender.isOp() || sender.hasPermission("checkpoint.help")) {
                    sender.sendMessage(ChatColor.GRAY + CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs, "HelpCPRmv:"), sender.getName()));
                    sender.sendMessage(ChatColor.GRAY + CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs, "HelpCPInfo:"), sender.getName()));
                    sender.sendMessage(ChatColor.GRAY + CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs, "HelpSave:"), sender.getName()));
                    return true;
                }else{
                    sender.sendMessage(ChatColor.GRAY + CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs, "HelpNoPermToNext:"), sender.getName()));
                    return true;
                }
            }else{
                //unrecognized command, let Bukkit show the usage
                return false;
            }
        }

        return true;
    }
}
