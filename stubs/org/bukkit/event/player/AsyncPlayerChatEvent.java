// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent {
  final Player player;
  /**
   * No setMessage here, unlike Bukkit, so the message is fixed.
   */
  final String message;
  String format = "<%1$s> %2$s";

  public AsyncPlayerChatEvent(Player player, String message) {
    this.player = player;
    this.message = message;
  }

  public Player getPlayer() { return player; }
  public String getFormat() { return format; }

  public void setFormat(String format) {
    String.format(format, player.getName(), message);
    this.format = format;
  }
}
