// Stand-in for the Residence plug-in, written for this project from its calls; not the real Residence.
package com.bekvon.bukkit.residence.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

import com.bekvon.bukkit.residence.protection.ClaimedResidence;

/** A player and the residence the event is about. */
public abstract class ResidencePlayerEvent extends Event {

    private final Player player;
    private final ClaimedResidence residence;

    protected ResidencePlayerEvent(Player player, ClaimedResidence residence) {
        this.player = player;
        this.residence = residence;
    }

    public Player getPlayer() {
        return player;
    }

    public ClaimedResidence getResidence() {
        return residence;
    }
}
