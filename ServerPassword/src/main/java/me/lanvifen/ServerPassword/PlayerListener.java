/*
 * Holds players in place until they either appear in the Users list of userlist.yml or type the
 * configured password in chat. State lives in the static typedPW map keyed by player name: true
 * lets the player act, false blocks them, and no entry means the player is not yet known. The join
 * handler sets the entry from the user file and starts a CountDown; every other handler fills a
 * missing entry the same way or, when the entry is false, cancels or undoes the event. Only the
 * chat handler and the pass command in ServerPassword turn false into true.
 */
package me.lanvifen.ServerPassword;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;

public class PlayerListener implements Listener {

	public static PlayerListener plugin;
	/**
	 * Static so that CountDown and the pass command share it; entries are keyed by player name and
	 * are replaced on every join.
	 */
	static HashMap<String, Boolean> typedPW = new HashMap<String, Boolean>();
	/**
	 * Remaining wrong guesses per player name, set to the configured limit on the first wrong
	 * guess and set back to it after a correct password or a ban.
	 */
	HashMap<String, Integer> limit = new HashMap<String, Integer>();
	ArrayList<String> userlist = new ArrayList<String>();
	/**
	 * Overwritten by each handler that reloads userlist.yml; it only carries the latest loaded
	 * copy between calls.
	 */
	FileConfiguration userConfig;
	boolean test;
	boolean typed;

	@EventHandler
	public void onBlockBreak(BlockBreakEvent event) {

		// Get player and check if player typed the password.
		Player player = event.getPlayer();
		// No entry means the player was not seen on join; the entry is filled from userlist.yml
		// and this first event goes through uncancelled whatever the result.
		if (typedPW.get(player.getName()) == null) {
			// Add player to array
			try {
				// ServerPassword.userFile is set in onEnable, so the path is only known once the
				// plugin has been enabled.
				userConfig = YamlConfiguration.loadConfiguration(ServerPassword.userFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Users is read as a list of player names; when the key is absent the result is null,
			// which the next line counts as not listed.
			userlist = (ArrayList<String>) userConfig.get("Users");
			typedPW.put(player.getName(), userlist != null && userlist.contains(player.getName()));
		} else {
			// Only an explicit false blocks; true lets the block break go ahead.
			if (!typedPW.get(player.getName())) {
				// Cancel interaction
				event.setCancelled(true);
				return;

			}

		}
	}

	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event) {
		// Get player and check if player typed the password.
		Player player = event.getPlayer();

		if (typedPW.get(player.getName()) == null) {
			// Add player to array
			try {
				userConfig = YamlConfiguration.loadConfiguration(ServerPassword.userFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			userlist = (ArrayList<String>) userConfig.get("Users");
			typedPW.put(player.getName(), userlist != null && userlist.contains(player.getName()));
		} else {
			// Same fill-or-block check as block breaking; cancelling keeps an unpassed player from
			// placing blocks.
			if (!typedPW.get(player.getName())) {
				// Cancel interaction
				event.setCancelled(true);
				return;

			}
		}
	}

	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
		Entity ent = event.getEntity();

		// Only damage taken by a player is checked here; damage a player deals to other entities
		// is not filtered.
		if (ent instanceof Player) {
			Player player = (Player) event.getEntity();

			if (typedPW.get(player.getName()) == null) {
				// Add player to array


				try {
					userConfig = YamlConfiguration.loadConfiguration(ServerPassword.userFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
				userlist = (ArrayList<String>) userConfig.get("Users");
				typedPW.put(player.getName(), userlist != null && userlist.contains(player.getName()));


			} else {
				// Cancelling keeps a player who still has to type the password from being hurt by
				// other entities.
				if (!typedPW.get(player.getName())) {
					// Cancel interaction
					event.setCancelled(true);
					return;

				}

			}
		}
	}

	@EventHandler
	public void onEntityDamage(EntityDamageEvent event) {

		Entity ent = event.getEntity();

		if (ent instanceof Player) {

			Player player = (Player) event.getEntity();

			if (typedPW.get(player.getName()) == null) {
				// Add player to array


				try {
					userConfig = YamlConfiguration.loadConfiguration(ServerPassword.userFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
				userlist = (ArrayList<String>) userConfig.get("Users");
				typedPW.put(player.getName(), userlist != null && userlist.contains(player.getName()));


			} else {
				// Cancelling spares an unpassed player damage of any cause this event reports,
				// such as falling or fire, not only hits from entities.
				if (!typedPW.get(player.getName())) {
					// Cancel interaction
					event.setCancelled(true);
					return;

				}
			}
		}
	}

	@EventHandler
	public void OnHealthRegain(EntityRegainHealthEvent event) {


		Entity ent = event.getEntity();

		if (ent instanceof Player) {

			Player player = (Player) event.getEntity();

			if (typedPW.get(player.getName()) == null) {
				// Add player to array
				try {
					userConfig = YamlConfiguration.loadConfiguration(ServerPassword.userFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
				userlist = (ArrayList<String>) userConfig.get("Users");
				typedPW.put(player.getName(), userlist != null && userlist.contains(player.getName()));
			} else {
				// Cancelling stops health regeneration, so an unpassed player's health cannot rise
				// while they wait.
				if (!typedPW.get(player.getName())) {
					// Cancel interaction
					event.setCancelled(true);
					return;

				}

			}
		}
	}

	@EventHandler
	public void onEntityTarget(EntityTargetEvent event) {


		// The target is the entity being aimed at, so this checks mobs targeting a player, not
		// what the player targets.
		Entity ent = event.getTarget();

		if (ent instanceof Player) {


			Player player = (Player) event.getTarget();

			if (typedPW.get(player.getName()) == null) {
				// Add player to array
				try {
					userConfig = YamlConfiguration.loadConfiguration(ServerPassword.userFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
				userlist = (ArrayList<String>) userConfig.get("Users");
				typedPW.put(player.getName(), userlist != null && userlist.contains(player.getName()));
			} else {
				// Cancelling stops mobs from targeting a player who has not passed yet.
				if (!typedPW.get(player.getName())) {
					// Cancel interaction
					event.setCancelled(true);
					return;

				}

			}

		}
	}

	@EventHandler
	public void OnFoodLevelChange(FoodLevelChangeEvent event) {


		if (!(event.getEntity() instanceof Player)) {

			return;
		}

		Player player = (Player) event.getEntity();

		if (typedPW.get(player.getName()) == null) {
			// Add player to array
			try {
				userConfig = YamlConfiguration.loadConfiguration(ServerPassword.userFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			userlist = (ArrayList<String>) userConfig.get("Users");
			typedPW.put(player.getName(), userlist != null && userlist.contains(player.getName()));
		} else {
			// Cancelling keeps the hunger bar unchanged while the player waits.
			if (!typedPW.get(player.getName())) {
				// Cancel interaction
				event.setCancelled(true);
				return;

			}

		}
	}

	@EventHandler
	public void onPotionSplash(PotionSplashEvent event) {

		{
			// Each affected player is checked in turn, and a missing entry is filled for every one
			// found.
			for (LivingEntity affected : event.getAffectedEntities()) {

				if (affected instanceof Player) {

					Player player = (Player) affected;

					if (typedPW.get(player.getName()) == null) {
						// Add player to array
						try {
							userConfig = YamlConfiguration.loadConfiguration(ServerPassword.userFile);
						} catch (Exception e) {
							e.printStackTrace();
						}
						userlist = (ArrayList<String>) userConfig.get("Users");
						typedPW.put(player.getName(), userlist != null && userlist.contains(player.getName()));
					} else {
						// One unpassed player among those affected cancels the whole splash, so no
						// entity it reached, passed players included, gets the effect; there is no
						// return, so the loop goes on filling entries for the remaining players.
						if (!typedPW.get(player.getName())) {
							// Cancel interaction
							event.setCancelled(true);

						}

					}
				}

			}
		}

	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {

		if (!(event.getWhoClicked() instanceof Player)) {

			return;
		}

		Player player = (Player) event.getWhoClicked();

		if (typedPW.get(player.getName()) == null) {
			// Add player to array
			try {
				userConfig = YamlConfiguration.loadConfiguration(ServerPassword.userFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			userlist = (ArrayList<String>) userConfig.get("Users");
			typedPW.put(player.getName(), userlist != null && userlist.contains(player.getName()));
		} else {

			// Besides cancelling the click, the open inventory is closed so the player cannot keep
			// browsing it.
			if (!typedPW.get(player.getName())) {
				event.setCancelled(true);
				event.getWhoClicked().closeInventory();
			}


		}
	}

	@EventHandler
	public void onPlayerChat(PlayerChatEvent event) {



		Player player = event.getPlayer();

		// Unlike the other handlers this has no else: after a missing entry is filled, the same
		// message is still checked against the password below.
		if (typedPW.get(player.getName()) == null) {
			// Add player to array
			try {
				userConfig = YamlConfiguration.loadConfiguration(ServerPassword.userFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			userlist = (ArrayList<String>) userConfig.get("Users");
			typedPW.put(player.getName(), userlist != null && userlist.contains(player.getName()));
			
			
		}
		{
			if (!typedPW.get(player.getName())) {

				// The comparison ignores case and needs the whole message to match, so with
				// password Secret the message secret also passes.
				if (event.getMessage().equalsIgnoreCase(Bukkit.getPluginManager().getPlugin("ServerPassword").getConfig().getString("password"))) {

					// Cancelling keeps the correct password out of the public chat.
					event.setCancelled(true);

					player.sendMessage(ChatColor.GREEN + "[ServerPassword]: " + ChatColor.GOLD +
					"The password was correct!");

					typedPW.put(player.getName(), true);

					// Puts the counter back to the full limit, so if the entry is set to false
					// again on a later join the player gets every try.
					limit.put(player.getName(), Bukkit.getPluginManager().getPlugin("ServerPassword").getConfig().getInt("limit")); //reset limit

					typed = true;

				} else {
					// With banfeature on, wrong guesses count down towards a ban; with it off, any
					// wrong message kicks at once.
					if (Bukkit.getPluginManager().getPlugin("ServerPassword").getConfig().getBoolean("banfeature")) { //ban feature enabled
						int maxtry = 0;
						event.setCancelled(true);
						maxtry = Bukkit.getPluginManager().getPlugin("ServerPassword").getConfig().getInt("limit");

						// The first wrong guess seeds the counter with the configured limit.
						if (limit.get(player.getName()) == null) {
							limit.put(player.getName(), maxtry);
						}

						// Trace with limit 3: guesses one and two say incorrect and leave 2 then
						// 1, guess three warns and leaves 0, and guess four kicks and bans the
						// player, resetting the counter to 3.
						if (limit.get(player.getName()) == 0) { //limit reached, banning player.
							limit.put(player.getName(), maxtry);

							String banmessage = Bukkit.getPluginManager().getPlugin("ServerPassword").getConfig().getString("banmessage");
							player.kickPlayer(banmessage);
							player.setBanned(true);

						} else if (limit.get(player.getName()) == 1) { //warning the player
							player.sendMessage(ChatColor.GREEN + "[ServerPassword]: " + ChatColor.GOLD +
							"Last chance! Next time you'll banned!");
							limit.put(player.getName(), limit.get(player.getName()) - 1);

						} else {
							player.sendMessage(ChatColor.GREEN + "[ServerPassword]: " + ChatColor.GOLD +
							"The password is incorrect!");
							limit.put(player.getName(), limit.get(player.getName()) - 1);
						}
					} else { //if ban feature is not enabled.
						// Every chat message from an unpassed player counts as a password attempt,
						// so with banfeature off any other text also kicks.
						event.setCancelled(true);
						String message = Bukkit.getPluginManager().getPlugin("ServerPassword").getConfig().getString("kickmessage");

						player.kickPlayer(message);
					}
				}
			}
		}
	}

	@EventHandler
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
		
		
		Player player = event.getPlayer();


		if (typedPW.get(player.getName()) == null) {
			// Add player to array
			try {
				userConfig = YamlConfiguration.loadConfiguration(ServerPassword.userFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			userlist = (ArrayList<String>) userConfig.get("Users");
			typedPW.put(player.getName(), userlist != null && userlist.contains(player.getName()));
		} else {

			// Cancels every command, /sp included, so an unpassed player can only reach the check
			// by chatting the password.
			if (!typedPW.get(player.getName())) {
				event.setCancelled(true);
				
			}

		}
	}

	@EventHandler
	public void onPlayerDropItem(PlayerDropItemEvent event) {
		
		Player player = event.getPlayer();

		if (typedPW.get(player.getName()) == null) {
			// Add player to array
			try {
				userConfig = YamlConfiguration.loadConfiguration(ServerPassword.userFile);
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			userlist = (ArrayList<String>) userConfig.get("Users");
			typedPW.put(player.getName(), userlist != null && userlist.contains(player.getName()));
		} else {

			// Cancelling keeps the item in the player's inventory.
			if (!typedPW.get(player.getName())) {
				event.setCancelled(true);

			}

		}
	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {

		// Get player and check if player typed the password.
		Player player = event.getPlayer();
		if (typedPW.get(player.getName()) == null) {
			// Add player to array
			try {
				userConfig = YamlConfiguration.loadConfiguration(ServerPassword.userFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			userlist = (ArrayList<String>) userConfig.get("Users");
			typedPW.put(player.getName(), userlist != null && userlist.contains(player.getName()));
		} else {
			// Cancelling blocks clicks on blocks and in the air for an unpassed player.
			if (!typedPW.get(player.getName())) {
				// Cancel interaction
				event.setCancelled(true);
				return;
				
			}

		}
	}

	/**
	 * Runs for every join, listed or not; the CountDown it starts fires at once and then every 20
	 * ticks, and stops on its first run for listed players because their entry is already true.
	 */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {

		Player player = event.getPlayer();
		// Unlike the other handlers, the user file is reloaded on every join, so names added or
		// removed with /sp take effect on the next join.
		try {
			userConfig = YamlConfiguration.loadConfiguration(ServerPassword.userFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		userlist = (ArrayList<String>) userConfig.get("Users");

		// The entry is always overwritten, so a player who passed by typing the password must type
		// it again after rejoining unless listed.
		if (userlist != null && userlist.contains(player.getName())) {
			typedPW.put(player.getName(), true);
		} else {
			typedPW.put(player.getName(), false);
			player.sendMessage(ChatColor.GREEN + "[ServerPassword]: " + ChatColor.GOLD +
			"Please enter the password!");

		}
		
		// Start countdown
		new CountDown(player).runTaskTimer(Bukkit.getPluginManager().getPlugin("ServerPassword"), 0, 20);
	}

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event) {


		// Get player and check if player typed the password.
		Player player = event.getPlayer();
		if (typedPW.get(player.getName()) == null) {
			// Add player to array
			try {
				userConfig = YamlConfiguration.loadConfiguration(ServerPassword.userFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			userlist = (ArrayList<String>) userConfig.get("Users");
			typedPW.put(player.getName(), userlist != null && userlist.contains(player.getName()));
		} else {
			// Instead of cancelling, the player is teleported to the location they have while the
			// move event is handled, holding them in place.
			if (!typedPW.get(player.getName())) {
				// Hold the player at the current location
				Location loc = event.getPlayer().getLocation();

				player.teleport(loc);

			}

		}
	}

	@EventHandler
	public void onPlayerPickupItem(PlayerPickupItemEvent event) {
		// Get player and check if player typed the password.
		Player player = event.getPlayer();
		if (typedPW.get(player.getName()) == null) {
			// Add player to array
			try {
				userConfig = YamlConfiguration.loadConfiguration(ServerPassword.userFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			userlist = (ArrayList<String>) userConfig.get("Users");
			typedPW.put(player.getName(), userlist != null && userlist.contains(player.getName()));
		} else {
			// Cancelling leaves the item on the ground.
			if (!typedPW.get(player.getName())) {
				// Cancel interaction
				event.setCancelled(true);
				return;

			}

		}

	}
}
