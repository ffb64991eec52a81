/*
 * Protects registered checkpoint signs from being broken. When a standing or wall sign is broken,
 * its location is looked up in the plugin's sign list. An op or a holder of checkpoint.destroy
 * gets a message and the entry is dropped from the list. Anyone else gets a no-permission message,
 * and the break is cancelled with the sign's four lines written back. Each message is looked up in
 * the plugin's message list by prefix, with the player's list name filled in.
 */
package me.prirozo.bukkit.magiccheckpoint;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class CheckPointOnDestroy implements Listener {
    CheckPoint plugin;

    public CheckPointOnDestroy(CheckPoint instance){
        plugin = instance;
    }

    @EventHandler
    public void onBlockDestroy(BlockBreakEvent event){
        Block block=event.getBlock();

        // 68 = wall sign, 63 = standing sign
        if (block.getState().getTypeId()==68 || block.getState().getTypeId()==63){
            Player player = event.getPlayer();

            Sign sign = (Sign) block.getState(); //this will be Sign, the type check above guarantees it.

            // The text is copied before anything changes so the lines can be restored if the break
            // is refused.
            String oldSign[] = {sign.getLine(0), sign.getLine(1), sign.getLine(2), sign.getLine(3)};

            boolean thisSign=false;

            int i;
            // Linear scan with Location.equals. On a match, i is left at the matching index so the
            // remove below takes exactly that entry.
            for (i=0;plugin.locs.size()>i;i++){
                if (plugin.locs.get(i).loc.equals(sign.getLocation())){
                    thisSign=true;
                    break;
                }
            }

            // Signs not in the list break normally, and no message is sent.
            if (!thisSign) return;

            if (event.getPlayer().isOp() || event.getPlayer().hasPermission("checkpoint.destroy")){
                player.sendMessage(ChatColor.RED + CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs,"OnDestroy:"),event.getPlayer().getPlayerListName()));
                // i is an int, so this removes by index, not by object.
                plugin.locs.remove(i);
            }else{
                event.getPlayer().sendMessage(ChatColor.GRAY + CheckPoint.replace(CheckPoint.getStrFromVecByUniquePrefix(plugin.msgs,"NoPermission:"),event.getPlayer().getPlayerListName()));
                // Cancelling keeps the block in the world. The state is then read again and the
                // saved lines are written back, and update() pushes them to the block.
                event.setCancelled(true);
                block=event.getBlock();
                sign = (Sign) block.getState();
                sign.setLine(0,oldSign[0]);
                sign.setLine(1,oldSign[1]);
                sign.setLine(2,oldSign[2]);
                sign.setLine(3,oldSign[3]);
                sign.update();
            }
        }
    }
}
