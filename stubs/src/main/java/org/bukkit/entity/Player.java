// Stand-in for Bukkit's Player (see README): one login of a player on the stand-in server,
// whose messages, kicks and closed inventories are printed on its console.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;

public class Player extends HumanEntity implements CommandSender {

	private final String name;
	private final Server server;
	private Location location = new Location(0, 64, 0);

	public Player(String name, Server server) {
		this.name = name;
		this.server = server;
	}

	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		server.out.println("[" + name + "] " + message);
	}

	/** Does nothing once this login has ended. */
	public void kickPlayer(String message) {
		if (server.quit(this)) {
			server.out.println(name + " was kicked: " + message);
		}
	}

	public void setBanned(boolean banned) {
		if (banned) {
			server.banned.add(name);
		} else {
			server.banned.remove(name);
		}
	}

	public Location getLocation() {
		return location;
	}

	/** Moves to a copy of the location, so that a teleport to where the player is still shows. */
	public void teleport(Location location) {
		this.location = location.clone();
	}

	/** A new permission is given to operators only. */
	public boolean hasPermission(Permission permission) {
		return server.ops.contains(name);
	}

	@Override
	public void closeInventory() {
		server.out.println(name + " closed the inventory");
	}
}
