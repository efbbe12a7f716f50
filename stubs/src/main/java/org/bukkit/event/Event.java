// Stand-in for Bukkit's Event (see README): what the server fires at the listeners, which may
// cancel it.
package org.bukkit.event;

public abstract class Event {

	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
