// Stand-in for Bukkit's CommandSender (see README): who runs a command.
package org.bukkit.command;

import org.bukkit.permissions.Permission;

public interface CommandSender {

	void sendMessage(String message);

	boolean hasPermission(Permission permission);
}
