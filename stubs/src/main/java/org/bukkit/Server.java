// Stand-in for a Minecraft server and Bukkit's Server (see README): it loads the plug-ins in
// plugins/, lets a person drive players with console lines, and ticks 20 times a second.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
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
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Server {

	public final PrintStream out;
	public final Set<String> ops = new HashSet<String>();
	public final Set<String> banned = new HashSet<String>();
	private final File folder;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> online = new HashMap<String, Player>();
	private final List<Task> tasks = new ArrayList<Task>();
	private long ticks;

	/** The console as a command sender: it has every permission, and its messages are printed as they are. */
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			out.println(message);
		}

		@Override
		public boolean hasPermission(Permission permission) {
			return true;
		}
	};

	private static class Task {
		final BukkitRunnable runnable;
		final long period;
		long next;

		Task(BukkitRunnable runnable, long next, long period) {
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}

	/** A server whose plug-ins keep their data in folder/plugins/, and whose console prints to out. */
	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		// Each new server replaces the one that Bukkit reaches, so every test gets its own;
		// Bukkit's own setServer throws once a server is already set.
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), new PrintStream(System.out, true, StandardCharsets.UTF_8));
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader()));
		}
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			Scanner in = new Scanner(System.in, StandardCharsets.UTF_8);
			while (in.hasNextLine()) {
				lines.add(in.nextLine());
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		for (long next = System.currentTimeMillis();;) {
			String line = lines.poll(Math.max(0, next - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
			if (line != null && line.trim().equals("stop")) {
				break;
			} else if (line != null) {
				try {
					server.handle(line);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			if (System.currentTimeMillis() >= next) {
				server.tick();
				next += 50;
			}
		}
		server.stop();
	}

	/** Loads the plug-in whose plugin.yml the loader holds, and enables it. */
	public void load(ClassLoader loader) throws Exception {
		PluginDescriptionFile description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(new File(folder, "plugins"), description.getName()));
		pluginManager.addPlugin(plugin);
		plugin.onEnable();
	}

	public void stop() {
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			plugin.onDisable();
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** The online player of that name, or null. */
	public Player getPlayer(String name) {
		// Only an exact, case-sensitive name is found here; Bukkit's getPlayer also matches names
		// ignoring case and by their start, so a short or differently cased name would find a
		// player there.
		return online.get(name);
	}

	/** Ends the player's login; false if it had ended already. */
	public boolean quit(Player player) {
		return online.remove(player.getName(), player);
	}

	public void schedule(BukkitRunnable runnable, long delay, long period) {
		tasks.add(new Task(runnable, ticks + Math.max(1, delay), period));
	}

	public void tick() {
		ticks++;
		for (Task task : new ArrayList<Task>(tasks)) {
			if (!task.runnable.isCancelled() && task.next <= ticks) {
				task.runnable.run();
				task.next += task.period;
			}
		}
		tasks.removeIf(task -> task.runnable.isCancelled());
	}

	/** Runs one console line other than stop (see README). */
	public void handle(String line) {
		if (line.startsWith("/")) {
			command(console, line.substring(1));
			return;
		}
		String[] words = line.trim().split(" ", 3);
		String name = words.length > 1 ? words[1] : "";
		Player player = online.get(name);
		if (words[0].equals("join")) {
			if (banned.contains(name)) {
				out.println(name + " is banned");
				return;
			}
			player = new Player(name, this);
			online.put(name, player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (words[0].equals("op")) {
			ops.add(name);
		} else if (player == null) {
			out.println(words.length > 1 ? name + " is not online" : "Unknown line: " + line);
		} else if (words[0].equals("quit")) {
			quit(player);
		} else if (words[0].equals("chat") && words.length == 3) {
			chat(player, words[2]);
		} else if (words[0].equals("move") && words.length == 3) {
			double[] to = Arrays.stream(words[2].split(" ")).mapToDouble(Double::parseDouble).toArray();
			Location from = player.getLocation();
			// callEvent hands the event back here so its cancelled flag can be read; Bukkit's
			// callEvent returns nothing and the caller keeps its own reference to the event.
			if (!pluginManager.callEvent(new PlayerMoveEvent(player)).isCancelled() && player.getLocation() == from) {
				player.teleport(new Location(to[0], to[1], to[2]));
			}
			out.println(name + " is at " + player.getLocation());
		} else {
			Event event = action(words[0], player);
			if (event == null) {
				out.println("Unknown line: " + line);
			} else {
				out.println(name + " " + words[0] + (pluginManager.callEvent(event).isCancelled() ? " cancelled" : " allowed"));
			}
		}
	}

	private void chat(Player player, String text) {
		if (!text.startsWith("/")) {
			if (!pluginManager.callEvent(new PlayerChatEvent(player, text)).isCancelled()) {
				out.println("<" + player.getName() + "> " + text);
			}
			return;
		}
		if (pluginManager.callEvent(new PlayerCommandPreprocessEvent(player)).isCancelled()) {
			return;
		}
		command(player, text.substring(1));
	}

	/** Runs a command line, without its slash, for the sender. */
	private void command(CommandSender sender, String text) {
		String[] words = text.split(" ");
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			if (plugin.getDescription().hasCommand(words[0])) {
				plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		out.println("Unknown command: " + words[0]);
	}

	private Event action(String action, Player player) {
		switch (action) {
		case "break": return new BlockBreakEvent(player);
		case "place": return new BlockPlaceEvent(player);
		case "interact": return new PlayerInteractEvent(player);
		case "drop": return new PlayerDropItemEvent(player);
		case "pickup": return new PlayerPickupItemEvent(player);
		case "click": return new InventoryClickEvent(player);
		case "damage": return new EntityDamageEvent(player);
		case "hit": return new EntityDamageByEntityEvent(player);
		case "heal": return new EntityRegainHealthEvent(player);
		case "target": return new EntityTargetEvent(new Entity(), player);
		case "food": return new FoodLevelChangeEvent(player);
		case "splash": return new PotionSplashEvent(List.of(player));
		default: return null;
		}
	}
}
