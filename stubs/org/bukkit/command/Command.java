/*
 * Stand-in for the server's API (stubs/): a command that the server hands to an executor.
 */
package org.bukkit.command;

public abstract class Command {
}
