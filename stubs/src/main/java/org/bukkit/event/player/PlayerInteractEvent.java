// Stand-in for Bukkit's PlayerInteractEvent (see README): a player uses what is in hand.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerInteractEvent extends PlayerEvent {

	public PlayerInteractEvent(Player player) {
		super(player);
	}
}
