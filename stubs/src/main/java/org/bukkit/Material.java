// Stand-in for Bukkit's block materials: those FancyText names, a plain block and air.
package org.bukkit;

public enum Material {
	SIGN, SIGN_POST, WALL_SIGN, STONE_BUTTON, STONE, AIR
}
