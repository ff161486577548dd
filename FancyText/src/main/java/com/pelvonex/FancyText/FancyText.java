/*
 * Plugin entry point that loads and persists the MOTD, registers the Events listener and handles
 * four in-game commands. The setsignlink and clickstats commands only put a player into a pending
 * mode held in the public fields, and the next block click handled by Events consumes it. The MOTD
 * is kept in memory with section-sign colors and written back to the config with & codes on
 * disable.
 */
package com.pelvonex.FancyText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class FancyText extends DillPlugin implements Listener {

	/**
	 * Per player, true while a setsignlink request waits for a block click; Events sets it to
	 * false once the link is stored.
	 */
	public Map<Player, Boolean> usedSetCmd = new HashMap<Player, Boolean>();
	/**
	 * Link text from the player's latest setsignlink call, read when the click lands; a newer call
	 * overwrites it.
	 */
	public Map<Player, String> linkText = new HashMap<Player, String>();
	/**
	 * Players whose next click on a registered block should report that block's counter.
	 */
	public List<Player> viewingStats = new ArrayList<Player>();

	static Logger log = Logger.getLogger("Minecraft");
	/**
	 * Static so Events can read it on pings; null until onEnable runs.
	 */
	public static String motd = null;

	public void onEnable() {
		// Copying defaults and then saving writes any missing default keys to the config file
		// before they are read.
		getConfig().options().copyDefaults(true);
		saveConfig();
		// Falls back to the server's own MOTD when the key is absent.
		motd = getConfig().getString("motd", Bukkit.getMotd()).replace("&", "§");
		getServer().getPluginManager().registerEvents(new Events(this), this);
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {
		}
	}

	public void onDisable() {
		// Converts colors back to & so the saved value round-trips through the replace in
		// onEnable.
		getConfig().set("motd", motd.replace("§", "&"));
		saveConfig();
	}

	/**
	 * Handles the smotd, editsign, setsignlink and clickstats commands.
	 */
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "This must be done ingame!");
			return true;
		}

		if (label.equalsIgnoreCase("smotd")) {
			Player p = (Player) sender;
			// Non-ops get no reply at all.
			if (!p.isOp())return true;
			if (args.length < 1) {
				p.sendMessage("§c/smotd <message>");
				return true;
			}
			String text = "";
			// Each word is followed by a space, so the stored MOTD ends with one.
			for (int i = 0; i < args.length; i++)
				text = text + args[i] + " ";
			FancyText.motd = text.replace("&", "§");
			p.sendMessage("§aSet MOTD to: " + FancyText.motd);
			return true;
		}

		if (label.equalsIgnoreCase("editsign")) {
			Player p = (Player) sender;
			if (args.length < 2) {
				p.sendMessage("§c/editsign <line> <new text>");
				return true;
			}
			if (!p.isOp())return true;
			String text = "";
			// Words after the line number are joined with single spaces between them.
			for (int i = 1; i < args.length; i++)text = text + (i > 1 ? " " : "") + args[i];
			text = text.replace("&", "§");
			// Takes the first non-air block within 20 blocks along the player's line of sight.
			Block b = p.getTargetBlock(null, 20);
			if (b.getType() != Material.WALL_SIGN && b.getType() != Material.SIGN_POST) {
				p.sendMessage("§cYou must be looking at a sign!");
				return true;
			}
			Sign s = (Sign) b.getState();
			try {
				// The line argument is 1-based; a non-number or a line the sign doesn't have
				// reports usage instead of changing the sign.
				s.setLine(Integer.parseInt(args[0]) - 1, text);
			} catch (NumberFormatException | IndexOutOfBoundsException e) {
				p.sendMessage("§c/editsign <line> <new text>");
				return true;
			}
			// Changes to the block state only reach the world after update.
			s.update();
			p.sendMessage("§aUpdated sign.");

			return true;

		}

		if (label.equalsIgnoreCase("setsignlink")) {

			Player p = (Player) sender;
			if (!p.hasPermission("FancyText.setlink")) {
				p.sendMessage(ChatColor.RED + "You do not have permission to do this");
				return true;
			}

			if (args.length < 1) {
				sender.sendMessage(ChatColor.RED + "/setsignlink <link>");
				return true;
			}
			// Only the first argument is used, so the link can't contain spaces.
			String link = args[0];
			usedSetCmd.put(p, true);
			linkText.put(p, link);
			p.sendMessage(ChatColor.DARK_PURPLE + "Right click a sign to set the link.");

			return true;
		}

		if (label.equalsIgnoreCase("clickstats")) {
			Player p = (Player) sender;
			if (!p.hasPermission("FancyText.clickstats")) {
				p.sendMessage(ChatColor.RED + "You do not have permission to do this");
				return true;
			}
			p.sendMessage(ChatColor.DARK_PURPLE + "Right click a sign to see the click stats.");
			viewingStats.add(p);
			return true;
		}

		// Returning false for any other label lets Bukkit show the command's usage text.
		return false;
	}
}
