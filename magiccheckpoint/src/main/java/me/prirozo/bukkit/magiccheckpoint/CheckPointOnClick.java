/*
 * Reacts to right-clicks on signs registered in the plugin's shared locs list, and reads the four
 * sign lines to choose an action: store the player's current spot as a checkpoint, teleport them
 * to the coordinates written on lines two to four, or teleport them and then store the destination
 * as a checkpoint. Checkpoints live in the plugin's shared names list as PlayerLocation objects,
 * one per player, replaced in place when the player already has one and appended otherwise. Forms
 * with a number after "cp:" build a PlayerLocation that also receives that number, the player and
 * the TimeRunOut message. Each action first checks op status or its own checkpoint.active
 * permission, then replies with a msgs entry passed through replace with the player's list name.
 */
package me.prirozo.bukkit.magiccheckpoint;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Keeps no state of its own; the plugin reference is used for the shared lists locs, names and
 * msgs and for the replace and getStrFromVecByUniquePrefix helpers.
 */
public class CheckPointOnClick implements Listener {

    CheckPoint plugin;

    public CheckPointOnClick(CheckPoint plugin) {
        this.plugin = plugin;
    }


    /**
     * Only right-clicks on a block go further, so left-clicks and clicks in the air never touch
     * checkpoints or teleport anyone.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Action action = event.getAction();
        if (action == Action.RIGHT_CLICK_BLOCK) {
            Player p = event.getPlayer();
            Block block = event.getClickedBlock();
            // The instanceof test guards the cast on the next line; clicks on blocks that are not
            // signs end the handler with no effect.
            if (block.getState() instanceof Sign) {
                Sign sign = (Sign) block.getState();
                int i = 0;
                boolean pom = false;
                // only signs registered as checkpoint signs react to clicks
                for (; plugin.locs.size() > i; i++) {
                    // Bukkit's Location equality includes the world, so a sign at the same x, y, z
                    // in another world does not match; the first matching entry ends the search.
                    if (plugin.locs.get(i).loc.equals(sign.getLocation())) {
                        pom = true;
                        break;
                    }
                }
                if (!pom) {
                    return;
                }
                // Gate for every action: line one is "cp" or "cp:" plus digits, or lines two to
                // four are x:, y:, z: each with an optional sign and digits, all compared in lower
                // case. A line one such as "cp w:2" passes only through the coordinate half, so
                // the world forms handled later are reached only with coordinates present.
                if (sign.getLine(0).toLowerCase().matches("cp") || sign.getLine(0).toLowerCase().matches("cp:([0-9]*)?") || (sign.getLine(1).toLowerCase().matches("x:[+-]?([0-9]*)?") && sign.getLine(2).toLowerCase().matches("y:[+-]?([0-9]*)?") && sign.getLine(3).toLowerCase().matches("z:[+-]?([0-9]*)?"))) {
                    // Timed checkpoint: "cp:N" with an incomplete coordinate block. This test and
                    // the plain "cp" test after it must stay ahead of the teleport branches,
                    // because those branches rely on the coordinate lines having matched.
                    if (sign.getLine(0).toLowerCase().matches("cp:([0-9]*)?") && !(sign.getLine(1).toLowerCase().matches("x:[+-]?([0-9]*)?") && sign.getLine(2).toLowerCase().matches("y:[+-]?([0-9]*)?") && sign.getLine(3).toLowerCase().matches("z:[+-]?([0-9]*)?"))) {
                        // Ops skip the permission check; anyone else needs
                        // checkpoint.active.cpdelay, and a refused player gets the NoPermission
                        // message while names is left unchanged.
                        if (!event.getPlayer().isOp() && !event.getPlayer().hasPermission("checkpoint.active.cpdelay")) {
                            event.getPlayer().sendMessage(ChatColor.GRAY + (plugin.replace(plugin.getStrFromVecByUniquePrefix(plugin.msgs, "NoPermission:"), event.getPlayer().getPlayerListName())));
                            return;
                        }
                        pom = false;
                        i = 0;
                        // Everything after the three characters "cp:" is the number, so "cp:45"
                        // gives 45.
                        long n = Long.parseLong(sign.getLine(0).substring(3));
                        for (; plugin.names.size() > i; i++) {
                            // String.matches uses the player's name as a regular expression
                            // against the stored name; for names made only of letters, digits and
                            // underscores this is an exact, case-sensitive equality test.
                            if (plugin.names.get(i).name.matches(p.getName())) {

                                // Overwriting at index i keeps the player's single entry instead
                                // of adding a second one, and discards the earlier checkpoint
                                // whether it was timed or not.
                                plugin.names
                                        .set(i, new PlayerLocation(p.getName(), p.getLocation(), n, p, plugin.getStrFromVecByUniquePrefix(plugin.msgs, "TimeRunOut:")));

                                p.sendMessage(ChatColor.GRAY
                                        + (plugin.replace(plugin.getStrFromVecByUniquePrefix(plugin.msgs, "TimeCheckPointSet:"), event
                                        .getPlayer().getPlayerListName())));
                                return;
                            }
                        }
                        // Reached only when the loop found no entry for this player, so the timed
                        // checkpoint is appended.
                        plugin.names.add(new PlayerLocation(p.getName(), p.getLocation(), n, p, plugin.getStrFromVecByUniquePrefix(plugin.msgs, "TimeRunOut:")));
                        p.sendMessage(ChatColor.GRAY
                                + (plugin.replace(plugin.getStrFromVecByUniquePrefix(plugin.msgs, "TimeCheckPointSet:"), event.getPlayer().getPlayerListName())));
                        return;
                    }
                    // Plain checkpoint: line one is exactly "cp" in any case and the coordinate
                    // block is incomplete. The two-argument PlayerLocation stores only the name
                    // and current location, so no number or TimeRunOut text is attached.
                    if (sign.getLine(0).toLowerCase().matches("cp") && !(sign.getLine(1).toLowerCase().matches("x:[+-]?([0-9]*)?") && sign.getLine(2).toLowerCase().matches("y:[+-]?([0-9]*)?") && sign.getLine(3).toLowerCase().matches("z:[+-]?([0-9]*)?"))) {
                        // Plain checkpoints need checkpoint.active.cp unless the player is op.
                        if (!event.getPlayer().isOp() && !event.getPlayer().hasPermission("checkpoint.active.cp")) {
                            event.getPlayer().sendMessage(ChatColor.GRAY + (plugin.replace(plugin.getStrFromVecByUniquePrefix(plugin.msgs, "NoPermission:"), event.getPlayer().getPlayerListName())));
                            return;
                        }
                        pom = false;
                        for (i = 0; plugin.names.size() > i; i++) {
                            if (plugin.names.get(i).name.matches(p.getName())) {
                                // Same replace-or-append pattern as the timed case; an earlier
                                // timed checkpoint is replaced by an untimed one here.
                                plugin.names.set(i, new PlayerLocation(p.getName(), p.getLocation()));
                                p.sendMessage(ChatColor.GRAY
                                        + (plugin.replace(plugin.getStrFromVecByUniquePrefix(plugin.msgs, "CheckPointSet:"), event.getPlayer().getPlayerListName())));
                                return;
                            }
                        }
                        plugin.names.add(new PlayerLocation(p.getName(), p.getLocation()));
                        p.sendMessage(ChatColor.GRAY + (plugin.replace(plugin.getStrFromVecByUniquePrefix(plugin.msgs, "CheckPointSet:"), event.getPlayer().getPlayerListName())));
                        return;
                    }
                    // Line one is none of the four checkpoint forms, so the gate was passed
                    // through the coordinate lines alone; such a sign only teleports and stores
                    // nothing in names.
                    if (!(sign.getLine(0).toLowerCase().matches("cp") || sign.getLine(0).toLowerCase().matches("cp:([0-9]*)?") || sign.getLine(0).toLowerCase().matches("cp w:([0-9])?") || sign.getLine(0).toLowerCase().matches("cp:([0-9]*)? w:([0-9])?"))) {
                        if (sign.getLine(1).toLowerCase().matches("x:[+-]?([0-9]*)?") && sign.getLine(2).toLowerCase().matches("y:[+-]?([0-9]*)?") && sign.getLine(3).toLowerCase().matches("z:[+-]?([0-9]*)?")) {
                            // Pure teleport signs need checkpoint.active.port unless the player is
                            // op.
                            if (!event.getPlayer().isOp() && !event.getPlayer().hasPermission("checkpoint.active.port")) {
                                event.getPlayer().sendMessage(ChatColor.GRAY
                                        + (plugin.replace(plugin.getStrFromVecByUniquePrefix(
                                        plugin.msgs, "NoPermission:"), event.getPlayer().getPlayerListName())));
                                return;
                            }
                            // Starting from the player's own location keeps their world, yaw and
                            // pitch; only x, y and z are overwritten below.
                            Location location = p.getLocation();
                            // substring(2) drops the "x:", "y:" or "z:" prefix and stripColor
                            // removes colour codes before parsing, so "x:-120" gives the text
                            // "-120" and then -120.0.
                            String s_x = ChatColor.stripColor(sign.getLine(1).substring(2));
                            String s_y = ChatColor.stripColor(sign.getLine(2).substring(2));
                            String s_z = ChatColor.stripColor(sign.getLine(3).substring(2));
                            // A leading + or - is accepted by Double.parseDouble, so "x:+64"
                            // yields 64.0.
                            double x = s_x.matches("[+-]?([0-9]*)?") ? Double.parseDouble(s_x) : 0;
                            double y = s_x.matches("[+-]?([0-9]*)?") ? Double.parseDouble(s_y) : 0;
                            double z = s_x.matches("[+-]?([0-9]*)?") ? Double.parseDouble(s_z) : 0;
                            // All three at zero ends the handler without a teleport or a message,
                            // so a sign can never send players to 0, 0, 0; this is also the
                            // outcome when the x text fails the number pattern, since all three
                            // then default to 0.
                            if (x == 0 && y == 0 && z == 0) {
                                return;
                            }
                            location.setX(x);
                            location.setY(y);
                            location.setZ(z);
                            p.teleport(location);
                            p.sendMessage(ChatColor.GRAY
                                    + (plugin
                                    .replace(plugin.getStrFromVecByUniquePrefix(plugin.msgs, "Teleported:"),
                                            event.getPlayer().getPlayerListName())));
                            return;
                        }
                    } else {
                        if (sign.getLine(1).toLowerCase().matches("w:([0-9])?")) {
                            if (!event.getPlayer().isOp() && !event.getPlayer().hasPermission("checkpoint.active.port")) {
                                event.getPlayer().sendMessage(ChatColor.GRAY
                                        + (plugin.replace(plugin.getStrFromVecByUniquePrefix(
                                        plugin.msgs, "NoPermission:"), event.getPlayer().getPlayerListName())));
                                return;
                            }
                            Location location = p.getLocation();
                            String s_w = ChatColor.stripColor(sign.getLine(0));
                            if (s_w.matches("w:([0-9])?")) {
                                int wn = Integer.parseInt(s_w.toLowerCase().substring(s_w.indexOf("w:") + 2));
                                location.setWorld(event.getPlayer().getServer().getWorlds().get(wn));
                            }
                            String s_x = ChatColor.stripColor(sign.getLine(1).substring(2));
                            String s_y = ChatColor.stripColor(sign.getLine(2).substring(2));
                            String s_z = ChatColor.stripColor(sign.getLine(3).substring(2));
                            double x = s_x.matches("[+-]?([0-9]*)?") ? Double.parseDouble(s_x) : 0;
                            double y = s_x.matches("[+-]?([0-9]*)?") ? Double.parseDouble(s_y) : 0;
                            double z = s_x.matches("[+-]?([0-9]*)?") ? Double.parseDouble(s_z) : 0;
                            if (x == 0 && y == 0 && z == 0) {
                                return;
                            }
                            location.setX(x);
                            location.setY(y);
                            location.setZ(z);
                            p.teleport(location);
                            p.sendMessage(ChatColor.GRAY
                                    + (plugin
                                    .replace(plugin.getStrFromVecByUniquePrefix(plugin.msgs, "Teleported:"),
                                            event.getPlayer().getPlayerListName())));
                        } else if (sign.getLine(0).toLowerCase().matches("cp w:([0-9])?")) {
                            // Both teleport-with-checkpoint forms without a number need
                            // checkpoint.active.cpport unless the player is op.
                            if (!event.getPlayer().isOp() && !event.getPlayer().hasPermission("checkpoint.active.cpport")) {
                                event.getPlayer().sendMessage(ChatColor.GRAY
                                        + (plugin.replace(plugin.getStrFromVecByUniquePrefix(
                                        plugin.msgs, "NoPermission:"), event.getPlayer().getPlayerListName())));
                                return;
                            }
                            // The player's location supplies the world, yaw and pitch that the
                            // sign does not override.
                            Location location = p.getLocation();
                            String s_w = ChatColor.stripColor(sign.getLine(0)).toLowerCase();
                            if (s_w.matches("cp w:([0-9])")) {
                                int wn = Integer.parseInt(s_w.toLowerCase().substring(s_w.indexOf("w:") + 2));
                                // N indexes getServer().getWorlds(). The pattern limits it to a
                                // single digit; without one, the player's current world is kept.
                                location.setWorld(event.getPlayer().getServer().getWorlds().get(wn));
                            }
                            String s_x = ChatColor.stripColor(sign.getLine(1).substring(2));
                            String s_y = ChatColor.stripColor(sign.getLine(2).substring(2));
                            String s_z = ChatColor.stripColor(sign.getLine(3).substring(2));
                            double x = s_x.matches("[+-]?([0-9]*)?") ? Double.parseDouble(s_x) : 0;
                            double y = s_x.matches("[+-]?([0-9]*)?") ? Double.parseDouble(s_y) : 0;
                            double z = s_x.matches("[+-]?([0-9]*)?") ? Double.parseDouble(s_z) : 0;
                            if (x == 0 && y == 0 && z == 0) {
                                return;
                            }
                            location.setX(x);
                            location.setY(y);
                            location.setZ(z);
                            p.teleport(location);
                            pom = false;
                            // The stored location is read after teleport, so when the teleport
                            // succeeds the checkpoint is the sign's destination rather than the
                            // spot where the player clicked.
                            for (i = 0; plugin.names.size() > i; i++) {
                                if (plugin.names.get(i).name.matches(p.getName())) {
                                    plugin.names.set(i, new PlayerLocation(p.getName(), p.getLocation()));
                                    p.sendMessage(ChatColor.GRAY
                                            + (plugin
                                            .replace(
                                                    plugin.getStrFromVecByUniquePrefix(plugin.msgs,
                                                            "TeleportedWithCP:"), event.getPlayer()
                                                            .getPlayerListName())));
                                    return;
                                }
                            }
                            // No entry for this player yet, so the destination is appended as a
                            // new untimed checkpoint.
                            plugin.names.add(new PlayerLocation(p.getName(), p.getLocation()));
                            p.sendMessage(ChatColor.GRAY
                                    + (plugin
                                    .replace(
                                            plugin.getStrFromVecByUniquePrefix(plugin.msgs,
                                                    "TeleportedWithCP:"), event.getPlayer()
                                                    .getPlayerListName())));
                        } else if (sign.getLine(0).toLowerCase().matches("cp") && sign.getLine(1).toLowerCase().matches("x:[+-]?([0-9]*)?") && sign.getLine(2).toLowerCase().matches("y:[+-]?([0-9]*)?") && sign.getLine(3).toLowerCase().matches("z:[+-]?([0-9]*)?")) {
                            if (!event.getPlayer().isOp() && !event.getPlayer().hasPermission("checkpoint.active.cpport")) {
                                event.getPlayer().sendMessage(ChatColor.GRAY + (plugin.replace(plugin.getStrFromVecByUniquePrefix(plugin.msgs, "NoPermission:"), event.getPlayer().getPlayerListName())));
                                return;
                            }
                            Location location = p.getLocation();
                            String s_x = ChatColor.stripColor(sign.getLine(1).substring(2));
                            String s_y = ChatColor.stripColor(sign.getLine(2).substring(2));
                            String s_z = ChatColor.stripColor(sign.getLine(3).substring(2));
                            double x = s_x.matches("[+-]?([0-9]*)?") ? Double.parseDouble(s_x) : 0;
                            double y = s_x.matches("[+-]?([0-9]*)?") ? Double.parseDouble(s_y) : 0;
                            double z = s_x.matches("[+-]?([0-9]*)?") ? Double.parseDouble(s_z) : 0;
                            if (x == 0 && y == 0 && z == 0) {
                                return;
                            }
                            location.setX(x);
                            location.setY(y);
                            location.setZ(z);
                            p.teleport(location);
                            pom = false;
                            // Again read after teleport, so a successful teleport leaves the
                            // checkpoint at the destination.
                            for (i = 0; plugin.names.size() > i; i++) {
                                if (plugin.names.get(i).name.matches(p.getName())) {
                                    plugin.names.set(i, new PlayerLocation(p.getName(), p.getLocation()));
                                    p.sendMessage(ChatColor.GRAY
                                            + (plugin.replace(plugin.getStrFromVecByUniquePrefix(plugin.msgs,
                                            "TeleportedWithCP:"), event.getPlayer().getPlayerListName())));
                                    return;
                                }
                            }
                            // No earlier entry for this player, so the destination becomes a new
                            // untimed checkpoint.
                            plugin.names.add(new PlayerLocation(p.getName(), p.getLocation()));
                            p.sendMessage(ChatColor.GRAY
                                    + (plugin.replace(plugin.getStrFromVecByUniquePrefix(plugin.msgs,
                                    "TeleportedWithCP:"), event.getPlayer().getPlayerListName())));
                        } else if (sign.getLine(0).toLowerCase().matches("cp:([0-9]*)? w:([0-9])?")) {
                            // Both timed teleport forms share checkpoint.active.cpportdelay unless
                            // the player is op.
                            if (!event.getPlayer().isOp() && !event.getPlayer().hasPermission("checkpoint.active.cpportdelay")) {
                                event.getPlayer().sendMessage(ChatColor.GRAY + (plugin.replace(plugin.getStrFromVecByUniquePrefix(plugin.msgs, "NoPermission:"), event.getPlayer().getPlayerListName())));
                                return;
                            }
                            Location location = p.getLocation();
                            String s_w = ChatColor.stripColor(sign.getLine(0)).toLowerCase();
                            // Like the earlier test, this pattern needs a digit after "w:".
                            // Without one, the player's current world is kept.
                            if (s_w.matches("cp:([0-9]*)? w:([0-9])")) {
                                int wn = Integer.parseInt(s_w.toLowerCase().substring(s_w.indexOf("w:") + 2));
                                location.setWorld(event.getPlayer().getServer().getWorlds().get(wn));
                            }
                            String s_x = ChatColor.stripColor(sign.getLine(1).substring(2));
                            String s_y = ChatColor.stripColor(sign.getLine(2).substring(2));
                            String s_z = ChatColor.stripColor(sign.getLine(3).substring(2));
                            double x = s_x.matches("[+-]?([0-9]*)?") ? Double.parseDouble(s_x) : 0;
                            double y = s_x.matches("[+-]?([0-9]*)?") ? Double.parseDouble(s_y) : 0;
                            double z = s_x.matches("[+-]?([0-9]*)?") ? Double.parseDouble(s_z) : 0;
                            if (x == 0 && y == 0 && z == 0) {
                                return;
                            }
                            location.setX(x);
                            location.setY(y);
                            location.setZ(z);
                            p.teleport(location);
                            pom = false;
                            i = 0;
                            // N is the text between "cp:" and " w:": for "cp:30 w:1" indexOf("
                            // w:") is 5, so substring(3, 5) is "30" and n is 30. The index comes
                            // from the lowercased line but is applied to the original, which has
                            // the same length.
                            long n = Long.parseLong(sign.getLine(0).substring(3, sign.getLine(0).toLowerCase().indexOf(" w:")));
                            for (; plugin.names.size() > i; i++) {
                                if (plugin.names.get(i).name.matches(p.getName())) {

                                    // Replace-or-append as in the other branches, with N, the
                                    // player and the TimeRunOut text attached to the new entry.
                                    plugin.names.set(i, new PlayerLocation(p.getName(), p.getLocation(), n, p, plugin
                                            .getStrFromVecByUniquePrefix(plugin.msgs, "TimeRunOut:")));

                                    p.sendMessage(ChatColor.GREEN + (plugin
                                            .replace(
                                                    plugin.getStrFromVecByUniquePrefix(plugin.msgs,
                                                            "TeleportedWithTimeCP:"), event.getPlayer()
                                                            .getPlayerListName())));
                                    return;
                                }
                            }
                            // No earlier entry for this player, so the timed checkpoint at the
                            // destination is appended.
                            plugin.names.add(new PlayerLocation(p.getName(), p.getLocation(), n, p, plugin.getStrFromVecByUniquePrefix(plugin.msgs, "TimeRunOut:")));
                            p.sendMessage(ChatColor.GRAY
                                    + (plugin
                                    .replace(
                                            plugin.getStrFromVecByUniquePrefix(plugin.msgs,
                                                    "TeleportedWithTimeCP:"), event.getPlayer()
                                                    .getPlayerListName())));
                        } else if (sign.getLine(0).toLowerCase().matches("cp:([0-9]*)?") && sign.getLine(1).toLowerCase().matches("x:[+-]?([0-9]*)?") && sign.getLine(2).toLowerCase().matches("y:[+-]?([0-9]*)?") && sign.getLine(3).toLowerCase().matches("z:[+-]?([0-9]*)?")) {
                            if (!event.getPlayer().isOp() && !event.getPlayer().hasPermission("checkpoint.active.cpportdelay")) {
                                event.getPlayer().sendMessage(ChatColor.GRAY + (plugin.replace(plugin.getStrFromVecByUniquePrefix(plugin.msgs, "NoPermission:"), event.getPlayer().getPlayerListName())));
                                return;
                            }
                            Location location = p.getLocation();
                            String s_x = ChatColor.stripColor(sign.getLine(1).substring(2));
                            String s_y = ChatColor.stripColor(sign.getLine(2).substring(2));
                            String s_z = ChatColor.stripColor(sign.getLine(3).substring(2));
                            double x = s_x.matches("[+-]?([0-9]*)?") ? Double.parseDouble(s_x) : 0;
                            double y = s_x.matches("[+-]?([0-9]*)?") ? Double.parseDouble(s_y) : 0;
                            double z = s_x.matches("[+-]?([0-9]*)?") ? Double.parseDouble(s_z) : 0;
                            if (x == 0 && y == 0 && z == 0) {
                                return;
                            }
                            location.setX(x);
                            location.setY(y);
                            location.setZ(z);
                            p.teleport(location);
                            pom = false;
                            i = 0;
                            // No world suffix here, so everything after "cp:" is the number:
                            // "cp:15" gives 15.
                            long n = Long.parseLong(sign.getLine(0).substring(3));
                            for (; plugin.names.size() > i; i++) {
                                if (plugin.names.get(i).name.matches(p.getName())) {
                                    // The timed checkpoint replaces any earlier entry for this
                                    // player and is read after teleport, so it holds the
                                    // destination.
                                    plugin.names.set(i, new PlayerLocation(p.getName(), p.getLocation(), n, p,
                                            plugin.getStrFromVecByUniquePrefix(plugin.msgs, "TimeRunOut:")));
                                    p.sendMessage(ChatColor.GREEN
                                            + (plugin.replace(plugin.getStrFromVecByUniquePrefix(plugin.msgs,
                                            "TeleportedWithTimeCP:"), event.getPlayer().getPlayerListName())));
                                    return;
                                }
                            }
                            plugin.names.add(new PlayerLocation(p.getName(), p.getLocation(), n, p,
                                    plugin.getStrFromVecByUniquePrefix(plugin.msgs, "TimeRunOut:")));
                            p.sendMessage(ChatColor.GRAY
                                    + (plugin.replace(plugin.getStrFromVecByUniquePrefix(plugin.msgs,
                                    "TeleportedWithTimeCP:"), event.getPlayer().getPlayerListName())));
                        }
                        // Every line-one form that reaches this branch ends the handler here,
                        // whether or not one of its cases acted.
                        return;
                    }
                }
            }
        }
    }

}
