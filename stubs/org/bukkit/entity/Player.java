// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.scoreboard.Scoreboard;

public class Player {
  final String name;
  public String playerListName;
  public int playerListOrder;

  public Player(String name) { this.name = playerListName = name; }
  public String getName() { return name; }
  public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()); }
  public void setPlayerListName(String name) { playerListName = name; }
  public void setPlayerListOrder(int order) { playerListOrder = order; }
  /**
   * All players share one scoreboard here; Bukkit allows one per player.
   */
  public Scoreboard getScoreboard() { return Bukkit.getServer().scoreboard; }
}
