/*
 * Runs the FancyText plug-in inside the console host, each test with its own data folder, and
 * checks what the host prints and what the plug-in saves to config.yml. The @Before method enables
 * the host and types in the players and blocks the tests rely on. run feeds further typed lines
 * and captures standard output, and config reads the saved file back. Persistence is checked by
 * disabling the host, reading the file, and then calling start again on the same folder.
 */
package com.pelvonex.FancyText;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts FancyText through the console host, with a data folder of its own, and feeds it typed lines.
 */
public class FancyTextTest {
	/**
	 * A new folder for every test, so config.yml never carries over from one test to the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Server server;

	@Before
	public void start() throws Exception {
		server = new Server();
		server.enable(folder.getRoot());
		// Op is an operator, User holds only FancyText.use and Guest holds nothing; the sign's
		// four lines are a to d, split at the bars.
		run("player Op op", "player User FancyText.use", "player Guest", "block 1 64 1 SIGN_POST a|b|c|d",
				"block 2 64 2 STONE_BUTTON", "block 3 64 3 STONE");
	}

	/** Runs the lines and returns what the host printed, one line each. */
	private String run(String... lines) throws UnsupportedEncodingException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// UTF-8 on both sides keeps the § colour sign intact in the captured text.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			for (String line : lines)
				server.line(line);
		} finally {
			// Restoring in finally means a line that throws still leaves System.out pointing at
			// the console for later tests.
			System.setOut(console);
		}
		return out.toString("UTF-8");
	}

	private FileConfiguration config() {
		// Read straight from disk with no defaults, so only what the plug-in has saved is seen.
		return new FileConfiguration(new File(folder.getRoot(), "config.yml"), null);
	}

	@Test
	public void chatIsColouredWithPermissionOnly() throws Exception {
		// User's & codes become § codes, while Guest's text passes through unchanged.
		assertEquals("<User> §aHi §lthere\n<Guest> &aHi &lthere\n", run("chat User &aHi &lthere", "chat Guest &aHi &lthere"));
	}

	@Test
	public void signLinesAreColouredWithPermissionOnly() throws Exception {
		assertEquals("[sign 1 64 1] §aX|§lY||z\n[sign 1 64 1] &aX|b|c|d\n",
				run("sign User 1 64 1 &aX|&lY||z", "sign Guest 1 64 1 &aX|b|c|d"));
		// With permission, a & before a space or at a line's end stays as it is, and the two
		// trailing empty lines are kept.
		assertEquals("[sign 1 64 1] a & b|end&||\n", run("sign User 1 64 1 a & b|end&||"));
	}

	@Test
	public void pingShowsServerMotdUntilSmotd() throws Exception {
		// Before any /smotd, the ping keeps the host's own MOTD.
		assertEquals("A Minecraft Server\n", run("ping"));
		run("cmd Op /smotd &cFancy");
		assertEquals("§cFancy \n", run("ping"));
	}

	@Test
	public void smotdIsForOpsWithAMessage() throws Exception {
		assertEquals("[Op] §aSet MOTD to: §cFancy server \n", run("cmd Op /smotd &cFancy server"));
		assertEquals("[Op] §c/smotd <message>\n", run("cmd Op /smotd"));
		// User's command prints nothing, so the whole output is the ping, which still shows the
		// Op's MOTD.
		assertEquals("§cFancy server \n", run("cmd User /smotd other", "ping"));
	}

	@Test
	public void motdLastsAcrossRestarts() throws Exception {
		run("cmd Op /smotd &cFancy");
		server.disable();
		// The file keeps the message with its & codes untranslated.
		assertEquals("&cFancy ", config().getString("motd"));
		// Calls the @Before method again on the same folder, which also types in the players and
		// blocks again.
		start();
		assertEquals("§cFancy \n", run("ping"));
	}

	@Test
	public void editsignChangesTheSignLookedAt() throws Exception {
		// The number 2 replaced the second of four lines, so lines count from 1; the words after
		// it are joined by one space.
		assertEquals("[sign 1 64 1] a|§4Big Shop|c|d\n[Op] §aUpdated sign.\n", run("look Op 1 64 1", "cmd Op /editsign 2 &4Big Shop"));
		assertEquals("[Op] §cYou must be looking at a sign!\n", run("look Op 3 64 3", "cmd Op /editsign 1 x"));
		assertEquals("[Op] §c/editsign <line> <new text>\n", run("cmd Op /editsign 1"));
	}

	@Test
	public void setsignlinkRegistersTheClickedSignOrButton() throws Exception {
		// The pending link survives the refused click on stone, so the next click on the sign
		// registers it.
		assertEquals("[Op] §5Right click a sign to set the link.\n[Op] §cThis is not a sign, please click a sign!\n"
				+ "[Op] §9Sucessfully added link shop.org\n",
				run("cmd Op /setsignlink shop.org", "click Op 3 64 3", "click Op 1 64 1"));
		run("cmd Op /setsignlink button.org", "click Op 2 64 2");
		// split drops the prompt line, so only the reply to the second click on sign 1 is checked.
		assertEquals("[Op] §9Sucessfully changed link to new.org\n", run("cmd Op /setsignlink new.org", "click Op 1 64 1").split("\n", 2)[1]);
		// FancyText.use alone is not enough for this command.
		assertEquals("[User] §cYou do not have permission to do this\n", run("cmd User /setsignlink x"));
		FileConfiguration config = config();
		// Entries are named in registration order, and relinking sign 1 reused its entry instead
		// of adding a third.
		assertEquals(Arrays.asList("sign1", "sign2"), config.getStringList("SignList"));
		assertEquals("1 64 1 new.org Sign", config.getInt("Signs.sign1.x") + " " + config.getInt("Signs.sign1.y") + " "
				+ config.getInt("Signs.sign1.z") + " " + config.getString("Signs.sign1.linktext") + " " + config.getString("Signs.sign1.type"));
		assertEquals("2 button.org Button", config.getInt("Signs.sign2.x") + " " + config.getString("Signs.sign2.linktext")
				+ " " + config.getString("Signs.sign2.type"));
	}

	@Test
	public void clickingARegisteredSignSendsItsLinkAndCounts() throws Exception {
		run("cmd Op /setsignlink shop.org", "click Op 2 64 2");
		assertEquals("[Guest] §aLink: §bshop.org\n", run("click Guest 2 64 2"));
		// The host is still running when the file is read, so each click has been saved by the
		// time it is counted.
		assertEquals(1, config().getInt("Signs.sign1.stats"));
		run("click Guest 2 64 2");
		assertEquals(2, config().getInt("Signs.sign1.stats"));
	}

	@Test
	public void clickstatsTellsTheCount() throws Exception {
		// The Op's click registers the link and is not counted, so Guest's single click makes the
		// count 1.
		run("cmd Op /setsignlink shop.org", "click Op 1 64 1", "click Guest 1 64 1");
		assertEquals("[Op] §5Right click a sign to see the click stats.\n[Op] §a1 people have clicked this sign.\n",
				run("cmd Op /clickstats", "click Op 1 64 1"));
		assertEquals("[User] §cYou do not have permission to do this\n", run("cmd User /clickstats"));
	}

	@Test
	public void consoleCommandsAreRefused() throws Exception {
		assertEquals("[console] §cThis must be done ingame!\n", run("cmd console /smotd x"));
	}
}
