// Stand-in for Bukkit's static access to the running server.
package org.bukkit;

public final class Bukkit {
	static Server server;

	public static String getMotd() {
		return server.getMotd();
	}
}
