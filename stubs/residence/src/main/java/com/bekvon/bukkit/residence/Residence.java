// Stand-in for the Residence plug-in, written for this project from its calls; not the real Residence.
package com.bekvon.bukkit.residence;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.java.JavaPlugin;

import com.bekvon.bukkit.residence.event.ResidenceEnterEvent;
import com.bekvon.bukkit.residence.event.ResidenceLeaveEvent;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;

/** Fires the enter and leave events for a player and a residence name: res enter|leave <player> <residence>. */
public class Residence extends JavaPlugin {

    @Override
    public void onEnable() {
        getCommand("res").setExecutor(this::onCommand);
    }

    private boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length != 3 || !(args[0].equals("enter") || args[0].equals("leave"))) {
            return false;
        }
        Player player = getServer().getPlayer(args[1]);
        if (player == null) {
            sender.sendMessage("No player " + args[1]);
            return true;
        }
        ClaimedResidence residence = new ClaimedResidence(args[2]);
        Event event = args[0].equals("enter") ? new ResidenceEnterEvent(player, residence) : new ResidenceLeaveEvent(player, residence);
        getServer().getPluginManager().callEvent(event);
        return true;
    }
}
