// Stand-in for Bukkit's LivingEntity (see README): an entity with health.
package org.bukkit.entity;

public class LivingEntity extends Entity {
}
