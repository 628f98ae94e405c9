// Stand-in for the Bukkit API.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
  public final Map<String, Team> teams = new HashMap<>();

  public Team getTeam(String name) { return teams.get(name); }
  /**
   * Returns an existing team; Bukkit throws instead.
   */
  public Team registerNewTeam(String name) { return teams.computeIfAbsent(name, n -> new Team()); }
}
