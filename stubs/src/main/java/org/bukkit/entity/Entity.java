// Stand-in for Bukkit's Entity (see README): anything in the world.
package org.bukkit.entity;

public class Entity {
}
