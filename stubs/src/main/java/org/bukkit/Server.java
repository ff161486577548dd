// Stand-in for the Minecraft server: a console host that loads the plug-in named by plugin.yml and
// reads typed lines (see README) from standard input until "stop".
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final Map<String, Block> blocks = new HashMap<String, Block>();
	private final CommandSender console = message -> System.out.println("[console] " + message);
	private Map<String, Map<String, String>> commands;
	private JavaPlugin plugin;

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public String getMotd() {
		// This is a fixed value here; Bukkit returns the MOTD set in the server's properties.
		return "A Minecraft Server";
	}

	public void enable(File dataFolder) throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		@SuppressWarnings("unchecked")
		Map<String, Map<String, String>> declared = (Map<String, Map<String, String>>) description.get("commands");
		commands = declared;
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.initialize(this, dataFolder);
		Bukkit.server = this;
		plugin.onEnable();
	}

	public void disable() {
		plugin.onDisable();
	}

	private static String[] signLines(String text) {
		String[] lines = Arrays.copyOf(text.split("\\|", -1), 4);
		for (int i = 0; i < 4; i++)
			if (lines[i] == null)
				lines[i] = "";
		return lines;
	}

	/** A block at the coordinates that stand at words[at] and the two words after it. */
	private static Block newBlock(Material type, String[] words, int at, String[] lines) {
		return new Block(type, Integer.parseInt(words[at]), Integer.parseInt(words[at + 1]), Integer.parseInt(words[at + 2]),
				lines);
	}

	public void line(String line) {
		String[] words = line.trim().split(" ");
		String key = words.length > 4 ? words[2] + " " + words[3] + " " + words[4] : "";
		Player player = players.get(words.length > 1 ? words[1] : "");
		switch (words[0]) {
		case "player":
			player = players.computeIfAbsent(words[1], Player::new);
			for (String word : Arrays.copyOfRange(words, 2, words.length))
				if (word.equals("op"))
					player.op = true;
				else
					player.permissions.add(word);
			break;
		case "block":
			blocks.put(words[1] + " " + words[2] + " " + words[3], newBlock(Material.valueOf(words[4]), words, 1,
					signLines(words.length > 5 ? line.trim().split(" ", 6)[5] : "")));
			break;
		case "look":
			player.target = blocks.getOrDefault(key, newBlock(Material.AIR, words, 2, null));
			break;
		case "chat":
			AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player, line.trim().split(" ", 3)[2]);
			pluginManager.callEvent(chat);
			System.out.println("<" + words[1] + "> " + chat.getMessage());
			break;
		case "sign":
			SignChangeEvent edit = new SignChangeEvent(player, signLines(line.trim().split(" ", 6)[5]));
			pluginManager.callEvent(edit);
			blocks.get(key).setLines(edit.getLines());
			break;
		case "click":
			pluginManager.callEvent(new PlayerInteractEvent(player, blocks.get(key)));
			break;
		case "cmd":
			CommandSender sender = words[1].equals("console") ? console : player;
			String label = words[2].substring(1);
			if (commands.get(label) == null)
				sender.sendMessage("Unknown command");
			else if (!plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(words, 3, words.length)))
				sender.sendMessage(commands.get(label).get("usage"));
			break;
		case "ping":
			ServerListPingEvent ping = new ServerListPingEvent(getMotd());
			pluginManager.callEvent(ping);
			System.out.println(ping.getMotd());
			break;
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.enable(new File("plugins/FancyText"));
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine())
			server.line(line);
		server.disable();
	}
}
