package me.prirozo.bukkit.magicchest;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.plugin.PluginDescriptionFile;

public class eLogHandler {
	
	private MagicChestMain plugin;
	private Logger logger;
	
	public eLogHandler(MagicChestMain plugin) {
		
		// Creates the directory and data files, loads or saves the default config file and loads the records.
		this.plugin = plugin;
		this.logger = Logger.getLogger("Minecraft");
		
		try
		{
			// Make a new directory.
			String strDirectoy = "./plugins/MChest";
			// mkdir creates only the last level and returns false if it already exists, so the
			// message prints only on first creation.
			boolean success = (new File(strDirectoy)).mkdir();
			if (success)
			{                
		        System.out.println("Directory: " + strDirectoy + " created.");  
		    }
			
			// Check for the ISs data file and create if missing
			String name = plugin.paths[2];
	        File file = new File(name);
	        // createNewFile returns false when the file exists, so existing records are never
	        // truncated.
	        if (file.createNewFile())
	        {
	            BufferedWriter out = new BufferedWriter(new FileWriter(name));
	            out.close();
	        }
			
			// Check for the MCs data file and create if missing
	        name = plugin.paths[1];
	        file = new File(name);
	        if (file.createNewFile())
	        {
	            BufferedWriter out = new BufferedWriter(new FileWriter(name));
	            out.close();
	        }
			
			// Load the config file, or save the default one if missing
	        name = plugin.paths[0];
	        file = new File(name);
	        if (file.exists()) {
	        	plugin.getConfig().load(plugin.paths[0]);
	        } else {
	        	plugin.getConfig().options().copyDefaults(true);
	        	plugin.saveDefaultConfig();
	        }
			// Load the ISs and MCs records; disable the plugin if either fails
			if ((plugin.ISs = MagicChestFileWork.ISsStrToISs(MagicChestFileWork.readFromFileStrVec(plugin.paths[2]))) == null ||
			(plugin.MCs = MagicChestFileWork.MCsStrToMCs(MagicChestFileWork.readFromFileStrVec(plugin.paths[1]), plugin)) == null) {
				// Short-circuit || means MCs is read only after ISs loaded; a null from either
				// disables the plugin, and the constructor still returns normally.
				plugin.getPluginLoader().disablePlugin(plugin);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			plugin.getPluginLoader().disablePlugin(plugin);
		} catch (InvalidConfigurationException e) {
			e.printStackTrace();
			plugin.getPluginLoader().disablePlugin(plugin);
		}
	}
	
	/**
	 * Prefix is "name version: ", for example "MChest 1.2: saved".
	 */
	private String buildString(String message) 
	{
		PluginDescriptionFile pdFile = plugin.getDescription();
		return pdFile.getName() + " " + pdFile.getVersion() + ": " + message;
	}
	
	public void info(String message)
	{
		logger.info(buildString(message));
	}
	
	public void warn(String message)
	{
		logger.warning(buildString(message));
	}
	
}
