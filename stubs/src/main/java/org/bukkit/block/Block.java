// Stand-in for a block in the server's world; a sign's four lines are kept here.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
	private final Material type;
	private final int x, y, z;
	private String[] lines;

	public Block(Material type, int x, int y, int z, String[] lines) {
		this.type = type;
		this.x = x;
		this.y = y;
		this.z = z;
		this.lines = lines;
	}

	public Material getType() {
		return type;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Sign getState() {
		return new Sign(this, lines.clone());
	}

	public void setLines(String[] lines) {
		this.lines = lines;
		System.out.println("[sign " + x + " " + y + " " + z + "] " + String.join("|", lines));
	}
}
