/*
 * Kicks a player who has not passed the password check once autokickTime runs have gone by,
 * counting delay down once per run and stopping itself as soon as PlayerListener.typedPW marks the
 * player true.
 */
package me.lanvifen.ServerPassword;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class CountDown extends BukkitRunnable {

	Player player = null;
	int delay;

	public CountDown(Player player) {
		this.delay = Bukkit.getPluginManager().getPlugin("ServerPassword").getConfig().getInt("autokickTime");
		this.player = player;
	}

	@Override
	public void run() {

		boolean cancel = PlayerListener.typedPW.get(this.player.getName());

		if (!cancel) {

			if (this.player == null) {
				cancel();
			}
			// With autokickTime 30 and a 20-tick period, runs one to thirty count delay down to 0
			// and the thirty-first run kicks.
			if (this.delay > 0) {
				this.delay--;
			} else {
				this.player.kickPlayer(Bukkit.getPluginManager().getPlugin("ServerPassword").getConfig().getString("autokickMessage"));
				cancel();
			}
		} else {
			cancel();
		}

	}
}
