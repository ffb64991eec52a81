package me.prirozo.bukkit.magicchest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import me.prirozo.bukkit.magicchest.residence.AddEventsAfterLoadResPlugin;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. It holds the chest and item-stack lists, which are written to disk on a
 * timer and again at shutdown.
 */
public class MagicChestMain extends JavaPlugin {

	 protected eLogHandler logHandler;
	
	public Vector<MagicChestMC> MCs=new  Vector<MagicChestMC>();
	public Vector<MagicChestItemsStacks> ISs=new  Vector<MagicChestItemsStacks>();
	/**
	 * Indexes are 0 config, 1 chests, 2 items, 3 log, 4 residence, and other code refers to the
	 * files by these indexes.
	 */
	public  String[] paths=new String[5];
	/**
	 * Save interval in server ticks. onEnable replaces it with Config.Repeat.
	 */
	public long repeat=6000;
	
	private MagicChestCmds cmds;
	private MagiChestOnOpen open;
	
	public String specWord="spec";
	
	
	@Override
	public void onEnable() {
		
		paths[0]="./plugins/MChest/config.yml";
		paths[1]="./plugins/MChest/chests.yml";
		paths[2]="./plugins/MChest/items.yml";
		paths[3]="./plugins/MChest/log.yml";
		paths[4]="./plugins/MChest/residence.yml";
		logHandler = new eLogHandler(this);
		
	
		cmds=new MagicChestCmds(this);
		getCommand("mchest").setExecutor(cmds);
		
		open=new MagiChestOnOpen(this);
		
		PluginManager pluginManager = getServer().getPluginManager(); 
		
		pluginManager.registerEvents(open, this);
		
		repeat=getConfig().getLong("Config.Repeat");
		
		AddEventsAfterLoadResPlugin runable=new AddEventsAfterLoadResPlugin(this);
		
		runable.start();
		
		// Runs off the main thread every repeat ticks, and the first run waits one interval. Items
		// are written before chests, and because of && the chest file is written only if the items
		// write succeeded.
		getServer().getScheduler().scheduleAsyncRepeatingTask(this, new Runnable() {
			public void run() { 
				
				if(MagicChestFileWork.writeToFileStrVec(MagicChestFileWork.ISsVecToStrVec(ISs),paths[2]) &&
				   MagicChestFileWork.writeToFileStrVec(MagicChestFileWork.MCsVecToStrVec(MCs),paths[1])){
						System.out.println(getConfig().getString("Messages.Save"));
						if(getConfig().getBoolean("Config.EnableLog")){
				    		// Log lines take the form "yyyy/MM/dd HH:mm:ss -- message".
				    		String str=getCurrentTimeStr()+" -- "+getConfig().getString("Messages.Save");
				    		MagicChestFileWork.addStrToFile(paths[3], str);
				    		}
				    }else {
				    	System.out.println(getConfig().getString("Messages.FileNotExist"));
				    	if(getConfig().getBoolean("Config.EnableLog")){
				    		String str=getCurrentTimeStr()+" -- "+getConfig().getString("Messages.FileNotExist");
				    		MagicChestFileWork.addStrToFile(paths[3], str);
				    		}
				    }
				
				
				} }, repeat, repeat);
	
		
		
	
	}
	
	@Override
	public void onDisable() {
		
		// Same save order as the timer. The timer is cancelled only after this final write.
		if(MagicChestFileWork.writeToFileStrVec(MagicChestFileWork.ISsVecToStrVec(ISs),paths[2]) &&
				   MagicChestFileWork.writeToFileStrVec(MagicChestFileWork.MCsVecToStrVec(MCs),paths[1])){
						System.out.println(getConfig().getString("Messages.Save"));		
				    }else {
				    	System.out.println(getConfig().getString("Messages.FileNotExist"));	
				    }
		getServer().getScheduler().cancelTasks(this);
		
	}
	
	/**
	 * Returns the text after the first entry that starts with str, ignoring case, and also skips
	 * one separator character. For example, "save:Saved" with "save" gives "Saved". A matching
	 * entry must exist, or get(i) throws.
	 */
	public static String getStrFromVecByUniquePrefix(Vector<String> msgs,String str){
		int i=0;
		while(msgs.size()>i && !msgs.get(i).toLowerCase().startsWith(str.toLowerCase())){
			i++;
		}
		return msgs.get(i).substring((str.length()+1));
	}
	
	public static String replace(String str,String replacment ){
		if(str.contains("<name>")){
			str=str.replaceAll("<name>", replacment);
	
		}
		return str;
	}
			
	
	/**
	 * Turns &-codes into chat colours and drops "(Empty)". It then sends each
	 * "(newLine)"-separated part with <name> set to the sender's name. It returns the coloured
	 * text before splitting and name substitution.
	 */
	public static String messageSender(final CommandSender sender,String str,String replacment){
		str = str.replace("&4", ChatColor.DARK_RED+"");
		str = str.replace("&c", ChatColor.RED+"");
		str = str.replace("&e", ChatColor.YELLOW+"");
		str = str.replace("&6", ChatColor.GOLD+"");
		str = str.replace("&2", ChatColor.DARK_GREEN+"");
		str = str.replace("&a", ChatColor.GREEN+"");
		str = str.replace("&b", ChatColor.AQUA+"");
		str = str.replace("&3", ChatColor.DARK_AQUA+"");
		str = str.replace("&1", ChatColor.DARK_BLUE+"");
		str = str.replace("&9", ChatColor.BLUE+"");
		str = str.replace("&d", ChatColor.LIGHT_PURPLE+"");
		str = str.replace("&5", ChatColor.DARK_PURPLE+"");
		str = str.replace("&f", ChatColor.WHITE+"");
		str = str.replace("&7", ChatColor.GRAY+"");
		str = str.replace("&8", ChatColor.DARK_GRAY+"");
		str = str.replace("&0", ChatColor.BLACK +"");
		str = str.replace("&n", ChatColor.UNDERLINE +"");
		str = str.replace("&o", ChatColor.ITALIC +"");
		str = str.replace("&m", ChatColor.STRIKETHROUGH +"");
		str = str.replace("&l", ChatColor.BOLD +"");
		str = str.replace("&r", ChatColor.RESET +"");
		str=str.replace("(Empty)", "");
		
		String []parts=str.split("\\(newLine\\)");
		for (String line : parts) {
			sender.sendMessage(replace(line,sender.getName()));
			}	
		return str;
		}
	
	public static String getCurrentTimeStr(){
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();
		return dateFormat.format(date);
		
	}
	
	
}
