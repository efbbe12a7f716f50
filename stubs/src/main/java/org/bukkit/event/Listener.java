// Stand-in for Bukkit's Listener (see README): an object whose event handlers are registered.
package org.bukkit.event;

public interface Listener {
}
