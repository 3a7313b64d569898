/*
 * Stand-in for the server's API (stubs/): the base of a plug-in's main class.
 */
package org.bukkit.plugin.java;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {
	private final Map<String, PluginCommand> commands = new HashMap<>();

	public void onEnable(){
	}

	public PluginCommand getCommand(String name){
		return commands.get(name);
	}

	// The server's part: gives the plug-in a command that its plugin.yml declares.
	public void addCommand(String name){
		commands.put(name, new PluginCommand());
	}
}
