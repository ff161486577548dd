// Stand-in for Bukkit's Player: what the plug-in sends prints as "[NAME] message".
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	public boolean op;
	public final Set<String> permissions = new HashSet<String>();
	public Block target;

	public Player(String name) {
		this.name = name;
		target = new Block(Material.AIR, 0, 0, 0, null);
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public boolean hasPermission(String permission) {
		// Ops hold every permission here; in Bukkit, they lack those whose default is false.
		return op || permissions.contains(permission);
	}

	public boolean isOp() {
		return op;
	}

	public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
		return target;
	}
}
