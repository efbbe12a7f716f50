/*
 * Bukkit plugin class that, when enabled, registers a PlayerListener and a permission, writes the
 * default config, and loads userlist.yml and config_info.yml from the data folder, copying the
 * bundled file when one is absent. The /sp or /serverpassword command is gated by that permission.
 * It lets the sender change the "password" value in the main config, mark an online player as
 * passed by putting true into the listener's static typedPW map, and add or remove online players'
 * names in the "Users" list of userlist.yml. Add and remove reload userlist.yml each time before
 * editing and saving it, and they rely on onEnable having set userFile.
 */
package me.lanvifen.ServerPassword;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ServerPassword extends JavaPlugin {
	/**
	 * Messages go to the shared logger named "Minecraft", not to the plugin's own logger.
	 */
	public final Logger logger = Logger.getLogger("Minecraft");	
	public static ServerPassword plugin;
	/**
	 * This one listener instance is registered in onEnable, and its static typedPW map is also
	 * written by the pass subcommand.
	 */
	public final PlayerListener pl = new PlayerListener();
	/**
	 * Each add or remove replaces this list with the one read from userlist.yml.
	 */
	ArrayList<String> userlist = new ArrayList<String>();
	static File userFile;
	/**
	 * Set in onEnable only when userlist.yml already existed; add and remove reload it from
	 * userFile instead.
	 */
	FileConfiguration userConfig;
	File infoFile;
	FileConfiguration infoConfig;
	
	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " has been disabled.");
		// Writes the in-memory config to disk, including a password set by changepw.
		this.saveConfig();
	}
	
	public void onEnable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " Version " + pdfFile.getVersion() + " has been enabled.");
		
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(pl, this);
		// onCommand builds a new MyPermissions for its check, so both uses share the permission
		// only through its name.
		pm.addPermission((new MyPermissions().permission));
		
		// copyDefaults merges the bundled config.yml defaults into the loaded config, and
		// saveConfig then writes them, so keys such as "password" exist on disk.
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
		
		try {
			userFile = new File(getDataFolder()+File.separator+"userlist.yml");
			if(userFile.exists()) {
				//Make user config available
				userConfig = YamlConfiguration.loadConfiguration(userFile);
			}
			else {
				//Copy and create if not exists the UserConfig
				this.saveResource("userlist.yml", true);
			}
		}
		catch(Exception e) {
			// The error is printed and enabling continues, so the info-file block below still
			// runs.
			e.printStackTrace();
		}
		
		try {
			// Nothing else in this class reads infoConfig.
			infoFile = new File(getDataFolder()+File.separator+"config_info.yml");
			if(infoFile.exists()) {
				//Make info config available
				infoConfig = YamlConfiguration.loadConfiguration(infoFile);
			}
			else {
				//Copy and create if not exists the InfoConfig
				this.saveResource("config_info.yml", true);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		
		// Returning true at the end means Bukkit never shows its own usage text, even for unknown
		// labels.
		if(commandLabel.equalsIgnoreCase("sp") || commandLabel.equalsIgnoreCase("serverpassword")) {
			if(sender.hasPermission((new MyPermissions().permission))) {
				// Subcommands match on the argument count and on an exact, case-sensitive args[0].
				// For example, "/sp changepw a" gets the usage line, while "/sp CHANGEPW a b"
				// matches no branch and sends nothing.
				if(args.length == 0) {
					sender.sendMessage(ChatColor.GREEN+"[ServerPassword]: " + ChatColor.GOLD+"/sp <method>");
				}
				//Change login password cmd
				else if(args.length == 1 && args[0].equals("changepw")) {
					sender.sendMessage(ChatColor.GREEN+"[ServerPassword]: " + ChatColor.GOLD+"/sp changepw <old password> <new password>");
				}
				else if(args.length == 2 && args[0].equals("changepw")) {
					sender.sendMessage(ChatColor.GREEN+"[ServerPassword]: " + ChatColor.GOLD+"/sp changepw <old password> <new password>");
				}
				else if(args.length == 3 && args[0].equals("changepw")) {
					//Check if old password is correct
					if(args[1].equals(this.getConfig().getString("password"))) {
						// Example: "/sp changepw old new" sets password to "new" only when the
						// current value is "old"; saveConfig then persists it.
						this.getConfig().set("password", args[2]);
						this.saveConfig();
						sender.sendMessage(ChatColor.GREEN+"[ServerPassword]: " + ChatColor.GOLD+"Password was changed to " + ChatColor.RED + args[2]);
					}
					//Old password is not correct
					else {
						sender.sendMessage(ChatColor.GREEN+"[ServerPassword]: " + ChatColor.GOLD+"Wrong password!");
					}
				}
				//Let a player though the password protection
				else if(args.length == 1 && args[0].equals("pass")) {
					sender.sendMessage(ChatColor.GREEN+"[ServerPassword]: " + ChatColor.GOLD+"/sp pass <username>");
				}
				else if(args.length == 2 && args[0].equals("pass")) {
					// getPlayer finds only online players, so an offline name is reported as not
					// found.
					Player targetPlayer = this.getServer().getPlayer(args[1]);
					//Check if player exists
					if(targetPlayer == null) {
						sender.sendMessage(ChatColor.GREEN+"[ServerPassword]: " + ChatColor.GOLD+"The player could not be found!");
					}
					else {
						// Boolean.TRUE.equals treats a missing entry (null) the same as false, so
						// a player with no entry can still be passed.
						if(!Boolean.TRUE.equals(PlayerListener.typedPW.get(targetPlayer.getName()))) {
							//Change status to true
							PlayerListener.typedPW.put(targetPlayer.getName(), true);
							targetPlayer.sendMessage(ChatColor.GREEN+"[ServerPassword]: "+ ChatColor.GOLD + "An admin passed you though the password protection!");
						}
						else
							sender.sendMessage(ChatColor.GREEN+"[ServerPassword]: " + ChatColor.RED + targetPlayer.getName() + ChatColor.GOLD + " already passed the password protection!");
					}
				}
				//Add a player in the user list
				else if(args.length == 1 && args[0].equals("add")) {
					sender.sendMessage(ChatColor.GREEN+"[ServerPassword]: " + ChatColor.GOLD+"/sp add <username>");
				}
				else if(args.length == 2 && args[0].equals("add")) {
					Player targetPlayer = this.getServer().getPlayer(args[1]);
					userConfig = YamlConfiguration.loadConfiguration(userFile);
					// When "Users" is absent, an empty list is used, and the first successful add
					// writes the key.
					userlist = (ArrayList<String>) userConfig.get("Users", new ArrayList<String>());

					//Check if player exists
					if(targetPlayer == null) {
						sender.sendMessage(ChatColor.GREEN+"[ServerPassword]: " + ChatColor.GOLD+"The player could not be found!");
					}
					else {
						// Duplicates are detected by exact name equality.
						if(!userlist.contains(targetPlayer.getName())) {
							userlist.add(targetPlayer.getName());
							//Change list to also have the new player. Then write it into the yml
							try {
								userConfig.set("Users", userlist);
								// If saving throws IOException, the trace is printed and the
								// success message below is still sent.
								userConfig.save(userFile);
							} catch (IOException e) {
								e.printStackTrace();
							}
							sender.sendMessage(ChatColor.GREEN+"[ServerPassword]: " + ChatColor.RED + targetPlayer.getName() + ChatColor.GOLD + " was added to the userlist!");
						}
						else
							sender.sendMessage(ChatColor.GREEN+"[ServerPassword]: " + ChatColor.RED + targetPlayer.getName() + ChatColor.GOLD + " already exists in the userlist!");
					}
				}
				//Remove a player from the user list
				else if(args.length == 1 && args[0].equals("remove")) {
					sender.sendMessage(ChatColor.GREEN+"[ServerPassword]: " + ChatColor.GOLD+"/sp remove <username>");
				}
				else if(args.length == 2 && args[0].equals("remove")) {
					Player targetPlayer = this.getServer().getPlayer(args[1]);
					userConfig = YamlConfiguration.loadConfiguration(userFile);
					// As with add, the list is re-read from disk so edits made to the file since
					// enable are kept.
					userlist = (ArrayList<String>) userConfig.get("Users", new ArrayList<String>());

					//Check if player exists
					if(targetPlayer == null) {
						sender.sendMessage(ChatColor.GREEN+"[ServerPassword]: " + ChatColor.GOLD+"The player could not be found!");
					}
					else {
						if(userlist.contains(targetPlayer.getName())) {
							// remove(Object) drops only the first matching entry.
							userlist.remove(targetPlayer.getName());
							//Write the changed list into the yml
							try {
								userConfig.set("Users", userlist);
								userConfig.save(userFile);
							} catch (IOException e) {
								e.printStackTrace();
							}
							sender.sendMessage(ChatColor.GREEN+"[ServerPassword]: " + ChatColor.RED + targetPlayer.getName() + ChatColor.GOLD + " was removed from the userlist!");
						}
						else
							sender.sendMessage(ChatColor.GREEN+"[ServerPassword]: " + ChatColor.RED + targetPlayer.getName() + ChatColor.GOLD + " don't exists in the userlist!");
					}
				}
			}
			else
				sender.sendMessage(ChatColor.GREEN+"[ServerPassword]: "+ChatColor.GOLD + "You don't have permissions!");
		}
		
		// Every path, including a missing permission, reports the command as handled.
		return true;
	}
}
