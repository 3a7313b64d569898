/*
 * Stand-in for the server's API (stubs/): the chat colours that the plug-in uses,
 * each printing as its chat formatting code.
 */
package org.bukkit;

public enum ChatColor {
	BLUE('9'), GOLD('6'), GREEN('a'), RED('c');

	private final char code;

	ChatColor(char code){
		this.code = code;
	}

	@Override
	public String toString(){
		return "\u00a7" + code;
	}
}
