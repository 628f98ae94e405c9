// Stand-in for the Bukkit API.
package org.bukkit;

public class ChatColor {
  public static String translateAlternateColorCodes(char code, String text) {
    return text.replaceAll(java.util.regex.Pattern.quote("" + code) + "(?=[0-9a-fk-orxA-FK-ORX])", "§");
  }
}
