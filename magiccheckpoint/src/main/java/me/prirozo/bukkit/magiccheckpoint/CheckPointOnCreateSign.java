/*
 * Registers newly written checkpoint signs: when a sign's text changes and its lines fit a
 * checkpoint or coordinate form, a player who is op or holds checkpoint.create gets the sign's
 * block location and first line added to the plugin's shared locs list. The click listener
 * searches that list before acting on any sign.
 */
package me.prirozo.bukkit.magiccheckpoint;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;

public class CheckPointOnCreateSign implements Listener {

    CheckPoint plugin;

    public CheckPointOnCreateSign(CheckPoint plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onSignChange(SignChangeEvent event) {
        // Only the "cp" test lowercases line one; "cp:N" is matched as typed, so "CP:5" registers
        // only if the coordinate lines match.
        if (event.getLine(0).toLowerCase().matches("cp") || event.getLine(0).matches("cp:([0-9]*)?") || (event.getLine(1).toLowerCase().matches("x:[+-]?([0-9]*)?") && event.getLine(2).toLowerCase().matches("y:[+-]?([0-9]*)?") && event.getLine(3).toLowerCase().matches("z:[+-]?([0-9]*)?"))) {
            Block block = event.getBlock();
            if (block.getState() instanceof Sign) {
                Sign sign = (Sign) block.getState();
                Player p = event.getPlayer();
                // A refused player is told so and the sign is not added to locs, so later clicks
                // on it are ignored.
                if (!event.getPlayer().isOp() && !event.getPlayer().hasPermission("checkpoint.create")) {
                    event.getPlayer().sendMessage(ChatColor.GRAY + (plugin.replace(
                            plugin.getStrFromVecByUniquePrefix(plugin.msgs, "NoPermission:"), event.getPlayer().getPlayerListName())));
                    return;
                }

                if (event.getLine(0).contains("w:([0-9])?")) {
                    int wn = Integer.parseInt(event.getLine(0).toLowerCase().substring(event.getLine(0).indexOf("w:") + 2));
                    sign.getBlock().getLocation().setWorld(event.getPlayer().getServer().getWorlds().get(wn));
                }

                // Each qualifying change appends a new entry, even for a location already listed;
                // the click handler stops at the first match.
                plugin.locs.add(new SignLocation(event.getBlock().getState().getLocation(), event.getLine(0)));

                p.sendMessage(ChatColor.RED + (plugin.replace(plugin.getStrFromVecByUniquePrefix(plugin.msgs, "OnCreate:"),
                        event.getPlayer().getPlayerListName())));
            }
        }
    }

}
