// Stand-in for Bukkit's PotionSplashEvent (see README): a thrown potion splashes on entities.
package org.bukkit.event.entity;

import java.util.Collection;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;

public class PotionSplashEvent extends Event {

	private final Collection<LivingEntity> affected;

	public PotionSplashEvent(Collection<LivingEntity> affected) {
		this.affected = affected;
	}

	public Collection<LivingEntity> getAffectedEntities() {
		return affected;
	}
}
