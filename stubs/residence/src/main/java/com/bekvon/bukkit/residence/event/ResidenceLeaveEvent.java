// Stand-in for the Residence plug-in, written for this project from its calls; not the real Residence.
package com.bekvon.bukkit.residence.event;

import org.bukkit.entity.Player;

import com.bekvon.bukkit.residence.protection.ClaimedResidence;

public class ResidenceLeaveEvent extends ResidencePlayerEvent {

    public ResidenceLeaveEvent(Player player, ClaimedResidence residence) {
        super(player, residence);
    }
}
