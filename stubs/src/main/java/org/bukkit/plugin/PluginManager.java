// Stand-in for Bukkit's PluginManager (see README): the enabled plug-ins, their permissions, and
// the listeners that events are fired at.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final Set<String> permissions = new HashSet<String>();

	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}

	public Collection<JavaPlugin> getPlugins() {
		return plugins.values();
	}

	public void addPlugin(JavaPlugin plugin) {
		plugins.put(plugin.getDescription().getName(), plugin);
	}

	/**
	 * The plugin argument is ignored in this stub, unlike Bukkit, which registers each handler
	 * under its plug-in.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	public void addPermission(Permission permission) {
		if (!permissions.add(permission.getName())) {
			throw new IllegalArgumentException("The permission " + permission.getName() + " is already defined");
		}
	}

	/** Hands the event to each handler that takes its class or a superclass of it. */
	public <T extends Event> T callEvent(T event) {
		// Handlers run in listener order here, with no EventPriority ordering or ignoreCancelled
		// check as in Bukkit.
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (InvocationTargetException | IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return event;
	}
}
