/*
 * Plugin class whose only addition returns the fixed version "1.4".
 */
package com.pelvonex.FancyText;

import org.bukkit.plugin.java.JavaPlugin;

public class DillPlugin extends JavaPlugin
{
	public String getVersion()
	{
		return "1.4";
	}
}
