package me.prirozo.bukkit.magiccheckpoint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Logger;

import org.bukkit.plugin.PluginDescriptionFile;

public class CheckPointLogHandler {

	private CheckPoint plugin;
	private Logger logger;

	public CheckPointLogHandler(CheckPoint plugin) {

		// Creates the directory and data files, saves the default config file if missing and loads
		// the messages, signs and checkpoints.
		this.plugin = plugin;
		this.logger = Logger.getLogger("Minecraft");

		try
		{
			// Make a new directory.
			String strDirectoy = "./plugins/MagicCheckPoint";
			boolean success = (new File(strDirectoy)).mkdir();
			if (success)
			{
				System.out.println("Directory: " + strDirectoy + " created.");
			}

			// Create the data files if missing; the save renames the old file, so it must exist
			new File(plugin.paths[0]).createNewFile();
			new File(plugin.paths[1]).createNewFile();

			// Save the default config file if missing
			if (!new File(plugin.paths[2]).exists()) {
				plugin.saveDefaultConfig();
			}

			// Load the messages, then the signs and the checkpoints
			plugin.msgs = readLines(plugin.paths[2]);
			plugin.locs = new Vector<SignLocation>();
			for (String line : readLines(plugin.paths[0])) {
				plugin.locs.add(CheckPoint.getLocFromStr(line));
			}
			plugin.names = new Vector<PlayerLocation>();
			for (String line : readLines(plugin.paths[1])) {
				plugin.names.add(CheckPoint.getLocANameFromStr(line));
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Reads the file's lines, leaving out the comments ("#" lines)
	private static Vector<String> readLines(String path) throws IOException {
		Vector<String> vec = new Vector<String>();
		BufferedReader in = new BufferedReader(new FileReader(path));
		String line;
		while ((line = in.readLine()) != null) {
			if (!line.startsWith("#"))
				vec.add(line);
		}
		in.close();
		return vec;
	}

	/**
	 * Prefix is "name version: ", for example "MagicCheckPoint 1.0: Disabled.".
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
