// Stand-in for Bukkit's EntityDamageByEntityEvent (see README): an entity is damaged by another;
// the handlers of EntityDamageEvent get it too.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByEntityEvent extends EntityDamageEvent {

	public EntityDamageByEntityEvent(Entity entity) {
		super(entity);
	}
}
