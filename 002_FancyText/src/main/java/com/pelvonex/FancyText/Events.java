/*
 * Recolours chat and sign text, and manages links stored for signs, sign posts, wall signs and
 * stone buttons. For players with "FancyText.use", chat messages and sign lines have "&" plus a
 * colour character replaced by that ChatColor. A click on one of those blocks is matched by x, y
 * and z against the "SignList" names and their "Signs.<name>" config entries. A player flagged in
 * usedSetCmd registers or relinks the block with their linkText. A player in viewingStats is shown
 * its click count. Anyone else gets the configured message with the link and raises the count, and
 * each such write saves the config.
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

public class Events implements Listener
{
	/**
	 * Holds the state the handlers share: the config, usedSetCmd, linkText and viewingStats.
	 */
	FancyText plugin;
	
	public Events(FancyText fancyText)
	{
		plugin = fancyText;
	}
	
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event)
	{
		if(!event.getPlayer().hasPermission("FancyText.use")) return;
		
		String oldmessage = event.getMessage();
		String fmessage = "";
		
	    // An '&' before a colour code character turns into that colour; i++ skips the character so it is
	    // not copied as text.
	    for(int i = 0; i < oldmessage.length(); i++)
	    {
	    	// The i+1 bound check keeps substring(i+1, i+2) in range, so a message ending in "&"
	    	// keeps that "&". Example: "&ahi" turns into the colour for 'a' followed by "hi".
	    	if(oldmessage.substring(i, i+1).equalsIgnoreCase("&") && i+1 < oldmessage.length() && ChatColor.getByChar(oldmessage.substring(i+1, i+2)) != null)
	    	{
	    		fmessage += ChatColor.getByChar(oldmessage.substring(i+1, i+2));
	    		i++;
	    	}
	    	else
	    	{
	    		fmessage += oldmessage.substring(i, i+1);
	    	}
	    }
	    event.setMessage(fmessage);
	}
	
	@EventHandler
	public void onSignEdit(SignChangeEvent event)
	{
		if(!event.getPlayer().hasPermission("FancyText.use")) return; 
		
		// Counts the line being rewritten, since the for-each loop gives no index for setLine.
		int i = 0;
		for(String oldmessage : event.getLines())
		{
			String fmessage = "";
			
		    // Uses the same "&" conversion as chat, applied to one sign line at a time.
		    for(int j = 0; j < oldmessage.length(); j++)
		    {
		    	if(oldmessage.substring(j, j+1).equalsIgnoreCase("&") && j+1 < oldmessage.length() && ChatColor.getByChar(oldmessage.substring(j+1, j+2)) != null)
		    	{
		    		fmessage += ChatColor.getByChar(oldmessage.substring(j+1, j+2));
		    		j++;
		    	}
		    	else
		    	{
		    		fmessage += oldmessage.substring(j, j+1);
		    	}
		    }
			event.setLine(i, fmessage);
			i++;
		}
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event)
	{
		Player p = event.getPlayer();
		
		// The null check is needed because a player has no map entry until the set command puts
		// one; comparing with true unboxes the stored Boolean.
		if(plugin.usedSetCmd.get(p) != null && plugin.usedSetCmd.get(p) == true)
		{
			Block b = event.getClickedBlock();
			//Registers a sign
			if(b != null && (b.getType().equals(Material.SIGN) || b.getType().equals(Material.SIGN_POST) || b.getType().equals(Material.WALL_SIGN) || b.getType().equals(Material.STONE_BUTTON)))
			{
				// Matches on coordinates only, so the first listed entry at the same x, y and z is
				// relinked.
				List<String> currentSigns = plugin.getConfig().getStringList("SignList");
				for(int i = 0; i <= currentSigns.size()-1; i++)
				{
					String signName = currentSigns.get(i);
					int x = plugin.getConfig().getInt("Signs." + signName + ".x");
					int y = plugin.getConfig().getInt("Signs." + signName + ".y");
					int z = plugin.getConfig().getInt("Signs." + signName + ".z");
					
					if(b.getX() == x && b.getY() == y && b.getZ() == z)
					{
						plugin.getConfig().set("Signs." + signName + ".linktext", plugin.linkText.get(p));
						p.sendMessage(ChatColor.BLUE + "Sucessfully changed link to " + plugin.getConfig().getString("Signs." + signName + ".linktext"));
						
						// Clearing the flag means the player's next click is handled as a normal
						// link click.
						plugin.usedSetCmd.put(p, false);
						plugin.saveConfig();
						plugin.reloadConfig();
						return;
					}

				}
				
				// The name is built from the list size plus one. Example: with 3 entries it adds
				// "sign4", and the keys below then use size(), which is now 4.
				currentSigns.add("sign" + (currentSigns.size() + 1));
				plugin.getConfig().set("SignList", currentSigns);
				
				plugin.getConfig().set("Signs." + "sign" + currentSigns.size() + ".x", b.getX());
				plugin.getConfig().set("Signs." + "sign" + currentSigns.size() + ".y", b.getY());
				plugin.getConfig().set("Signs." + "sign" + currentSigns.size() + ".z", b.getZ());
				plugin.getConfig().set("Signs." + "sign" + currentSigns.size() + ".linktext", plugin.linkText.get(p));
				String type = b.getType().equals(Material.STONE_BUTTON) ? "Button" : "Sign"; 
				plugin.getConfig().set("Signs." + "sign" + currentSigns.size() + ".type", type);
				p.sendMessage(ChatColor.BLUE + "Sucessfully added link " + plugin.getConfig().getString("Signs." + "sign" + currentSigns.size() + ".linktext"));
				
				plugin.usedSetCmd.put(p, false);
				plugin.saveConfig();
				plugin.reloadConfig();
			}
			else
			{
				// The flag stays set, so the player's next click tries the registration again.
				p.sendMessage(ChatColor.RED + "This is not a sign, please click a sign!");
			}
			
			// Returning here keeps a set-mode click from also sending the link message.
			return;
		}
		else if(plugin.viewingStats.contains(p))
		{
			Block b = event.getClickedBlock();
			if(b == null) return;
			if(b.getType().equals(Material.SIGN) || b.getType().equals(Material.SIGN_POST) || b.getType().equals(Material.WALL_SIGN) || b.getType().equals(Material.STONE_BUTTON))
			{
				List<String> currentSigns = plugin.getConfig().getStringList("SignList");
				for(int i = 0; i <= currentSigns.size()-1; i++)
				{
					String signName = currentSigns.get(i);
					int x = plugin.getConfig().getInt("Signs." + signName + ".x");
					int y = plugin.getConfig().getInt("Signs." + signName + ".y");
					int z = plugin.getConfig().getInt("Signs." + signName + ".z");
					
					if(b.getX() == x && b.getY() == y && b.getZ() == z)
					{
						int statNumber = plugin.getConfig().getInt("Signs." + signName + ".stats");
				    	
				    	p.sendMessage("\u00a7a" + statNumber + " people have clicked this sign.");
				    	
				    	// The player leaves stats mode only when a registered block matched;
				    	// otherwise the click goes on to normal link handling below.
				    	plugin.viewingStats.remove(p);
				    	return;
					}
				}
			}
			
		}
		Block b = event.getClickedBlock();
		if(b == null) return;
		if(b.getType().equals(Material.SIGN) || b.getType().equals(Material.SIGN_POST) || b.getType().equals(Material.WALL_SIGN) || b.getType().equals(Material.STONE_BUTTON))
		{
			List<String> currentSigns = plugin.getConfig().getStringList("SignList");
			for(int i = 0; i <= currentSigns.size()-1; i++)
			{
				String signName = currentSigns.get(i);
				int x = plugin.getConfig().getInt("Signs." + signName + ".x");
				int y = plugin.getConfig().getInt("Signs." + signName + ".y");
				int z = plugin.getConfig().getInt("Signs." + signName + ".z");
				
				if(b.getX() == x && b.getY() == y && b.getZ() == z) //If this sign is already registered
				{
					String link = plugin.getConfig().getString("Signs." + signName + ".linktext");
					String oldmessage = plugin.getConfig().getString("Message to send user");
			    	// Every "&" becomes the section sign and "%l" becomes the stored link.
			    	oldmessage = oldmessage.replace("&", "\u00a7");
			    	oldmessage = oldmessage.replace("%l", link);
			    	p.sendMessage(oldmessage);
			    	
			    	int clickedSignAmount = plugin.getConfig().getInt("Signs." + signName + ".stats");
			    	
			    	// The pre-increment stores the count plus one; an entry with no stats reads as
			    	// 0, so the first click stores 1.
			    	plugin.getConfig().set("Signs." + signName + ".stats", ++clickedSignAmount);
			    	plugin.saveConfig();
			    	return;
				}
			}
			
		}
	}
}
