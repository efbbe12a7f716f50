// Stand-in for Bukkit's PlayerPickupItemEvent (see README): a player picks an item up.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerPickupItemEvent extends PlayerEvent {

	public PlayerPickupItemEvent(Player player) {
		super(player);
	}
}
