// Stand-in for the Bukkit API.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;

public class Team {
  public String prefix = "", suffix = "";
  public final Set<String> entries = new HashSet<>();

  public void setPrefix(String prefix) { this.prefix = prefix; }
  public void setSuffix(String suffix) { this.suffix = suffix; }
  /**
   * Bukkit also removes the entry from any other team.
   */
  public void addEntry(String entry) { entries.add(entry); }
}
