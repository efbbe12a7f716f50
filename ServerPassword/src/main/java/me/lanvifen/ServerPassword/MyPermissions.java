/*
 * Holds the serverpassword.command permission node that ServerPassword registers and checks.
 */
package me.lanvifen.ServerPassword;

import org.bukkit.permissions.Permission;

public class MyPermissions {
	public Permission permission = new Permission("serverpassword.command");
	
}
