// Stand-in for Bukkit's chat colour and format codes.
package org.bukkit;

public enum ChatColor {
	BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'),
	GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'),
	WHITE('f'), MAGIC('k'), BOLD('l'), STRIKETHROUGH('m'), UNDERLINE('n'), ITALIC('o'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "§" + code;
	}

	public static ChatColor getByChar(String code) {
		for (ChatColor color : values())
			if (code.length() == 1 && Character.toLowerCase(code.charAt(0)) == color.code)
				return color;
		return null;
	}

	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] chars = text.toCharArray();
		// Unlike Bukkit, which also lowercases the code letter after the replaced marker, this
		// stub keeps it as written, so "&A" gives "§A".
		for (int i = 0; i < chars.length - 1; i++)
			if (chars[i] == altColorChar && getByChar(String.valueOf(chars[i + 1])) != null)
				chars[i++] = '§';
		return new String(chars);
	}
}
