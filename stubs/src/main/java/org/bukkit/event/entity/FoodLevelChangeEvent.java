// Stand-in for Bukkit's FoodLevelChangeEvent (see README): the food level of an entity changes.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class FoodLevelChangeEvent extends EntityEvent {

	public FoodLevelChangeEvent(Entity entity) {
		super(entity);
	}
}
