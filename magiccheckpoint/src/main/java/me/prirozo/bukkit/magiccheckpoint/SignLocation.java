/*
 * Wraps the location of a checkpoint sign; the break listener compares it with equals against the
 * broken sign's location.
 */
package me.prirozo.bukkit.magiccheckpoint;

import org.bukkit.Location;

public class SignLocation {

    public SignLocation(Location l,String s){
        loc=l;
    }

    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("Location:").append(loc);
        return sb.toString();
    }

    public Location loc;
}
