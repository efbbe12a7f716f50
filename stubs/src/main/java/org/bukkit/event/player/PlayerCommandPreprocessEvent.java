// Stand-in for Bukkit's PlayerCommandPreprocessEvent (see README): a player types a command, before it runs.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerCommandPreprocessEvent extends PlayerEvent {

	public PlayerCommandPreprocessEvent(Player player) {
		super(player);
	}
}
