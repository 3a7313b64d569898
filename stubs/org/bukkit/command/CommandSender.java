/*
 * Stand-in for the server's API (stubs/): who sent a command, and gets its answers.
 */
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	boolean hasPermission(String name);
}
