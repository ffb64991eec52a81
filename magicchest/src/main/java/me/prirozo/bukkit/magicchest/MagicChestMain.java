package me.prirozo.bukkit.magicchest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

import me.prirozo.bukkit.magicchest.residence.AddEventsAfterLoadResPlugin;

/**
 * Plugin entry point. Holds the MC list, the item sets that MC IDs index into, and the data file
 * paths.
 */
public class  MagicChestMain extends JavaPlugin {
	
	// Helper pro pripojeni messages
	protected eLogHandler logHandler;
	
    // vectory do kterych mi padaji MChests
    // null until eLogHandler has loaded them, so records that never loaded are not saved
    public Vector<MagicChestMC> MCs = null;
    
	// vector se sadami items pro plneni MC
	public Vector<MagicChestItemsStacks> ISs = null;
	
    // pole s cestami k datovym souborum
    public String [] paths = new String[5] ;
    
    /**
     * Save interval in ticks; 6000 is 5 minutes at 20 ticks per second. onEnable overwrites it
     * with Config.Repeat.
     */
    public long repeat = 6000;
    
    // prikazy pluginu
	private MagicChestCmds cmds;
    
	private MagiChestOnOpen open;
    
	public String specWord="spec";
	
    // onEnable() je pri zapnuti
	@Override
	public void  onEnable()  {

        // cesty dattovych souboru
		paths[0] = "./plugins/MChest/config.yml";
        // Indices are fixed: 1 holds MCs, 2 holds item sets, and 3 is the log that other classes
        // append to through paths[3]; 4 is the residence file.
        paths[1] = "./plugins/MChest/chests.yml";
        paths[2] = "./plugins/MChest/items.yml";
        paths[3] = "./plugins/MChest/log.yml";
        paths[4] = "./plugins/MChest/residence.yml";

        // inicializuju log handler
        logHandler = new eLogHandler( this );
        // a failed load has disabled the plug-in, so nothing more is started
        if (!isEnabled())
        	return;
        
        // prikaz /mchest
        cmds = new MagicChestCmds(this);
        // getCommand returns null if "mchest" is not declared in plugin.yml.
        getCommand("mchest").setExecutor(cmds);
        	        
		open = new MagiChestOnOpen(this);
		
		getServer().getPluginManager().registerEvents(open, this);
		
	    // Bukkit's getLong returns 0 when the key is absent.
	    repeat = getConfig().getLong("Config.Repeat");

		new AddEventsAfterLoadResPlugin(this).start();

        // nastavim asynchronni scheduler, ktery pravidelne uklada data do souboru
	    getServer().getScheduler().scheduleAsyncRepeatingTask(this,
        		
        	new Runnable() {

        		@Override
        		public void run() {
        			// Item sets are written first. Because of &&, the MC file is not written when
        			// the item write fails, and that case is reported as Messages.FileNotExist.
        			if ( MagicChestFileWork.writeToFileStrVec( MagicChestFileWork.ISsVecToStrVec(ISs), paths[2] ) && 
        				 MagicChestFileWork.writeToFileStrVec( MagicChestFileWork.MCsVecToStrVec(MCs), paths[1] ) ) {

        				System.out.println( getConfig().getString( "Messages.Save" ) );
        				// enable Log
        				if ( getConfig().getBoolean("Config.EnableLog") ) {
        					
        					String str = MagicChestMain.getCurrentTimeStr() + " -- " + 
        								 getConfig().getString( "Messages.Save" );
        					
        					MagicChestFileWork.addStrToFile(paths[3],  str);
        				}

        			} else {

				        System.out.println( getConfig().getString( "Messages.FileNotExist" ) );
				        // enable Log
				        if ( getConfig().getBoolean("Config.EnableLog") ) {
		        			
		        			String str = MagicChestMain.getCurrentTimeStr() + " -- " + 
		        						 getConfig().getString( "Messages.FileNotExist" );
		        			
		        			MagicChestFileWork.addStrToFile(paths[3],  str);
		        		}
			         }
				}
    		},
				// delay na spusteni Tasku
				repeat,
				// interval v jakem se spousti Task
				repeat
		);
    }
    
    // onDisable() je pri vypnuti
	@Override
	public void   onDisable() {
   		
   		// i pri vypnuti data ulozim, if they were loaded; else the files keep their data
		if ( ISs != null && MCs != null && MagicChestFileWork.writeToFileStrVec( MagicChestFileWork.ISsVecToStrVec(ISs), paths[2] ) && 
			 MagicChestFileWork.writeToFileStrVec( MagicChestFileWork.MCsVecToStrVec(MCs), paths[1] ) )
			System.out.println( getConfig().getString( "Messages.Save" ) );
	    else
	        System.out.println( getConfig().getString( "Messages.FileNotExist" ) );

		// koncim mi plugin tak pro jistotu vypnu asynchronni schedullery
		getServer().getScheduler().cancelTasks(this);
		
	}

	// najde ve Vectoru<String> prvni String s danym prefixem
	// a vrati jeho zbytek za prefixem
	public static String getStrFromVecByUniquePrefix(Vector<String> msgs, String str) {
		// The prefix match ignores case. The returned text skips the prefix plus one separator
		// character, so "Save:ok" with prefix "Save" gives "ok". With no match, i reaches size and
		// get throws.
		int i = 0;
		while ( msgs.size() > i && 
								!msgs.get( i ).toLowerCase().startsWith( str.toLowerCase() ) ) {
			i++;
		}
		return msgs.get(i).substring(str.length()+1);
	}	
	
	// nahradi "<name>" v str hodnotou replacment
	public static String replace(String str, String replacment) {
		// replaceAll reads the replacement as a regex replacement string, so "$" and "\" in it are
		// special.
		if ( str.contains("<name>") )
			str = str.replaceAll("<name>", replacment);
		
		return str;
	}
	
	// Zprava ze strany plugina
    public static String messageSender(CommandSender sender, String str, String replacment) {
    	
    	String result = str;
        
		// Turns "&" colour codes into ChatColor codes. A message of "(Empty)" becomes empty text.
		result = result.replace("&4", ChatColor.DARK_RED + "");
        result = result.replace("&c", ChatColor.RED + "");
        result = result.replace("&e", ChatColor.YELLOW + "");
        result = result.replace("&6", ChatColor.GOLD + "");
        result = result.replace("&2", ChatColor.DARK_GREEN + "");
        result = result.replace("&a", ChatColor.GREEN + "");
        result = result.replace("&b", ChatColor.AQUA + "");
        result = result.replace("&3", ChatColor.DARK_AQUA + "");
        result = result.replace("&1", ChatColor.DARK_BLUE + "");
        result = result.replace("&9", ChatColor.BLUE + "");
        result = result.replace("&d", ChatColor.LIGHT_PURPLE + "");
        result = result.replace("&5", ChatColor.DARK_PURPLE + "");
        result = result.replace("&f", ChatColor.WHITE + "");
        result = result.replace("&7", ChatColor.GRAY + "");
        result = result.replace("&8", ChatColor.DARK_GRAY + "");
        result = result.replace("&0", ChatColor.BLACK + "");
        result = result.replace("&n", ChatColor.UNDERLINE + "");
        result = result.replace("&o", ChatColor.ITALIC + "");
        result = result.replace("&m", ChatColor.STRIKETHROUGH + "");
        result = result.replace("&l", ChatColor.BOLD + "");
        result = result.replace("&r", ChatColor.RESET + "");
        result = result.replace("(Empty)", "");
        
        // kdyz je zprava rozdelena pres necoho potohle odradkovani
        String[] segments = result.split("\\(newLine\\)");
         
        // Each "(newLine)" segment is sent as its own message with "<name>" set to the sender's
        // name. The returned string is only colour-converted and still contains both markers.
        for (String message : segments) {
            // pro kazdej jednotlivyj radek odyslu zpravy
        	sender.sendMessage(replace(message, sender.getName()));
        }

        // vracim upraveny string
        return result;
    }


	public static String getCurrentTimeStr() {
    	  
    	  // A new SimpleDateFormat is created per call because the class is not thread-safe and
    	  // async tasks call this method. It uses the JVM default time zone.
    	  DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    	  
    	  return  dateFormat.format(new Date());
    }

}
