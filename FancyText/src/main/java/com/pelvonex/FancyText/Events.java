/*
 * Applies the & color-code shorthand to chat and to sign text for players with FancyText.use,
 * serves the shared MOTD on server-list pings, and handles clicks on signs and stone buttons.
 * Click handling reads per-player state that the plugin's commands set. A pending link from
 * setsignlink is stored against the clicked block's coordinates in the config. A pending
 * clickstats request reports that block's counter. Otherwise a registered block sends the
 * configured message and bumps its counter. Registered blocks are found by scanning SignList and
 * comparing the x, y and z stored under Signs.<name>.
 */
package com.pelvonex.FancyText;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.server.ServerListPingEvent;

public class Events implements Listener {
	/**
	 * Owning plugin; its maps, list and config carry the state shared with the command handler.
	 */
	FancyText plugin;

	public Events(FancyText plugin) {
		this.plugin = plugin;
	}

	@SuppressWarnings("deprecation")
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event) {
		if (!event.getPlayer().hasPermission("FancyText.use"))
			return;
		// Messages from players without the permission pass through untouched, with any & left
		// literal.
		event.setMessage(ChatColor.translateAlternateColorCodes('&', event.getMessage()));
	}

	@EventHandler
	public void onPing(ServerListPingEvent event) {
		// Reads the static motd on every ping, so a change made with smotd shows on the next ping
		// without a restart.
		event.setMotd(FancyText.motd);
	}

	@EventHandler
	public void onSignEdit(SignChangeEvent event) {
		// Line index for setLine, advanced in step with the for-each so each rewritten line goes
		// back to its own slot.
		int i = 0;
		if (!event.getPlayer().hasPermission("FancyText.use"))
			return;
		for (String oldmessage : event.getLines()) {
			String fmessage = "";
			for (int r = 0; r < oldmessage.length(); r++) {
				// An & counts as a code only when a following character exists and maps to a
				// ChatColor; e.g. "&aHi" becomes the green code then "Hi", while a trailing "&" or
				// an & before a non-code character is copied as is.
				if (oldmessage.substring(r, r + 1).equalsIgnoreCase("&") && r + 1 < oldmessage.length()
						&& ChatColor.getByChar(oldmessage.substring(r + 1, r + 2)) != null) {
					fmessage += ChatColor.getByChar(oldmessage.substring(r + 1, r + 2));
					// Skips the code character so it isn't copied a second time.
					r++;
				} else {
					fmessage += oldmessage.substring(r, r + 1);
				}
			}
			event.setLine(i, fmessage);
			i++;
		}

	}

	@SuppressWarnings("deprecation")
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		final Player p = event.getPlayer();
		// The null check covers players who never ran setsignlink; a false value means the pending
		// link was already used.
		if (plugin.usedSetCmd.get(p) != null) {
			if (plugin.usedSetCmd.get(p)) {
				Block b = event.getClickedBlock();
				if(b==null)return;
				// Clicking anything other than a sign or stone button leaves the pending link
				// armed, so the player can simply click again.
				if (!b.getType().equals(Material.SIGN) && (!b.getType().equals(Material.SIGN_POST))&& (!b.getType().equals(Material.WALL_SIGN)&& (!b.getType().equals(Material.STONE_BUTTON)))) {
					p.sendMessage(ChatColor.RED + "This is not a sign, please click a sign!");
					return;
				}
				List<String> currentSigns = plugin.getConfig().getStringList("SignList");
				// A block already registered at these coordinates only has its linktext replaced;
				// no new entry is added.
				for (int i = 0; i <= currentSigns.size() - 1; i++) {
					String signName = currentSigns.get(i);
					int x = plugin.getConfig().getInt("Signs." + signName + ".x");
					int y = plugin.getConfig().getInt("Signs." + signName + ".y");
					int z = plugin.getConfig().getInt("Signs." + signName + ".z");
					if ((b.getX() == x) && (b.getY() == y) && (b.getZ() == z)) {
						plugin.getConfig().set("Signs." + signName + ".linktext", plugin.linkText.get(p));
						p.sendMessage(ChatColor.BLUE + "Sucessfully changed link to "
								+ plugin.getConfig().getString("Signs." + signName + ".linktext"));
						plugin.usedSetCmd.put(p, false);
						plugin.saveConfig();
						// Saving then reloading makes later config reads come from the file just
						// written.
						plugin.reloadConfig();
						return;
					}
				}
				// A new entry is named from the list size after adding: with two entries already
				// listed the name is sign3, and the following keys use Signs.sign3.
				currentSigns.add("sign" + (currentSigns.size() + 1));
				plugin.getConfig().set("SignList", currentSigns);
				plugin.getConfig().set("Signs.sign" + currentSigns.size() + ".x", b.getX());
				plugin.getConfig().set("Signs.sign" + currentSigns.size() + ".y", b.getY());
				plugin.getConfig().set("Signs.sign" + currentSigns.size() + ".z", b.getZ());
				plugin.getConfig().set("Signs.sign" + currentSigns.size() + ".linktext", plugin.linkText.get(p));
				String type = "Sign";
				// Stone buttons are recorded with type Button; every other accepted block gets
				// Sign.
				if (b.getType().equals(Material.STONE_BUTTON))type="Button";
				plugin.getConfig().set("Signs.sign" + currentSigns.size() + ".type",type);
				p.sendMessage(ChatColor.BLUE + "Sucessfully added link "
						+ plugin.getConfig().getString("Signs.sign" + currentSigns.size() + ".linktext"));
				plugin.usedSetCmd.put(p, false);
				plugin.saveConfig();
				plugin.reloadConfig();
				return;
			}
		}
		/**
		 * Deal with stats
		 */
		if (plugin.viewingStats.contains(p)) {
			Block b = event.getClickedBlock();
			if(b==null)return;
			// Only a click on a registered block ends the stats request; any other click falls
			// through to the normal click handling below and leaves the player in stats mode.
			if (b.getType().equals(Material.SIGN) || (b.getType().equals(Material.SIGN_POST))|| (b.getType().equals(Material.WALL_SIGN)|| (b.getType().equals(Material.STONE_BUTTON)))) {
				List<String> currentSigns = plugin.getConfig().getStringList("SignList");
				for (int i = 0; i <= currentSigns.size() - 1; i++) {
					String signName = currentSigns.get(i);
					int x = plugin.getConfig().getInt("Signs." + signName + ".x");
					int y = plugin.getConfig().getInt("Signs." + signName + ".y");
					int z = plugin.getConfig().getInt("Signs." + signName + ".z");
					if ((b.getX() == x) && (b.getY() == y) && (b.getZ() == z)) {
						// getInt yields 0 when the counter was never written, so a block nobody
						// has clicked reports 0.
						int statNumber = plugin.getConfig().getInt("Signs."+signName+".stats");
						p.sendMessage("§a" + statNumber + " people have clicked this sign.");
						// Removing the player makes the stats request one-shot.
						plugin.viewingStats.remove(p);
						return;
					}
				}

			}
		}
		Block b = event.getClickedBlock();
		if(b==null)return;
		if (b.getType().equals(Material.SIGN) || (b.getType().equals(Material.SIGN_POST))|| (b.getType().equals(Material.WALL_SIGN)|| (b.getType().equals(Material.STONE_BUTTON)))) {
			List<String> currentSigns = plugin.getConfig().getStringList("SignList");
			for (int i = 0; i <= currentSigns.size() - 1; i++) {
				String signName = currentSigns.get(i);
				int x = plugin.getConfig().getInt("Signs." + signName + ".x");
				int y = plugin.getConfig().getInt("Signs." + signName + ".y");
				int z = plugin.getConfig().getInt("Signs." + signName + ".z");
				if ((b.getX() == x) && (b.getY() == y) && (b.getZ() == z)) {
					String link = plugin.getConfig().getString("Signs." + signName + ".linktext");
					String oldmessage = plugin.getConfig().getString("Message to send user");
					// & becomes the section sign for colors and %l becomes this block's link; e.g.
					// "&aGo to %l" with linktext abc reaches the player as green "Go to abc".
					oldmessage = oldmessage.replace("&", "§");
					oldmessage = oldmessage.replace("%l", link);
					
					p.sendMessage(oldmessage);
					// Counts every click, including repeats by the same player, and saves at once
					// without a reload.
					plugin.getConfig().set("Signs."+signName+".stats", plugin.getConfig().getInt("Signs."+signName+".stats")+1);
					plugin.saveConfig();
					return;
				}
			}

		}
	}
}
