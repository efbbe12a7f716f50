/*
 * Plugin entry point: onEnable registers one PlayerListener, adds the serverpassword.command
 * permission, fills missing config keys from defaults and makes sure userlist.yml and
 * config_info.yml exist in the data folder, setting the static userFile the listener reads.
 * onCommand handles /sp and /serverpassword for holders of that permission: changepw rewrites the
 * password in config, pass sets a player's typedPW entry to true, and add and remove edit the
 * Users list in userlist.yml. The listener reads password, limit, banfeature and the message keys
 * from this config on each event, so changes apply without a restart.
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

@SuppressWarnings("unchecked")
public class ServerPassword extends JavaPlugin {

	public final Logger logger = Logger.getLogger("Minecraft");
	public static ServerPassword plugin;
	/**
	 * The single listener instance registered in onEnable; its per-player guess counters live as
	 * long as this plugin object.
	 */
	public final PlayerListener pl = new PlayerListener();
	ArrayList<String> userlist = new ArrayList<String>();
	/**
	 * Static so PlayerListener can reach it; null until onEnable has run.
	 */
	static File userFile;
	FileConfiguration userConfig;
	File infoFile;
	FileConfiguration infoConfig;
	File dataFile;
	FileConfiguration dataConfig;



	@Override
	public void onDisable() {

		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info(pdfFile.getName() + " has been disabled.");	
		saveConfig();



	}

	@Override
	public void onEnable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info(pdfFile.getName() + " Version " +
		pdfFile.getVersion() + " has been enabled.");

		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(pl, this);
		pm.addPermission(new MyPermissions().permission);

		// copyDefaults fills any key missing from config.yml with the value from the config.yml
		// bundled in the plugin jar, and saveConfig writes the merged result to disk.
		getConfig().options().copyDefaults(true);
		saveConfig();

		/** 
		 *  Save file userlist.yml 
		 *  */

		try {

			userFile = new File(this.getDataFolder() + File.separator + "userlist.yml");
			// An existing userlist.yml is kept; only a missing one is copied from the jar, so the
			// replace flag never overwrites a file already there.
			if (userFile.exists()) {
				userConfig = YamlConfiguration.loadConfiguration(userFile);
			} else {
				saveResource("userlist.yml", true);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		/** 
		 *  Save config_info.yml 
		 *  */
		try {

			infoFile = new File(this.getDataFolder() + File.separator + "config_info.yml");

			if (infoFile.exists()) {

				infoConfig = YamlConfiguration.loadConfiguration(infoFile);
			} else {

				saveResource("config_info.yml", true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}




	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {

		// The label is the name or alias the sender typed, so both spellings are accepted; any
		// other label still returns true with no output.
		if (commandLabel.equalsIgnoreCase("sp") || commandLabel.equalsIgnoreCase("serverpassword")) {
			
			// Every subcommand, the usage hints included, requires serverpassword.command.
			if (sender.hasPermission(new MyPermissions().permission)) {
				if (args.length == 0) {

					sender.sendMessage(ChatColor.GREEN + "[ServerPassword]: " + ChatColor.GOLD +
					"/sp <method>");
					

				} else if (args.length == 1 && args[0].equals("changepw")) {

					sender.sendMessage(ChatColor.GREEN + "[ServerPassword]: " + ChatColor.GOLD +
					"/sp changepw <old password> <new password>");

				} else if (args.length == 2 && args[0].equals("changepw")) {

					sender.sendMessage(ChatColor.GREEN + "[ServerPassword]: " + ChatColor.GOLD + 
					"/sp changepw <old password> <new password>");
					

				} else if (args.length == 3 && args[0].equals("changepw")) {

					// The old password is compared case-sensitively, unlike the chat check in
					// PlayerListener, which ignores case.
					if (!args[1].equals(getConfig().getString("password"))) {

						sender.sendMessage(ChatColor.GREEN + "[ServerPassword]: " + ChatColor.GOLD +
						"Wrong password!");
						

					} else {

						// Saved at once; the listener reads the password from config on each chat
						// message, so the new one applies to the next guess.
						getConfig().set("password", args[2]);
						saveConfig();
						sender.sendMessage(ChatColor.GREEN + "[ServerPassword]: " + ChatColor.GOLD +
						"Password was changed to " + ChatColor.RED + args[2]);
						

					}


				} else if (args.length == 1 && args[0].equals("pass")) {

					sender.sendMessage(ChatColor.GREEN + "[ServerPassword]: " + ChatColor.GOLD +
					"/sp pass <username>");
					

				} else if (args.length == 2 && args[0].equals("pass")) {
					// Only players on the server can be found, so pass, add and remove need the
					// target online.
					Player target = getServer().getPlayer(args[1]);

					if (target == null) {

						sender.sendMessage(ChatColor.GREEN + "[ServerPassword]: " + ChatColor.GOLD + 
						"The player could not be found!");
						

					} else if (!Boolean.TRUE.equals(PlayerListener.typedPW.get(target.getName()))) { //If not passed yet; no status counts as not passed.

						// Only the in-memory entry changes; CountDown sees true on its next run
						// and stops, and unless listed the player must pass again after the next
						// join.
						PlayerListener.typedPW.put(target.getName(), true);
						target.sendMessage(ChatColor.GREEN + "[ServerPassword]: " + ChatColor.GOLD + 
						"An admin passed you though the password protection!");
						

					} else {

						sender.sendMessage(ChatColor.GREEN + "[ServerPassword]: " + ChatColor.RED +
						target.getName() + ChatColor.GOLD + " already passed the password protection!");


					}

				} else if (args.length == 1 && args[0].equals("add")) {

					sender.sendMessage(ChatColor.GREEN + "[ServerPassword]: " + ChatColor.GOLD + 
					"/sp add <username>");
					

				} else if (args.length == 2 && args[0].equals("add")) {
					Player target = getServer().getPlayer(args[1]);
					userConfig = YamlConfiguration.loadConfiguration(userFile);
					// The file is reread before each edit so changes made on disk are kept; a
					// missing Users key yields an empty list.
					userlist = (ArrayList<String>) userConfig.get("Users", new ArrayList<String>());
					if (target == null) {

						sender.sendMessage(ChatColor.GREEN + "[ServerPassword]: " + ChatColor.GOLD + 
						"The player could not be found!");
						

					} else if (!userlist.contains(target.getName())) {//If user don't exist in the userlist.

						// The online player's typedPW entry is not touched; the listing takes
						// effect when they next join.
						userlist.add(target.getName());

						try {
							userConfig.set("Users", userlist);

							userConfig.save(userFile);
						} catch (IOException e) {

							e.printStackTrace();
						}


						sender.sendMessage(ChatColor.GREEN + "[ServerPassword]: " + ChatColor.RED +
						target.getName() + ChatColor.GOLD + " was added to the userlist!");
						

					} else {

						sender.sendMessage(ChatColor.GREEN + "[ServerPassword]: " + ChatColor.RED +
						target.getName() + ChatColor.GOLD + " already exists in the userlist!");
						

					}

				} else if (args.length == 1 && args[0].equals("remove")) {

					sender.sendMessage(ChatColor.GREEN + "[ServerPassword]: " + ChatColor.GOLD + 
					"/sp remove <username>");
					

				} else if (args.length == 2 && args[0].equals("remove")) {
					Player target = getServer().getPlayer(args[1]);
					userConfig = YamlConfiguration.loadConfiguration(userFile);
					userlist = (ArrayList<String>) userConfig.get("Users", new ArrayList<String>());
					if (target == null) {

						sender.sendMessage(ChatColor.GREEN + "[ServerPassword]: " + ChatColor.GOLD + 
						"The player could not be found!");
						

					} else if (userlist.contains(target.getName())) { // if user exists in the userlist.

						// Removing the name does not block a player already online; it takes
						// effect on their next join.
						userlist.remove(target.getName());

						try {
							userConfig.set("Users", userlist);

							userConfig.save(userFile);
						} catch (IOException e) {

							e.printStackTrace();
						}


						sender.sendMessage(ChatColor.GREEN + "[ServerPassword]: " + ChatColor.RED +
						target.getName() + ChatColor.GOLD + " was removed from the userlist!");
						

					} else {

						sender.sendMessage(ChatColor.GREEN + "[ServerPassword]: " + ChatColor.RED +
						target.getName() + ChatColor.GOLD + " don't exists in the userlist!");
						

					}


				}
			} else {

				sender.sendMessage(ChatColor.GREEN + "[ServerPassword]: " + ChatColor.GOLD +
				"You don't have permissions!");

			}

		}


		// Returning true in every case means Bukkit never prints the usage text from plugin.yml;
		// an unknown subcommand gets no reply.
		return true;
	}
}
