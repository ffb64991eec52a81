/*
 * Loads settings and message strings, attaches the sign, click and break listeners and the two
 * command executors to this plugin, and saves the sign list and player list to text files. The
 * `locs`, `names` and `msgs` vectors are shared state, read and changed by the listeners and
 * commands through this instance. `msgs` must already hold entries starting with "Delay:" and
 * "Repeat:" when onEnable reads them, or the lookup throws. Saving goes through toFileVecLoc and
 * toFileVecLocAName, which write a "_z" file and then rotate it into place, both on a repeating
 * server task and on disable. getLocFromStr and getLocANameFromStr turn saved lines back into
 * objects by finding text markers.
 */
package me.prirozo.bukkit.magiccheckpoint;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class CheckPoint extends JavaPlugin {

	/**
	 * Index 0 is the sign list file, 1 the player list file and 2 the config file; the save
	 * methods add "_z" and "_old" suffixes to 0 and 1.
	 */
	String[] paths;
	private CheckPointLogHandler logHandler;
	public Vector<SignLocation> locs;
	public Vector<PlayerLocation> names;
	/**
	 * Message and setting lines, looked up by case-insensitive prefix through
	 * getStrFromVecByUniquePrefix.
	 */
	public Vector<String> msgs;
	private CheckPointOnCreateSign checkPointOnCreateSign;
	private CheckPointOnClick checkPointOnClick;
	private CheckPointOnDestroy checkPointOnDestroy;
	private CheckPointMainCmds mainCmds;
	private CheckPointPortCmd portCmd;
	public String checkPointMainCmd1 = "checkpoint";
	public String checkPointMainCmd2 = "cp";
	
	/**
	 * These are only defaults, since onEnable replaces both with the "Delay:" and "Repeat:" values
	 * from msgs; the scheduler counts them in server ticks.
	 */
	public long repeat = 5000;
	public long delay = 3000;
	
	
	@Override
	public void onEnable() {
		paths = new String[3];
		paths[0] = "./plugins/MagicCheckPoint/locs.txt";
		paths[1] = "./plugins/MagicCheckPoint/names.txt";
		paths[2] = "./plugins/MagicCheckPoint/config.yml";
		
		checkPointMainCmd1 = "checkpoint";
		checkPointMainCmd2 = "cp";
		
		logHandler = new CheckPointLogHandler(this);

		// Each value must be a whole number after the prefix and one more character, so "Delay:
		// 3000" gives 3000; anything else makes Long.parseLong throw and onEnable stops here,
		// before any listener is registered.
		delay = Long.parseLong(getStrFromVecByUniquePrefix(msgs, "Delay:"));
		repeat = Long.parseLong(getStrFromVecByUniquePrefix(msgs, "Repeat:"));

		// OnCreateSign
		checkPointOnCreateSign = new CheckPointOnCreateSign(this);
		getServer().getPluginManager().registerEvents(checkPointOnCreateSign, this);

		// OnClick
		checkPointOnClick = new CheckPointOnClick(this);
		getServer().getPluginManager().registerEvents(checkPointOnClick, this);

		// OnDestroy
		checkPointOnDestroy = new CheckPointOnDestroy(this);
		getServer().getPluginManager().registerEvents(checkPointOnDestroy, this);

		// Main Commands
		mainCmds = new CheckPointMainCmds(this);
		// getCommand returns null for a name the plugin's descriptor does not declare, so both
		// command names must be declared there.
		getCommand(checkPointMainCmd1).setExecutor(mainCmds);

		// Port Command
		portCmd = new CheckPointPortCmd(this);
		getCommand(checkPointMainCmd2).setExecutor(portCmd);
		
		// Periodic save
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
				System.out.println(getStrFromVecByUniquePrefix(msgs, "Save:"));
				toFileVecLoc(locs, paths[0]);
				toFileVecLocAName(names, paths[1]);
			}
		}, delay, repeat);
	}

	@Override
	public void onDisable() {
		// A last save on shutdown; the return values that report failure are not checked.
		toFileVecLoc(locs, paths[0]);
		toFileVecLocAName(names, paths[1]);
		logHandler.info("Disabled.");
	}

	/**
	 * Writes both lists to their "_z" files only and renames nothing, so the live files stay as
	 * they were; unlike toFileVecLocAName it does not skip player entries by canSave.
	 */
	public boolean saveIt() {
		try {
			// Write both lists into temporary "_z" files
			String nPath = paths[0] + "_z";
			BufferedWriter out = new BufferedWriter(new FileWriter(nPath));
			int i = 0;
			while (locs.size() > i) {
				out.write(locs.get(i).toString());
				out.newLine();
				i++;
			}
			out.close();

			nPath = paths[1] + "_z";
			out = new BufferedWriter(new FileWriter(nPath));
			i = 0;
			while (names.size() > i) {
				out.write(names.get(i).toString());
				out.newLine();
				i++;
			}
			out.close();

		} catch (IOException e) {
			System.err.println("IOException: " + e.getMessage());
		}

		return false;
	}
	
	/**
	 * The line must contain "{name=", ",x=", ",y=", ",z=" and "Data:"; a missing marker makes
	 * indexOf return -1 and the substring or parse throws. Each coordinate runs from its marker to
	 * the next comma, so ",x=12.5,y=" yields 12.5. The world is null when no loaded world has that
	 * name.
	 */
	public static SignLocation getLocFromStr(String line) {
		// World name
		String name = line.substring(line.indexOf("{name=") + 6,
				line.indexOf("}", line.indexOf("{name=") + 6));
		World w = Bukkit.getServer().getWorld(name);
		// x
		double x = Double.parseDouble( line.substring(line.indexOf(",x=")+3,line.indexOf(",", line.indexOf(",x=")+3)) );
		// y
		double y = Double.parseDouble( line.substring(line.indexOf(",y=")+3,line.indexOf(",", line.indexOf(",y=")+3)) );
		// z
		double z = Double.parseDouble( line.substring(line.indexOf(",z=")+3,line.indexOf(",", line.indexOf(",z=")+3)) );
		// Sign data follows "Data:"
		return new SignLocation(new Location(w, x, y, z), line.substring(line.indexOf("Data:")+5));
	}
	
	/**
	 * Parses like getLocFromStr and also reads the player name, the text between "PlayerName:" and
	 * the first "PlayerLoc", so the name must come before the location in the line.
	 */
	public static PlayerLocation getLocANameFromStr(String line) {
		// World name
		String name = line.substring(line.indexOf("{name=") + 6,
				line.indexOf("}", line.indexOf("{name=") + 6));
		World w = Bukkit.getServer().getWorld(name);
		// Player name
		String pname = line.substring(line.indexOf("PlayerName:") + 11, line.indexOf("PlayerLoc"));
		// x
		double x = Double.parseDouble( line.substring(line.indexOf(",x=")+3,line.indexOf(",", line.indexOf(",x=")+3)) );
		// y
		double y = Double.parseDouble( line.substring(line.indexOf(",y=")+3,line.indexOf(",", line.indexOf(",y=")+3)) );
		// z
		double z = Double.parseDouble( line.substring(line.indexOf(",z=")+3,line.indexOf(",", line.indexOf(",z=")+3)) );
		return new PlayerLocation(pname,new Location(w, x, y, z));
	}

	/**
	 * Returns true only if the write and the renames succeed and no "_z" file is left. A path that
	 * does not exist yet (first run, or after del) has nothing to keep as "_old", so the new data is
	 * moved into place all the same.
	 */
	public static boolean toFileVecLoc(Vector<SignLocation> vec, String path) {
		try {
			String zpath = path + "_z";
			String opath = path + "_old";
			BufferedWriter out = new BufferedWriter(new FileWriter(zpath));

			int i = 0;
			while (vec.size() > i) {
				out.write(vec.get(i).toString());
				out.newLine();
				i++;
			}

			out.close();

			// Keep the previous file as "_old", then move the new one into place
			File old = new File(path);
			// If the old file exists but cannot be renamed, the method returns false and the new
			// data stays in the "_z" file.
			if (old.renameTo(new File(opath)) || !old.exists()) {
				if (new File(zpath).renameTo(new File(path))) {
					if (!new File(zpath).exists()) {
						return true;
					} else
						return false;
				} else
					return false;
			} else
				return false;
		} catch (IOException e) {
			System.err.print("IOException: " + e.getMessage());
			return false;
		}
	}
	
	/**
	 * Writes and rotates files the same way as toFileVecLoc, except that entries whose canSave is
	 * false are left out of the written file.
	 */
	public static boolean toFileVecLocAName(Vector<PlayerLocation> vec, String path) {
		try {
			String zpath = path + "_z";
			String opath = path + "_old";
			BufferedWriter out = new BufferedWriter(new FileWriter(zpath));

			int i = 0;
			while (vec.size() > i) {
				if (vec.get(i).canSave){
					out.write(vec.get(i).toString());
					out.newLine();
				}
				i++;
			}

			out.close();

			// Keep the previous file as "_old", then move the new one into place
			File old = new File(path);
			if (old.renameTo(new File(opath)) || !old.exists()) {
				if (new File(zpath).renameTo(new File(path))) {
					if (!new File(zpath).exists()) {
						return true;
					} else
						return false;
				} else
					return false;
			} else
				return false;
		} catch (IOException e) {
			System.err.print("IOException: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Scans from the front for the first entry that starts with prefix, ignoring case, and returns
	 * the rest after the prefix and one more character: "Repeat: 5000" with "Repeat:" gives
	 * "5000". With no match, i reaches size and msgs.get throws ArrayIndexOutOfBoundsException.
	 */
	public static String getStrFromVecByUniquePrefix(Vector<String> msgs, String prefix) {
		int i = 0;
		while (msgs.size() > i
				&& !msgs.get(i).toLowerCase().startsWith(prefix.toLowerCase()))
			i++;
		return msgs.get(i).substring(prefix.length() + 1);
	}

	/**
	 * Swaps every "<name>" placeholder for the given text; text without the placeholder comes back
	 * unchanged.
	 */
	public static String replace(String text, String replacment){
		if (text.contains("<name>")) text = text.replaceAll("<name>", replacment);
		return text;
	}
}
