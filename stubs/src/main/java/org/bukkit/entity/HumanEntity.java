// Stand-in for Bukkit's HumanEntity (see README): a living entity with an inventory.
package org.bukkit.entity;

public abstract class HumanEntity extends LivingEntity {

	public abstract void closeInventory();
}
