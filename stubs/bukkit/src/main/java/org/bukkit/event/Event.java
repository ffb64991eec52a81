// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.event;

/** Base of every event that the plug-in manager hands to listeners. */
public abstract class Event {
}
