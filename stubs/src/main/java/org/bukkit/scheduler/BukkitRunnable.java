// Stand-in for Bukkit's BukkitRunnable (see README): a task that the stand-in server's ticks run.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

	private boolean cancelled;

	/** Runs the task after delay ticks (at least the next tick), then every period ticks; a tick is 1/20 s. */
	public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
		plugin.getServer().schedule(this, delay, period);
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
