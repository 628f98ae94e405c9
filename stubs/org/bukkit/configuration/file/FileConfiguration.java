// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.util.Map;
import java.util.Objects;

public class FileConfiguration {
  /**
   * Keys are flat; Bukkit resolves dotted paths into nested sections.
   */
  final Map<String, Object> values;

  public FileConfiguration(Map<String, Object> values) { this.values = values; }
  public long getLong(String path, long def) { return values.get(path) instanceof Number n ? n.longValue() : def; }
  public boolean getBoolean(String path, boolean def) { return values.get(path) instanceof Boolean b ? b : def; }
  public String getString(String path, String def) { return Objects.toString(values.get(path), def); }
}
