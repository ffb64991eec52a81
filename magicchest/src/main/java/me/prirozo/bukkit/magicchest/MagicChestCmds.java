/*
 * Runs the plugin's chest command by dispatching on its first argument to subcommands that manage
 * two lists shared on the plugin: item sets in plugin.ISs and placed chests in plugin.MCs. Each
 * call is first built into a log line, which is written out when Config.EnableLog is on; then the
 * first matching branch checks op status or a permission node, checks the arguments with regexes
 * and replies with config texts through MagicChestMain.messageSender. Users name sets and chests
 * by 1-based positions, which the code turns into 0-based indexes, and a chest stores its set as a
 * 0-based ID. Edits stay in memory until save writes both lists to files, except the "all"
 * removals, which also empty the matching file.
 */
package me.prirozo.bukkit.magicchest;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * A single instance keeps no state of its own besides the plugin reference, so every change made
 * by a subcommand lands in the plugin's shared vectors and is seen by the rest of the plugin at
 * once.
 */
public class MagicChestCmds implements CommandExecutor {

    /**
     * Source of config texts, file paths (paths[1] for chests, paths[2] for item sets, paths[3]
     * for the log), the scheduler and the ISs and MCs vectors; these are read through the field on
     * each use because some branches swap in new vectors.
     */
    MagicChestMain plugin;

    public MagicChestCmds(MagicChestMain plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // With no subcommand there is nothing to log or dispatch, so usage is shown straight away.
        if (args.length==0) {
            return false;
        }

        // The log entry is built before any permission check, so denied and malformed calls are
        // recorded too. Example: a player running the command with "gen 1 00-05-00" gives a line
        // ending in "_args:gen 1 00-05-00 ", with a trailing space after the last argument.
        String str= MagicChestMain.getCurrentTimeStr()+" -- Player:"+sender.getName()+"_Cmd:"+cmd.getLabel()+"_args:";

        for (int i = 0;args.length>i;i++) {
            str+=args[i]+" ";
        }

        // The flag is read from the config on each call, so toggling it takes effect once the
        // config is reloaded.
        if (plugin.getConfig().getBoolean("Config.EnableLog")) {
            MagicChestFileWork.addStrToFile(plugin.paths[3], str);
        }

        // Help needs no permission and works from the console as well as in game.
        if(args[0].toLowerCase().matches("help")) {
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Help.Help"), sender.getName());

            return true;
        }

        if(args[0].toLowerCase().matches("save")) {

            // Ops pass every check of this form without needing the node; other senders need the
            // node named here.
            if (!(sender.isOp() || sender.hasPermission("mchest.save"))) { //Permission check
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());

                return true;
            }

            // The item sets are written to paths[2] first; because of the short-circuit && the
            // chest file at paths[1] is written only if that first write returns true, and either
            // failure yields the FileNotExist reply.
            if ( ( MagicChestFileWork.writeToFileStrVec(MagicChestFileWork.ISsVecToStrVec(plugin.ISs),plugin.paths[2])) && (MagicChestFileWork.writeToFileStrVec(MagicChestFileWork.MCsVecToStrVec(plugin.MCs),plugin.paths[1])) ) {

                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.Save"), sender.getName());

            } else MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.FileNotExist"), sender.getName());



            return true;
        }

        // Adds one new item set built from the remaining arguments; at least one item argument is
        // required.
        if(args[0].toLowerCase().matches("addis")) {

            if (!(sender.isOp() || sender.hasPermission("mchest.addis"))) { //Permission check
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());

                return true;
            }

            // With only "addis" there is no item to build, so LowArg is sent and nothing is added.
            if (args.length<2) {
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.LowArg"), sender.getName());

                return true;
            }

            // Items are gathered here first and the set is added only after the whole loop, so one
            // bad argument leaves plugin.ISs untouched.
            Vector<ItemStack> IS = new Vector<ItemStack>();


            for (int i=1;args.length>i;i++) {
                // Each item is written as type:data,amount. Example "1:0,64": the text before ':'
                // gives type 1, the text after ',' gives amount 64 and the part between gives data
                // value 0 as a short, which becomes new ItemStack(1, 64, (short)0).
                if (args[i].toLowerCase().matches("([0-9]*)?:([0-9]*)?,([0-9]*)?")) {
                    IS.add(new ItemStack(Integer.parseInt(args[i].substring(0,args[i].indexOf(":"))),Integer.parseInt(args[i].substring(args[i].indexOf(",")+1)), Short.parseShort(args[i].substring(args[i].indexOf(":")+1,args[i].indexOf(",")  ))));
                } else {

                    // The first argument that does not fit the pattern ends the command with
                    // BadArg; items parsed before it are dropped.
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                    return true;
                }

            }

            // The set is appended, so its 1-based number for later commands equals the new size of
            // plugin.ISs.
            plugin.ISs.add(new MagicChestItemsStacks(IS));
            // The reply carries no set number; info items lists the set at the last position.
            MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.AddIS"), sender.getName());

            return true;
        }

        // Places a chest at the sender's position, bound to an item set and a refill period.
        if(args[0].toLowerCase().matches("gen")) {

            // A position is needed, so only players can use gen; the console gets MustBePlayer.
            if (! (sender instanceof Player)) {
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.MustBePlayer"), sender.getName());
                return true;
            }

            if (!(sender.isOp() || sender.hasPermission("mchest.gen"))) { //Permission check
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());

                return true;
            }

            // Both the set number and the period must be given; otherwise the gen help text is
            // shown.
            if (args.length<3) {
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Help.Gen.Help"), sender.getName());
                return true;
            }

            // The period must look like dd-HH-mm, each part at most two digits, for example
            // "00-05-00" for five minutes.
            if (!(args[1].toLowerCase().matches("([0-9]*)?") && args[2].toLowerCase().matches("([0-9])?([0-9])?-([0-9])?([0-9])?-([0-9])?([0-9])?"))) {
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                return true;
            }


            // The set number must lie in 1..size. With 3 sets, "3" passes because 3-1 = 2 is a
            // valid index, while "4" and "0" are rejected.
            if (!(Integer.parseInt(args[1])>0 && plugin.ISs.size()>0 && plugin.ISs.size() > Integer.parseInt(args[1])-1)) {
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                return true;
            }

            // Left null only when parsing fails, and that case returns before d is used.
            Date d = null;
            try {
                // "HH" is the 0–23 hour and parsing is lenient. Day "00" rolls back to 31 Dec
                // 1969, and unset fields default to 1 Jan 1970 in UTC, the zone getTime() counts in.
                SimpleDateFormat format = new SimpleDateFormat("dd-HH-mm");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Only the first three fields are read, and lenient parsing lets values such as 99
                // minutes carry into the hour.
                d = format.parse(args[2]);
            } catch (ParseException e) {
                // The parser's own message is sent raw to the sender before the configured BadArg
                // text.
                sender.sendMessage("ParseException: "+e.getMessage());
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                return true;
            }
            d.setDate(d.getDate()+1); //Default DateFormat start with 1970/01/01, need to set 1 day more
            // Example: "00-02-30" parses to 31 Dec 1969 02:30 UTC. The step above makes it 1 Jan
            // 1970 02:30, so n becomes 150 minutes in every time zone.
            long n = d.getTime();
            // Milliseconds become whole minutes through integer division, so leftover seconds are
            // dropped.
            n=n/60000L;
            // A zero period such as "00-00-00" would give no usable interval, so it is rejected
            // before any block is changed.
            if(n==0L) {
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                return true;
            }
            Player p = (Player)sender;
            Location loc = p.getLocation();
            // The chest goes into the block at the player's feet, so its location is the block's
            // integer coordinates.
            Block block = loc.getBlock();

            block.setTypeId(54); //54 is the block id of a chest

            // Locations are compared with equals, so a second chest is refused only on exactly the
            // same block; the reply uses the NoPermission text and no entry is added.
            for (int i=0;plugin.MCs.size()>i;i++) { //Check if there is created chest on this location
                if (plugin.MCs.get(i).loc.equals(block.getLocation())) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());
                    return true;
                }
            }

            // The set number is stored 0-based, so "gen 2" stores ID 1 and info shows it again as
            // 2; n is the period in minutes.
            plugin.MCs.add(new MagicChestMC(block.getLocation(),plugin,Integer.parseInt(args[1])-1,n,true,false ));
                                        //loc,p,ID,n,fill,rmv
            //Fill new chest zone
            MagicChestMCWork.fillInvPre(block.getLocation(), plugin.ISs.get(Integer.parseInt(args[1])-1).IS, true); //Prepare ItemsStacks Vector


            // The new chest's position in plugin.MCs is its new size, which is the number rmv,
            // stop, start, fill and port accept for it.
            MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.OnCreateChest"), sender.getName());

            return true;
        }

        // Replaces the items of an existing set in place, keeping its position, so chests keep
        // pointing at it by ID.
        if(args[0].toLowerCase().matches("edit")) {

            if (!(sender.isOp() || sender.hasPermission("mchest.edit"))) { //Permission check
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());

                return true;
            }

            // Needs a set number and at least one item.
            if (args.length <3 ) {
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Help.Edit"), sender.getName());
                return true;
            }

            if (! (args[1].toLowerCase().matches("([0-9]*)?")) ) {
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                return true;
            }

            // Valid set numbers are 1..size; with 2 sets, "2" edits index 1 and "3" is rejected.
            if (!(Integer.parseInt(args[1]) < plugin.ISs.size()+1 && Integer.parseInt(args[1]) >0)) {
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                return true;
            }

            Vector<ItemStack> IS = new Vector<ItemStack>();


            // Items start at the third argument here, in the same type:data,amount form as addis;
            // any bad item aborts without changing the set.
            for (int i=2;args.length>i;i++) {
                if (args[i].toLowerCase().matches("([0-9]*)?:([0-9]*)?,([0-9]*)?")) {
                    IS.add(new ItemStack(Integer.parseInt(args[i].substring(0,args[i].indexOf(":"))),Integer.parseInt(args[i].substring(args[i].indexOf(",")+1)), Short.parseShort(args[i].substring(args[i].indexOf(":")+1,args[i].indexOf(",")  ))));
                } else {

                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                    return true;
                }

            }

            // Fill commands in this class look items up through ISs.get(ID) when they run, so they
            // use the new list from now on.
            plugin.ISs.set(Integer.parseInt(args[1])-1,new MagicChestItemsStacks(IS));

            MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.ISEdit"), sender.getName());
            return true;
        }

        // Removal needs op or mchest.help.admin, and each sub-branch below also checks its own
        // node.
        if(args[0].toLowerCase().matches("rmv")) {
            if (!(sender.isOp() || sender.hasPermission("mchest.help.admin"))) { //Permission check
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());
                return true;
            }

            // Without a target (locs, items or see) the rmv help text is shown.
            if (args.length<2) {
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Help.Rmv.Help"), sender.getName());
                return true;
            }

            /*
            * Arguments for rmv.Locs
            * */
            if (args[1].toLowerCase().matches("locs")) {

                // A non-op sender needs both the admin node above and this node.
                if (!(sender.isOp() || sender.hasPermission("mchest.rmv.locs"))) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());
                    return true;
                }

                // The third argument chooses all, unused or a chest number.
                if (args.length<3) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.LowArg"), sender.getName());
                    return true;
                }

                // Every chest's task is cancelled before the list is dropped, so no scheduled job
                // keeps running for an entry that no longer exists.
                if (args[2].toLowerCase().matches("all")) {
                    for (int i = 0;plugin.MCs.size()>i;i++) {
                        plugin.getServer().getScheduler().cancelTask(plugin.MCs.get(i).taskId);
                    }
                    // A fresh vector replaces the old one rather than clearing it; later code
                    // reads plugin.MCs and sees the empty list.
                    plugin.MCs = new Vector<MagicChestMC>();
                    try {
                        MagicChestFileWork.emptyFile(plugin.paths[1]); //Also erase through this vector stored file in case of further server load

                    } catch (IOException e) {
                        // The in-memory list is already empty at this point even when emptying the
                        // file fails.
                        MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.FileNotExist"), sender.getName());
                        return true;
                    }
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.FileSuccesfulyDeleted"), sender.getName());
                    return true;
                }

                if (args[2].toLowerCase().matches("unused")) { //Remove unused MagicChests
                    // The mode (badblock, badid or filled) is required as a fourth argument.
                    if (args.length<=3) {
                        MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.LowArg"), sender.getName());
                        return true;
                    }

                    // "badblock" removes the chests whose block is no longer a container, "badid"
                    // those whose set number has no item set, "filled" those not being filled.
                    if (!(args[3].toLowerCase().matches("badblock") || args[3].toLowerCase().matches("badid") || args[3].toLowerCase().matches("filled"))) {
                        // An unknown mode returns silently with no reply and no change.
                        return true;
                    }

                    // Matching entries are removed after their scheduled task is cancelled. i is
                    // stepped back so that the element shifting into slot i is checked too.
                    for (int i=0;plugin.MCs.size()>i;i++) {
                        MagicChestMC mc = plugin.MCs.get(i);
                        // For badid an ID is kept only when 0 <= ID < size; with 2 sets, IDs 0 and
                        // 1 stay and an entry with ID 2 is removed.
                        if(args[3].toLowerCase().matches("badblock") ? !MagicChestMCWork.isInv(mc.loc) : args[3].toLowerCase().matches("badid") ? !(mc.ID >= 0 && mc.ID < plugin.ISs.size()) : !mc.fill) {
                            plugin.getServer().getScheduler().cancelTask(plugin.MCs.get(i).taskId);
                            // Removing shifts later entries down one slot, which the step back
                            // below makes up for.
                            plugin.MCs.remove(i);
                            i--;
                        }
                    }

                    // The same reply is sent whether any entry was removed or not.
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.OnRemoveChest"), sender.getName());
                    return true;

                }

                // From here args[2] is a 1-based chest number.
                if (! (args[2].toLowerCase().matches("([0-9]*)?"))) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                    return true;
                }
                
                // The number must not exceed the count of chests; with 5 chests, "6" is rejected.
                if (! (Integer.parseInt(args[2])<plugin.MCs.size()+1)) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                    return true;
                }
                
                // Zero is rejected separately, so valid numbers are exactly 1..size.
                if (! (Integer.parseInt(args[2])>0)) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                    return true;
                }
                
                // Removal is by 1-based position in plugin.MCs, so every later entry's position
                // drops by one. Its scheduled task is cancelled first.
                plugin.getServer().getScheduler().cancelTask(plugin.MCs.get(Integer.parseInt(args[2])-1).taskId);
                // Numbers shown by info locs are out of date after this removal until the list is
                // shown again.
                plugin.MCs.remove(Integer.parseInt(args[2])-1);
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.OnRemoveChest"), sender.getName());
                return true;
            }

            /*
            * Arguments for rmv.Items
            * */
            if (args[1].toLowerCase().matches("items")) {

                // A non-op sender needs both the admin node and this node.
                if (!(sender.isOp() || sender.hasPermission("mchest.rmv.items"))) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());
                    return true;
                }

                if (args.length<3) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.LowArg"), sender.getName());
                    return true;
                }

                // All sets are dropped but chests keep their IDs, which now point past the end;
                // the fill and info see branches check ISs.size() > ID before using one.
                if (args[2].toLowerCase().matches("all")) {
                    plugin.ISs = new Vector<MagicChestItemsStacks>();
                    try {
                        // Only the set file is emptied; the chest file at paths[2]'s sibling path
                        // is left as it is until the next save.
                        MagicChestFileWork.emptyFile(plugin.paths[2]); //Also erase through this vector stored file

                    } catch (IOException e) {
                        MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.FileNotExist"), sender.getName());
                        return true;
                    }
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.FileSuccesfulyDeleted"), sender.getName());
                    return true;
                }

                // From here args[2] is a 1-based set number.
                if (! (args[2].toLowerCase().matches("([0-9]*)?"))) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                    return true;
                }

                // The optional fourth argument gives the new fill flag for the affected chests;
                // when omitted it is false, so "rmv items 2" also stops their filling.
                boolean fill = false;
                if (args.length>3) {
                    if (! (args[3].toLowerCase().matches("true") || args[3].toLowerCase().matches("false"))) {
                        MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                        return true;
                    }

                    // The value is already known to be true or false here, so only true needs
                    // handling.
                    if (args[3].toLowerCase().matches("true")) {fill = true;}
                  }

                // The optional fifth argument, when true, also empties the affected chests right
                // away.
                boolean empty = false;
                if (args.length>4) {
                    if (! (args[4].toLowerCase().matches("true") || args[4].toLowerCase().matches("false"))) {
                        MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                        return true;
                    }

                    if (args[4].toLowerCase().matches("true")) {empty = true;}
                }
                
                
                // Valid set numbers are 1..size; with 3 sets, "3" passes and "4" fails.
                if (!(Integer.parseInt(args[2])>0 && Integer.parseInt(args[2])< plugin.ISs.size()+1)) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                    return true;
                }
                int i=0;
                int nmb = -1; //ID
                nmb=Integer.parseInt(args[2]);
                // Chest IDs are 0-based, so user number 2 matches chests with ID 1.
                nmb--;
                // Every chest with that ID is flagged; the set itself stays in plugin.ISs at its
                // position, so no other chest's ID moves.
                while (plugin.MCs.size()>i) {
                    if (plugin.MCs.get(i).ID == nmb) {
                        // rmv marks the chest as removed, which info shows in dark red.
                        plugin.MCs.get(i).rmv = true;
                        plugin.MCs.get(i).fill = fill;
                        if (empty) {
                            // The chest is passed by its index in plugin.MCs together with the
                            // list, not by location.
                            MagicChestMCWork.emptyChest(i,plugin.MCs);
                        }
                    }
                    i++;
                }
                // The reply is sent even when no chest uses that set.
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.OnRemoveItems"), sender.getName());
                return true;
            }


            /*
            * Arguments for rmv.See
            * */
            if (args[1].toLowerCase().matches("see")) {
                if (! (sender instanceof Player)) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.MustBePlayer"), sender.getName());
                    return true;
                }

                if (!(sender.isOp() || sender.hasPermission("mchest.rmv.see"))) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());
                    return true;
                }

                Player p = (Player)sender;
                // A null transparent set makes only air see-through, and the search reaches at
                // most 10 blocks.
                Location seeLoc = p.getTargetBlock(null,10).getLocation();


                // Only the first entry that isBlockMC accepts for the looked-at location is
                // removed, after its task is cancelled; the break also keeps the loop off the
                // shifted list.
                for (int i=0;plugin.MCs.size()>i;i++) {
                    if(MagicChestMCWork.isBlockMC(seeLoc,plugin.MCs.get(i).loc)) {
                        plugin.getServer().getScheduler().cancelTask(plugin.MCs.get(i).taskId);
                        plugin.MCs.remove(i);
                        break;
                    }
                }
                // The reply is the same whether or not an entry matched.
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.OnRemoveChest"), sender.getName());
                return true;
            }

        }

        // Info needs op or mchest.help.admin, plus each sub-branch's own node.
        if(args[0].toLowerCase().matches("info")) {
            if (!(sender.isOp() || sender.hasPermission("mchest.help.admin"))) { //Permission check
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());
                return true;
            }

            // Without a target (locs, items or see) the info help text is shown.
            if (args.length <2) {
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Help.Info.Help"), sender.getName());
                return true;
            }

            /*
            * Arguments for info.Locs
            * */
            if (args[1].toLowerCase().matches("locs")) {

                if (!(sender.isOp() || sender.hasPermission("mchest.info.locs"))) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());
                    return true;
                }

                    int i=0;
                    int pocetRadkuNaVypis=4;
                    int x=0;
                    // x adds one page for a partly filled last page; with 10 chests, 10/4 = 2 full
                    // pages plus x = 1 makes 3, and with 8 chests x stays 0.
                    if (! (plugin.MCs.size()%pocetRadkuNaVypis == 0)){x=1;} //to show in page + if its needed

                    // pageEnd is one past the last index of the page, so page 1 covers indexes
                    // 0..3.
                    int pageEnd = pocetRadkuNaVypis;
                    if (args.length>2) {
                        // A page argument is optional; without it page 1 is shown.
                        if (!(args[2].toLowerCase().matches("([0-9]*)?"))) {
                            MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                            return true;
                        }

                         //for page 0 so the list wont be empty
                        if (Integer.parseInt(args[2]) <= 0) {
                            MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                            return true;
                        }

                        // A page is used only if it holds at least one entry; otherwise pageEnd
                        // stays at 4 and page 1 is shown. With 10 entries, page 3 gives pageEnd 12
                        // and lists entries 9–10, while page 4 falls back to page 1.
                        if (plugin.MCs.size()>(Integer.parseInt(args[2])*pocetRadkuNaVypis -pocetRadkuNaVypis)) { //is it enough elements for next list (Page)

                            pageEnd=pocetRadkuNaVypis*Integer.parseInt(args[2]);
                        }
                    }
                        // The first index of the page is pageEnd minus the page size, 0 for page 1
                        // and 8 for page 3.
                        i = pageEnd-pocetRadkuNaVypis; //if no specific page cmd = 0
                    // The page shown comes from pageEnd, so a page number that was out of range
                    // reports page 1. With no chests it reads "Page: 1 of: 0" and lists nothing.
                    sender.sendMessage(ChatColor.ITALIC+ "Page: "+ pageEnd/pocetRadkuNaVypis + " of: "+ (plugin.MCs.size()/pocetRadkuNaVypis+x));
                    // The size check stops the last, partly filled page early.
                    while (plugin.MCs.size()>i && i<pageEnd) {

                        // Entries are numbered 1-based, the same numbers rmv, stop, start, fill
                        // and port accept.
                        sender.sendMessage(i+1 + ". ");
                        String chatcolor = ChatColor.GRAY + "";

                        // Chests flagged by rmv items show their ID in dark red.
                        if (plugin.MCs.get(i).rmv) {
                            chatcolor = ChatColor.DARK_RED + "";
                        }
                        // The stored 0-based ID is shown plus one, matching set numbers in info
                        // items.
                        sender.sendMessage(chatcolor + " ID: " + (plugin.MCs.get(i).ID + 1));
                        // Period is the minutes count the chest was created with, for example 5
                        // for "00-05-00".
                        sender.sendMessage(ChatColor.GRAY+" Period: " +plugin.MCs.get(i).minutes);
                        chatcolor = ChatColor.GRAY + "";
                        // Chests whose filling is stopped show the flag in red.
                        if(! plugin.MCs.get(i).fill) {chatcolor=ChatColor.RED + "";}
                        sender.sendMessage(chatcolor + " Filled: "+plugin.MCs.get(i).fill );
                        // Coordinates are cast to int, which cuts toward zero; a block location
                        // already holds whole numbers, so nothing is lost for chests made by gen.
                        sender.sendMessage(ChatColor.GRAY+"    Loc: " + plugin.MCs.get(i).loc.getWorld().getName() + "/" + ((int)(plugin.MCs.get(i).loc.getX())) + "/" + ((int)(plugin.MCs.get(i).loc.getY())) + "/" + ((int)(plugin.MCs.get(i).loc.getZ())) );

                        i++;
                    }


                return true;
            }

            // Lists item sets nine per page with the same paging rules as info locs.
            if (args[1].toLowerCase().matches("items")) { //Lets show it in boxes - 9 per page
                if (!(sender.isOp() || sender.hasPermission("mchest.info.items"))) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());
                    return true;
                }
                    int i=0;
                    int pocetRadkuNaVypis=9;
                    int x=0;
                    // With 10 sets, 10/9 = 1 full page plus x = 1 gives 2 pages.
                    if (! (plugin.ISs.size()%pocetRadkuNaVypis == 0)){x=1;} //to show in page + if its needed

                    int pageEnd = pocetRadkuNaVypis;
                    if (args.length>2) {
                        if (!(args[2].toLowerCase().matches("([0-9]*)?"))) {
                            MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                            return true;
                        }

                        if (Integer.parseInt(args[2]) <= 0) { //for page 0 so the list wont be empty
                            MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                            return true;
                        }

                        // A page is used only if it holds at least one set; with 10 sets, page 2
                        // gives pageEnd 18 and lists set 10, while page 3 falls back to page 1.
                        if (plugin.ISs.size()>(Integer.parseInt(args[2])*pocetRadkuNaVypis -pocetRadkuNaVypis)) { //is it enough elements for next list (Page)

                            pageEnd=pocetRadkuNaVypis*Integer.parseInt(args[2]);
                        }
                    }
                    // The first index is pageEnd minus 9, so page 2 starts at index 9.
                    i = pageEnd-pocetRadkuNaVypis; //if no specific page cmd = 0
                    sender.sendMessage(ChatColor.ITALIC+ "Page: "+ pageEnd/pocetRadkuNaVypis + " of: "+ ((plugin.ISs.size()/pocetRadkuNaVypis)+x));
                    while (plugin.ISs.size()>i && i<pageEnd) {

                        // "_e" is replaced before "_" so it turns into one space instead of
                        // leaving a stray "e"; for example "a_eb_c" becomes "a b c".
                        sender.sendMessage (i+1 +". ItemsStacks:" + plugin.ISs.get(i).toString().replace("_e"," ").replace("_"," "));
                        i++;
                    }

                return true;
            }


            /*
            * Arguments for info.See
            * */
            if (args[1].toLowerCase().matches("see")) {

                if (!(sender.isOp() || sender.hasPermission("mchest.info.see"))) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());
                    return true;
                }

                // The permission is checked before the player check here, so a console sender
                // without the node gets NoPermission.
                if (! (sender instanceof Player)) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.MustBePlayer"), sender.getName());
                    return true;
                }
                // pom records whether a matching chest was found, for the reply after the loop.
                boolean pom = false;
                int i=0;

                Player p = (Player)sender;
                // Same target search as rmv see: only air is see-through, up to 10 blocks.
                Location seeLoc = p.getTargetBlock(null,10).getLocation();


                // Only the first match is shown, since the loop breaks after it.
                while (plugin.MCs.size()>i) {
                    if (MagicChestMCWork.isBlockMC(seeLoc,plugin.MCs.get(i).loc)) {
                        sender.sendMessage(ChatColor.ITALIC+"INFO: ");
                        String chatcolor = ChatColor.GRAY + "";

                        if (plugin.MCs.get(i).rmv) {
                            chatcolor = ChatColor.DARK_RED + "";
                        }

                        sender.sendMessage(chatcolor + " ID: " + (plugin.MCs.get(i).ID + 1));
                        sender.sendMessage(ChatColor.GRAY+" Period: " +plugin.MCs.get(i).minutes);
                        chatcolor = ChatColor.GRAY + "";
                        if(! plugin.MCs.get(i).fill) {chatcolor=ChatColor.RED + "";}
                        sender.sendMessage(chatcolor + " Filled: "+plugin.MCs.get(i).fill );
                        // Unlike info locs, the location text here comes from getShortLocStr.
                        sender.sendMessage(ChatColor.GRAY + " Loc: " + MagicChestMCWork.getShortLocStr(plugin.MCs.get(i).loc));
                        // Items are shown only when the entry's ID has an item set.
                        if ( plugin.ISs.size() > plugin.MCs.get(i).ID) {
                            sender.sendMessage(ChatColor.GRAY+"   Items: "+plugin.ISs.get(plugin.MCs.get(i).ID).toString().replace("_e"," ").replace("_"," "));
                        }
                        pom = true;
                        break;
                    }
                    i++;
                }

                // NotMagicChest is sent only when no entry matched.
                if (!pom) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NotMagicChest"), sender.getName());
                }

                return true;
            }
        }


        // Stopping only clears fill flags; entries, their tasks and the set list stay as they are,
        // and start sets the flags back.
        if(args[0].toLowerCase().matches("stop")) {
            if (!(sender.isOp() || sender.hasPermission("mchest.help.admin"))) { //Permission check
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());
                return true;
            }

            // Without a target (locs, items or see) the stop help text is shown.
            if (args.length<2) {
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Help.Stop.Help"), sender.getName());
                return true;
            }


            // Targets chests by 1-based position in plugin.MCs, or all of them.
            if (args[1].toLowerCase().matches("locs")) {
                if (!(sender.isOp() || sender.hasPermission("mchest.stop.locs"))) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());
                    return true;
                }

                if (args.length<3) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.LowArg"), sender.getName());
                    return true;
                }

                    // Every chest's fill flag is cleared; rmv flags are left unchanged.
                    if (args[2].toLowerCase().matches("all")) {
                        for (int i = 0;plugin.MCs.size()>i;i++) {
                            plugin.MCs.get(i).fill=false;
                        }
                        MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.FillOff"), sender.getName());
                        return true;
                    }

                    if (args[2].toLowerCase().matches("([0-9]*)?")) { //ID as shown to users, starting at 1
                        // Valid numbers are 1..size; the size > 0 test is already implied once the
                        // number is at least 1 and below size + 1.
                        if (Integer.parseInt(args[2])>0 && plugin.MCs.size()>0 && plugin.MCs.size() > Integer.parseInt(args[2])-1 ) {
                            plugin.MCs.get(Integer.parseInt(args[2])-1).fill=false; //p location i in its array -- MagicChestMC

                            MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.FillOff"), sender.getName());
                            return true;
                        }
                        MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                        return true;
                    }
            }

            // Targets chests by the set they use, given as a 1-based set number.
            if (args[1].toLowerCase().matches("items")) {
                if (!(sender.isOp() || sender.hasPermission("mchest.stop.items"))) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());
                    return true;
                }

                if (args.length<3) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.LowArg"), sender.getName());
                    return true;
                }
                    // "all" here clears the flag on every chest, the same as stop locs all.
                    if (args[2].toLowerCase().matches("all")) {
                        for (int i = 0;plugin.MCs.size()>i;i++) {
                            plugin.MCs.get(i).fill=false;
                        }
                        MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.FillOff"), sender.getName());
                        return true;
                    }

                    if (args[2].toLowerCase().matches("([0-9]*)?")) { //ID as shown to users, starting at 1
                        // The set number must lie in 1..ISs.size(), even though chests are then
                        // matched only by ID.
                        if (Integer.parseInt(args[2])>0 && plugin.ISs.size()>0 && plugin.ISs.size() > Integer.parseInt(args[2])-1 ) {
                            int i=0;
                            int nmb = -1; //ID
                            nmb=Integer.parseInt(args[2]);
                            nmb--;
                            // Every chest whose 0-based ID equals the number minus one is stopped;
                            // with set number 2 that is ID 1.
                            while (plugin.MCs.size()>i) {
                                if (plugin.MCs.get(i).ID == nmb) {
                                    plugin.MCs.get(i).fill=false;
                                }
                                i++;
                            }

                            // The reply is sent even when no chest uses that set.
                            MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.FillOff"), sender.getName());
                            return true;
                        }
                        MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                        return true;
                    }
            }

            // Stops the chest the player is looking at.
            if (args[1].toLowerCase().matches("see")) {
                if (!(sender.isOp() || sender.hasPermission("mchest.stop.see"))) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());
                    return true;
                }

                if (! (sender instanceof Player)) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.MustBePlayer"), sender.getName());
                    return true;
                }

                Player p = (Player)sender;

                Location seeLoc = p.getTargetBlock(null,10).getLocation();


                for (int i=0;plugin.MCs.size()>i;i++) {
                    // Only the first entry that isBlockMC accepts is changed, and the method
                    // returns at once.
                    if (MagicChestMCWork.isBlockMC(seeLoc,plugin.MCs.get(i).loc)) {
                        plugin.MCs.get(i).fill=false; //p location i in its array -- MagicChestMC
                        MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.FillOff"), sender.getName());
                        return true;
                    }
                }

                // Reached only when no chest matched the looked-at block.
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NotMagicChest"), sender.getName());
                return true;
            }
        }

        // start mirrors stop but sets fill flags to true; it fills nothing by itself.
        if(args[0].toLowerCase().matches("start")) {
            if (!(sender.isOp() || sender.hasPermission("mchest.help.admin"))) { //Permission check
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());
                return true;
            }


            // Without a target (locs, items or see) the start help text is shown.
            if (args.length<2) {
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Help.Start.Help"), sender.getName());
                return true;
            }

            if (args[1].toLowerCase().matches("locs")) {
                if (!(sender.isOp() || sender.hasPermission("mchest.start.locs"))) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());
                    return true;
                }

                if (args.length<3) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.LowArg"), sender.getName());
                    return true;
                }

                // Every chest's fill flag is set, including chests flagged by rmv items.
                if (args[2].toLowerCase().matches("all")) {
                    for (int i = 0;plugin.MCs.size()>i;i++) {
                        plugin.MCs.get(i).fill=true;
                    }
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.FillOn"), sender.getName());
                    return true;
                }

                if (args[2].toLowerCase().matches("([0-9]*)?")) { //ID as shown to users, starting at 1
                    // Valid numbers are 1..size of plugin.MCs, as shown by info locs.
                    if (Integer.parseInt(args[2])>0 && plugin.MCs.size()>0 && plugin.MCs.size() > Integer.parseInt(args[2])-1 ) {
                        plugin.MCs.get(Integer.parseInt(args[2])-1).fill=true; //p location i in its array -- MagicChestMC

                        MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.FillOn"), sender.getName());
                        return true;
                    }
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                    return true;
                }
            }

            if (args[1].toLowerCase().matches("items")) {
                if (!(sender.isOp() || sender.hasPermission("mchest.start.items"))) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());
                    return true;
                }

                if (args.length<3) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.LowArg"), sender.getName());
                    return true;
                }

                // "all" here sets the flag on every chest, the same as start locs all.
                if (args[2].toLowerCase().matches("all")) {
                    for (int i = 0;plugin.MCs.size()>i;i++) {
                        plugin.MCs.get(i).fill=true;
                    }
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.FillOn"), sender.getName());
                    return true;
                }

                if (args[2].toLowerCase().matches("([0-9]*)?")) { //ID as shown to users, starting at 1
                    // The set number must lie in 1..ISs.size().
                    if (Integer.parseInt(args[2])>0 && plugin.ISs.size()>0 && plugin.ISs.size() > Integer.parseInt(args[2])-1 ) {
                        int i=0;
                        int nmb = -1; //ID
                        nmb=Integer.parseInt(args[2]);
                        nmb--;

                        // Every chest whose ID equals the number minus one is switched on; the
                        // reply is sent even if none matched.
                        while (plugin.MCs.size()>i) {
                            if (plugin.MCs.get(i).ID == nmb) {
                                plugin.MCs.get(i).fill=true; //change vector
                            }
                            i++;
                        }

                        MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.FillOn"), sender.getName());
                        return true;
                    }
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                    return true;
                }
            }

            // Starts the chest the player is looking at.
            if (args[1].toLowerCase().matches("see")) {
                if (!(sender.isOp() || sender.hasPermission("mchest.start.see"))) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());
                    return true;
                }

                    if (! (sender instanceof Player)) {
                        MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.MustBePlayer"), sender.getName());
                        return true;
                    }

                    Player p = (Player)sender;

                    Location seeLoc = p.getTargetBlock(null,10).getLocation();


                    // Only the first match is changed, then the method returns.
                    for (int i=0;plugin.MCs.size()>i;i++) {
                        if (MagicChestMCWork.isBlockMC(seeLoc,plugin.MCs.get(i).loc)) {
                            plugin.MCs.get(i).fill=true; //p location i in its array -- MagicChestMC
                            MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.FillOn"), sender.getName());
                            return true;
                        }
                    }

                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NotMagicChest"), sender.getName());
                    return true;
                }
        }
    // fill puts the set's items into chests right now through fillInv, apart from any schedule.
    if(args[0].toLowerCase().matches("fill")) {
        if (!(sender.isOp() || sender.hasPermission("mchest.help.admin"))) { //Permission check
            MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());
            return true;
        }

        // Without a target (locs, items or see) the fill help text is shown.
        if (args.length<2) {
            MagicChestMain.messageSender(sender, plugin.getConfig().getString("Help.Fill.Help"), sender.getName());
            return true;
        }
            // Targets chests by 1-based position in plugin.MCs, or all of them.
            if (args[1].toLowerCase().matches("locs")) {
                if (!(sender.isOp() || sender.hasPermission("mchest.fill.locs"))) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());
                    return true;
                }

                if (args.length<3) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.LowArg"), sender.getName());
                    return true;
                }
                    // Every chest is filled at its stored location; fill flags are not changed
                    // here.
                    if (args[2].toLowerCase().matches("all")) {
                        for (int i = 0;plugin.MCs.size()>i;i++) {
                            // a chest whose ID has no item set (after rmv items all) is skipped
                            if (plugin.ISs.size() > plugin.MCs.get(i).ID) MagicChestMCWork.fillInv(plugin.MCs.get(i).loc,plugin.ISs.get(plugin.MCs.get(i).ID).IS);
                        }
                        MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.FilledMore"), sender.getName());
                        return true;
                    }



                    // args[2] is a 1-based chest number from here on.
                    if (args[2].toLowerCase().matches("([0-9]*)?")) {
                        int i=0;
                        int nmb = -1; //ID
                        nmb=Integer.parseInt(args[2]);
                        while (plugin.MCs.size()>i) {
                            // Because of the break, the loop body runs at most once; it only sends
                            // an empty plugin.MCs straight to BadArg. With 5 entries, valid
                            // numbers are 1 to 5, each for a chest whose ID has an item set.
                            if (plugin.MCs.size()+1>nmb && nmb>0 && plugin.ISs.size() > plugin.MCs.get(nmb-1).ID) { //If there is existing chest - request from user was not done = Counting
                                // The number becomes 0-based only after the range check, which
                                // still uses the 1-based value.
                                nmb--;
                                // Items come from the chest's own set, looked up by ID when the
                                // command runs.
                                MagicChestMCWork.fillInv(plugin.MCs.get(nmb).loc, plugin.ISs.get(plugin.MCs.get(nmb).ID).IS);
                                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.FilledOne"), sender.getName());
                                return true;
                            } break;
                        }
                        MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                        return true;
                    }
            }

            // Targets chests by the set they use, or all chests.
            if (args[1].toLowerCase().matches("items")) {
                if (!(sender.isOp() || sender.hasPermission("mchest.fill.items"))) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());
                    return true;
                }

                if (args.length<3) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.LowArg"), sender.getName());
                    return true;
                }
                    // Unlike fill locs all, this also sets every chest's fill flag to true before
                    // filling it.
                    if (args[2].toLowerCase().matches("all")) {
                        for (int i = 0;plugin.MCs.size()>i;i++) {
                            plugin.MCs.get(i).fill=true;
                            // Chests whose ID has no item set get the flag but no items.
                            if (plugin.ISs.size() > plugin.MCs.get(i).ID) MagicChestMCWork.fillInv(plugin.MCs.get(i).loc,plugin.ISs.get(plugin.MCs.get(i).ID).IS);
                        }
                        MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.FilledMore"), sender.getName());
                        return true;
                    }

                    if (args[2].toLowerCase().matches("([0-9]*)?")) {
                        int nmb = -1; //ID
                        nmb=Integer.parseInt(args[2]);
                        // Valid set numbers are 1..ISs.size(); a set that no chest uses still gets
                        // the FilledMore reply.
                        if (plugin.ISs.size()+1>nmb && nmb>0) { //If there is Items_Set -- exist, request to its usage is no possible, but there can be Items_set without any MagicChest to use
                            nmb--;
                            int i = 0;
                            while (plugin.MCs.size()>i) {
                                // Every chest using this set is filled; with set number 2, chests
                                // with ID 1.
                                if ((plugin.MCs.get(i).ID)==nmb) MagicChestMCWork.fillInv(plugin.MCs.get(i).loc, plugin.ISs.get(plugin.MCs.get(i).ID).IS);
                                i++;
                            }
                            MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.FilledMore"), sender.getName());
                            return true;
                        }
                        MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                        return true;
                    }
            }

            // Fills the chest the player is looking at.
            if (args[1].toLowerCase().matches("see")) {
                if (!(sender.isOp() || sender.hasPermission("mchest.fill.see"))) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());
                    return true;
                }

                    if (!(sender instanceof Player))
                        {
                            MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.MustBePlayer"), sender.getName());
                            return true;
                    }

                    Player p = (Player) sender;
                    Location seeLoc = p.getTargetBlock(null, 10).getLocation();


                    for (int i = 0; plugin.MCs.size() > i; i++) {
                        // A chest matches only when isBlockMC accepts it and its ID has an item
                        // set; the first such entry is used.
                        if (MagicChestMCWork.isBlockMC(seeLoc, plugin.MCs.get(i).loc) && plugin.ISs.size() > plugin.MCs.get(i).ID) {
                            // The items go to the looked-at block's location, not the entry's
                            // stored location.
                            MagicChestMCWork.fillInv(seeLoc,plugin.ISs.get(plugin.MCs.get(i).ID).IS);
                            MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.FilledOne"), sender.getName());
                            return true;
                        }
                    }

                    // Also reached when the looked-at chest's set no longer exists.
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NotMagicChest"), sender.getName());
                    return true;

            }

        }
        // Teleports the sender to a chest chosen by its 1-based position in plugin.MCs.
        if(args[0].toLowerCase().matches("port")) {
            if (!(sender.isOp() || sender.hasPermission("mchest.help.admin"))) { //Permission check
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());
                return true;
            }

            // Without a chest number the port help text is shown.
            if (args.length<2) {
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Help.Port.Help"), sender.getName());
                return true;
            }
                // A non-op sender needs both mchest.help.admin and this node.
                if (!(sender.isOp() || sender.hasPermission("mchest.port"))) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.NoPermission"), sender.getName());
                    return true;
                }
                if (! (args[1].toLowerCase().matches("([0-9]*)?")) ) {
                    MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                    return true;
                }

                int i=0;
                int nmb = -1; //ID
                // A number made only of digits is parsed here.
                nmb=Integer.parseInt(args[1]);
                while (plugin.MCs.size()>i) {
                    // Because of the break the loop body runs at most once, so the loop only sends
                    // an empty plugin.MCs to BadArg; with 5 chests, valid numbers are 1 to 5.
                    if (plugin.MCs.size()+1>nmb && nmb>0) { //If there is existing chest - request from user was not done = Counting
                        nmb--;
                        // The player check comes after the number check, so the console gets
                        // MustBePlayer only for a valid number.
                        if (!(sender instanceof Player)) {
                            MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.MustBePlayer"), sender.getName());
                            return true;
                        }
                        ((Player) sender).teleport(plugin.MCs.get(nmb).loc);
                        MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.TeleportedToLoc"), sender.getName());
                        return true;
                    } break;
                }
                MagicChestMain.messageSender(sender, plugin.getConfig().getString("Messages.BadArg"), sender.getName());
                return true;
        }
        // No subcommand matched, so Bukkit shows the command's usage.
        return false;
    }

}
