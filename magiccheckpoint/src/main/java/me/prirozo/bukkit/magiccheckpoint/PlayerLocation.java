/*
 * Holds a player's name and saved location, plus two flags read elsewhere: canPort, which the port
 * command checks before teleporting, and canSave. The two-argument constructor sets both flags
 * true and creates no timer. The timed constructor sets canSave false and starts a Timer whose
 * single task clears canPort after the given number of seconds and messages the player.
 */
package me.prirozo.bukkit.magiccheckpoint;

import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerLocation {

    public PlayerLocation(String n,Location l){
        name=n;
        loc=l;
        timer=null;
        canPort=true;
        canSave=true;
    }

    public PlayerLocation(String n,Location l,long time,Player p, String msg){
        name=n;
        loc=l;

        canPort=true;
        canSave=false;

        // teleporting is allowed only for the given number of seconds
        timer=new Timer();
        // The delay is in milliseconds, so time = 30 fires the task after 30000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                canPort=false;
                p.sendMessage(ChatColor.GOLD + CheckPoint.replace(msg,p.getName()));
                // the one task has run, so the timer's thread is ended
                timer.cancel();

            }
        }, time*1000);
    }


    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("PlayerName:").append(name).append("PlayerLoc:").append(loc);
        return sb.toString();
    }

    public String name;
    public Location loc;
    public Timer timer;
    /**
     * Field initializers run before the constructor bodies, so the values the constructors assign
     * are the ones that remain.
     */
    public boolean canPort=false;
    public boolean canSave=false;
}
