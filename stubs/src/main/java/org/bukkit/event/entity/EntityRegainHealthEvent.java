// Stand-in for Bukkit's EntityRegainHealthEvent (see README): an entity heals.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityRegainHealthEvent extends EntityEvent {

	public EntityRegainHealthEvent(Entity entity) {
		super(entity);
	}
}
