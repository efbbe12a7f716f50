// Stand-in for Bukkit's Command (see README): the command that a plug-in is asked to run.
package org.bukkit.command;

public class Command {
}
