package me.prirozo.bukkit.magicchest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

/**
 * Static helpers for line-based text files and for turning MC and item-set records into text and
 * back.
 */
public class MagicChestFileWork {
	
	// Nacte ze souboru Stringy do Vectoru
	public static Vector<String> readFromFileStrVec(String path) {

	    Vector<String> vec = new Vector<String>();
		// zkontroluje jestli soubor existuje a pokud ne, vrati mi null
		File file = new File(path);
		// A missing file gives null rather than an empty vector, and so does any read error, so
		// callers must check for null.
		if ( file.exists() == false ) {
			return null;
		}

	    try {
		    // Otevru tok k danemu souboru path
		    FileInputStream fstream = new FileInputStream(path);
			// Do tridy vložím získaný otevřený proud dat
		    DataInputStream in = new DataInputStream(fstream);
		    // Do nového bufferu umístím konverzi dat co jsem načetl z FileInputStream
		    // tak aby tridy ktere jsem si nachystal na nacitani fungovali na textu
		    BufferedReader br = new BufferedReader(new InputStreamReader(in));

		    String strLine;
		    // cte radky, dokud nejake jsou
		    while ((strLine = br.readLine()) != null) {
		    	// pripojim strLine do vectoru vec
		    	 // zakomentovane radky (zacinajici "#") preskocim
            	 if ( !strLine.startsWith("#") )
            		vec.add(strLine);
		    }
		    // Closing the outermost stream also closes the streams it wraps.
		    in.close();
		    
		    return vec;

	    } catch (Exception e) { 
		    System.err.println("Error: " + e.getMessage());
		    return null;
	    }
	}
	
	// Rozparsuje Vector<String> do Vectoru<MagicChestItemsStacks> a vrati ho
	public static Vector<MagicChestItemsStacks> ISsStrToISs(Vector<String> vecStr) {
		Vector<MagicChestItemsStacks> vec = new Vector<MagicChestItemsStacks>();
		int i = 0;
		// Each input line becomes exactly one MagicChestItemsStacks, so a line's index is the
		// item-set index that MagicChestMC.ID refers to.
		while( vecStr.size() > i ) {
			String subhodn = "";
			int li = 1;
			// Vector pro ulozeni items z jednoho radku
			Vector<ItemStack> vecIS = new Vector<ItemStack>();
			while ( true ) {
				try {
			    	// Line format "_type:durability,amount_..._e". Example "_1:0,64_4:2,10_e":
			    	// li=1 gives "1:0,64_", then li=8 gives "4:2,10_", then li=15 finds no further
			    	// "_", substring throws and the loop ends. "_e" alone gives an empty set.
			    	subhodn = vecStr.get(i).substring( li , vecStr.get(i).indexOf("_", li+1 )+1 );
				} catch( RuntimeException e) {
					// Only the substring exception ends a line; a malformed number on the next
					// line is not caught and propagates out of this method.
					break;
				}
				    
		        // The ItemStack constructor takes (type, amount, durability), which is a different
		        // order from the text's type:durability,amount.
		        ItemStack item = new ItemStack( Integer.parseInt(subhodn.substring(0,subhodn.indexOf(":"))) , Integer.parseInt(subhodn.substring(subhodn.indexOf(",")+1 , subhodn.indexOf("_"))) , Short.parseShort(subhodn.substring(subhodn.indexOf(":")+1 , subhodn.indexOf(","))) );
		        li += subhodn.length();
		        vecIS.add(item);
			}
			vec.add( new MagicChestItemsStacks(vecIS) );
            i++;
		}
		
		return vec;
	}
	
	// Rozparsuje Vector<String> ziskany napr. z chests.yml
	// do Vectoru<MagicChestMC> a vrati ho
	public static Vector<MagicChestMC> MCsStrToMCs(Vector<String> vecStr, MagicChestMain plugin) {
		Vector<MagicChestMC> vec = new Vector<MagicChestMC>();
		for ( int i = 0; vecStr.size() > i; i++ ) {
			
			// Line format "_ID:<id>_fill:<bool>_rmv:<bool>_p:<minutes>_Loc:<Location.toString()>",
			// matching MagicChestMC.toString. Fields are cut between markers, so a line missing
			// any marker throws.
			int ID = Integer.parseInt( vecStr.get(i).substring( vecStr.get(i).indexOf("ID:")+3 
															  , vecStr.get(i).indexOf("_fill:") ) );
			// Creating a MagicChestMC schedules its fill task straight away.
			vec.add( new MagicChestMC ( MagicChestFileWork.getLocFromStr( vecStr.get(i) )
									  , plugin
									  , ID
									  , Long.parseLong( vecStr.get(i).substring( vecStr.get(i).indexOf("_p:")+3
                                      , vecStr.get(i).indexOf("_Loc:") ) )
									  , Boolean.parseBoolean(vecStr.get(i).substring( vecStr.get(i).indexOf("_fill:")+6 
							  	      , vecStr.get(i).indexOf("_rmv:") ) )
									  , Boolean.parseBoolean(vecStr.get(i).substring( vecStr.get(i).indexOf("_rmv:")+5
							  	      , vecStr.get(i).indexOf("_p:") ) )
									  ) );
		}
		
		return vec;
	}
    
    public static Location getLocFromStr( String str ) {

	    // Reads Location.toString() text: the world name from "{name=...}", and x, y and z each up
	    // to the next comma. Pitch and yaw are ignored.
	    String name = str.substring( str.indexOf("{name=") + 6 , str.indexOf( "}" , str.indexOf("{name=") + 6) );
	    
	    // Bukkit returns a null world for a name that is not loaded.
	    World w = Bukkit.getServer().getWorld(name);
	    double x = Double.parseDouble( str.substring( str.indexOf(",x=") + 3 , str.indexOf( "," , str.indexOf(",x=") + 3) ) );
	    double y = Double.parseDouble( str.substring( str.indexOf(",y=") + 3 , str.indexOf( "," , str.indexOf(",y=") + 3) ) );
	    double z = Double.parseDouble( str.substring( str.indexOf(",z=") + 3 , str.indexOf( "," , str.indexOf(",z=") + 3) ) );
		
		return new Location(w,x,y,z);
	}
    
    // Vyprazdni soubor
    public static boolean emptyFile(String path) throws IOException {
    	
    	// Returns false in both branches. An existing file is truncated to zero length.
    	if ( new File(path).exists() == false )
    		return false;
    	
    	BufferedWriter out = new BufferedWriter( new FileWriter ( path ));
    	out.close();
    	
    	return false;
    }

    // zapise obsah vectoru<String> vec do souboru path
    // pripadne ho vytvori a vlozi do nej data
    public static boolean writeToFileStrVec(Vector<String> vec, String path) {
    	try {
    		
    		// data zapisu nejdriv do pomocneho souboru
    		// a az pote nahradim puvodni soubor

    		String zpath = path+"_z";
    		
    		// nastavuju do souboru novy zapis
    		// ktery ulozim do souboru path+"_z"
    		BufferedWriter out = new BufferedWriter( new FileWriter ( zpath ));

    		// a pro vsechny veci
    		for( int i = 0; vec.size() > i; i++ ) {	
    			// naparsuju do souboru do noveho radku
    			out.write( vec.get(i).toString() );
    			out.newLine();
    		}

    		out.close();
    		
    		// smazu stary soubor path a prejmenuju zpath na path
    		new File(path).delete();
    		// The old file is deleted first because renameTo onto an existing file can fail on
    		// some platforms. The result is that of the rename, which puts the new data in place.
    		return new File(zpath).renameTo(new File(path));
    		
    	} catch( IOException e ) {
    	    
    	    System.err.print("IOException: " + e.getMessage());
    	    return false;
    	}
    }

    // Parsuju Vector<MagicChestItemsStacks> do Vectoru<String> a vracim ho
	public static Vector<String> ISsVecToStrVec(Vector<MagicChestItemsStacks> ISs) {
		Vector<String> vecStr = new Vector<String>();
		for( int i = 0; ISs.size() > i; i++ ) {
			// Order is kept, so each set's line index in the file stays equal to its ID.
			vecStr.add( ISs.get(i).toString() );
		}
		return vecStr;
	}
    
	// Parsuju Vector<MagicChestMC> do Vectoru<String> a vracim ho
	public static Vector<String> MCsVecToStrVec(Vector<MagicChestMC> MCs) {
		Vector<String> vecStr = new Vector<String>();
		for( int i = 0; MCs.size() > i; i++ ) {
			vecStr.add( MCs.get(i).toString() );
		}
		return vecStr;
	}

	// pridam na konec souboru str
	public static boolean addStrToFile(String path,String str) {
        // FileWriter with append=true adds to the end and creates the file if it does not exist.
        try {
        	  // stavim si novy zapis
		      // ktery ulozim do souboru path
              BufferedWriter out = new BufferedWriter( new FileWriter ( path, true ));
             
              // zapisu str
              out.write( str );
              // k noveho zaznamu pridam novy radek
              out.newLine();
              
              // zavru zapis do souboru
              out.close();
              
              return true;
           	    
           	} catch( IOException e ) {
        	  
        	    System.err.print("IOException: " + e.getMessage());
            	return false;
            }
	}
}
