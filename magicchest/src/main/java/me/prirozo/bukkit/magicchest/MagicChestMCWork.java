package me.prirozo.bukkit.magicchest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Vector;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BrewingStand;
import org.bukkit.block.Chest;
import org.bukkit.block.Dispenser;
import org.bukkit.block.Furnace;
import org.bukkit.inventory.ItemStack;

/**
 * Helpers that fill, recognise and locate MC containers.
 */
public class MagicChestMCWork {
	

	/**
	 * With fill false nothing is touched and false is returned, which the MC task logs as
	 * Filled:false.
	 */
	public static boolean fillInvPre(Location loc, Vector<ItemStack> IS, boolean fill) {
		if (fill) {
			return fillInv(loc, IS);
		} else
			return false;
	}
	
	// naplni container v "loc" polozkami z "IS" a vrati vysledek kontroly
	// prazdnych polozek v inventari
	public static boolean fillInv(Location loc, Vector<ItemStack> IS) {
	    // Only chests, dispensers and furnaces are filled; any other block returns false.
	    if( loc.getBlock().getState() instanceof Chest )	{
        	return fillChest( (Chest) loc.getBlock().getState() , IS);
        } else if( loc.getBlock().getState() instanceof Dispenser )	{
        	return fillDispenser( (Dispenser) loc.getBlock().getState() , IS);
        } else if( loc.getBlock().getState() instanceof Furnace )	{
        	return fillFurnace( (Furnace) loc.getBlock().getState() , IS);
        }
	   	
		return false;
	}
	public static boolean isInv(Location loc) {
	    if( loc.getBlock().getState() instanceof Chest ) {
        	return true;
        } else if( loc.getBlock().getState() instanceof Dispenser )	{
        	return true;
        } else if( loc.getBlock().getState() instanceof Furnace )	{
        	return true;
        }
	   	
		return false;
	}
	
	/**
	 * Unlike the Location overload, this one also accepts a BrewingStand.
	 */
	public static boolean isInv(Block block) {
	    if( block.getState() instanceof Chest )	{
        	return true;
        } else if( block.getState() instanceof Dispenser )	{
        	return true;
        } else if( block.getState() instanceof Furnace )	{
        	return true;
        } else if( block.getState() instanceof BrewingStand )	{
        	return true;
        }
	   	
		return false;
	}
	
    private static boolean fillBrewingStand(BrewingStand brewingStand, Vector<ItemStack> IS) {
    	boolean pom = false;
    	
    	// vyprazdnim
        brewingStand.getInventory().clear();
        // pokud inv obsahuje alespon tolik prazdnych (id 0) polozek, kolik se tam chysta dat
        if ( brewingStand.getInventory().contains(0, IS.size()) )
        	pom = true;
        
        for(int i = 0;
        		IS.size() > i;
        		i++) {
        	
        	ItemStack is = IS.get(i);

            // zaplnim
            brewingStand.getInventory().addItem(is);
            if ( IS.size() > 3 )
            	is.setAmount(is.getAmount()+1);
        }

        return pom;
    }

    private static boolean fillFurnace(Furnace furnace, Vector<ItemStack> IS) {
    	boolean pom = false;
        // vyprazdnim
    	furnace.getInventory().clear();
        // pokud inv obsahuje alespon tolik prazdnych (id 0) polozek, kolik se tam chysta dat
        if ( furnace.getInventory().contains(0, IS.size()) )
        	pom = true;
        
        for(ItemStack i : IS) {

            // zaplnim
            furnace.getInventory().addItem(i);            
        }

        return pom;
    }

    private static boolean fillDispenser(Dispenser dispenser, Vector<ItemStack> IS) {
    	boolean pom = false;
        // vyprazdnim
    	dispenser.getInventory().clear();
        // pokud inv obsahuje alespon tolik prazdnych (id 0) polozek, kolik se tam chysta dat
        if ( dispenser.getInventory().contains(0, IS.size()) )
        	pom = true;
        
        for(ItemStack i : IS) {

            // zaplnim
        	dispenser.getInventory().addItem(i);
        }
        
        return pom;
    }

    /**
     * The return value is decided right after the clear and before any item is added, so it does
     * not show whether every stack fitted.
     */
    private static boolean fillChest(Chest chest, Vector<ItemStack> IS) {
    	boolean pom = false;
        // vyprazdnim
    	chest.getInventory().clear();
        // pokud inv obsahuje alespon tolik prazdnych (id 0) polozek, kolik se tam chysta dat
        if ( chest.getInventory().contains(0, IS.size()) )
        	pom = true;
        
        for(ItemStack i : IS) {

            // zaplnim
        	chest.getInventory().addItem(i);
        }
        
        return pom;
    }
    
    // overuje jestli loc je umisteni MChestMC
    // 1 param je Location ktere chci overovat, 2 param je Location MChestMC
    public static boolean isBlockMC(Location loc, Location MCLoc) {
	   	// The MC coordinates are rounded before comparison, while the clicked block's coordinates
	   	// are already whole numbers. World names are lower-cased and compared with matches(),
	   	// which treats the clicked world's name as a regex.
	   	if ( round(MCLoc.getX()) == loc.getX() &&
				 round(MCLoc.getY()) == loc.getY() &&
				 round(MCLoc.getZ()) == loc.getZ() &&
				 MCLoc.getWorld().getName().toLowerCase().matches(loc.getWorld().getName().toLowerCase()) )
	   		return true;
       
       return false;
	}
	
    // zaokrouhli hodnotu na cele cislo
    public static double round(double input) {
		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
		symbols.setDecimalSeparator('.');

		DecimalFormat format = new DecimalFormat("#.",symbols);
		return Double.parseDouble(format.format(input));
	}
	
    
    // vyprazdni container MC s indexem nmb
    public static boolean emptyChest(int nmb, Vector<MagicChestMC> MCs) {

		Vector<ItemStack> IS = new Vector<ItemStack>();
	    // fillInv clears the container before adding, which is what empties it. This method always
	    // returns false.
	    IS.add( new ItemStack( 0 , 0 , (short)0 ) );
	    
	    fillInv(MCs.get(nmb).loc, IS);
	    
	    return false;
	}
	
	
    /**
     * Example output: "world/10.0/64.0/-4.0".
     */
    public static String getShortLocStr(Location loc) {
    	return	loc.getWorld().getName() + "/" + 
    			MagicChestMCWork.round(loc.getX()) + "/" +
    			MagicChestMCWork.round(loc.getY()) + "/" +
    			MagicChestMCWork.round(loc.getZ());
    }
}
