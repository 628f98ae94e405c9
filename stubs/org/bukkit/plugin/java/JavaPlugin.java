// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
  public File dataFolder;
  FileConfiguration config;

  public void onEnable() {}

  public void saveDefaultConfig() {
    File file = new File(dataFolder, "config.yml");
    dataFolder.mkdirs();
    if (!file.exists()) try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
      Files.copy(in, file.toPath());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public FileConfiguration getConfig() {
    // A missing file throws here; Bukkit gives an empty configuration instead.
    if (config == null) try (Reader in = new FileReader(new File(dataFolder, "config.yml"))) {
      config = new FileConfiguration(new Yaml().load(in));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return config;
  }

  public Server getServer() { return Bukkit.getServer(); }
  /**
   * Global logger, not Bukkit's per-plugin logger.
   */
  public Logger getLogger() { return Logger.getGlobal(); }
}
