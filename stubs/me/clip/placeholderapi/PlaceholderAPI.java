// Stand-in for PlaceholderAPI with the LuckPerms expansion.
package me.clip.placeholderapi;

import org.bukkit.Bukkit;
import org.bukkit.Server.Rank;
import org.bukkit.entity.Player;

public class PlaceholderAPI {
  public static String setPlaceholders(Player player, String text) {
    // Resolves only these two placeholders, unlike the real LuckPerms expansion.
    Rank rank = Bukkit.getServer().ranks.getOrDefault(player.getUniqueId(), new Rank(0, "", ""));
    return text.replace("%luckperms_prefix%", rank.prefix()).replace("%luckperms_suffix%", rank.suffix());
  }
}
