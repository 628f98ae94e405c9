package org.valmevo.ranks;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public final class ValmeVoRanksPlugin extends JavaPlugin implements Listener {
  private volatile boolean placeholderApiAvailable;

  @Override
  public void onEnable() {
    saveDefaultConfig();
    placeholderApiAvailable = getServer().getPluginManager().getPlugin("PlaceholderAPI") != null;
    getServer().getPluginManager().registerEvents(this, this);
    long refreshTicks = Math.max(20L, getConfig().getLong("refresh-ticks", 40L));
    Bukkit.getScheduler().runTaskTimer(this, this::refreshAll, 1L, refreshTicks);
    Bukkit.getScheduler().runTask(this, this::refreshAll);
    getLogger().info("ValmeVoRanks 1.0.0 enabled. PlaceholderAPI: " + (placeholderApiAvailable ? "enabled" : "not found"));
  }

  @EventHandler
  public void onJoin(PlayerJoinEvent event) {
    Bukkit.getScheduler().runTask(this, this::refreshAll);
  }

  @EventHandler(priority = EventPriority.HIGHEST)
  public void onChat(AsyncPlayerChatEvent event) {
    if (!getConfig().getBoolean("chat-enabled", true)) return;
    String format = getConfig().getString("chat-format", "%luckperms_prefix%{player}%luckperms_suffix%&r: {message}");
    String rendered = formatFor(event.getPlayer(), format);
    rendered = rendered.replace("{message}", "\u0000");
    rendered = rendered.replace("%", "%%").replace("\u0000", "%2$s");
    try {
      event.setFormat(rendered);
    } catch (RuntimeException | LinkageError ex) {
      getLogger().warning("Chat rank formatting failed for " + event.getPlayer().getName() + ": " + ex.getMessage());
    }
  }

  private void refreshAll() {
    placeholderApiAvailable = getServer().getPluginManager().getPlugin("PlaceholderAPI") != null;
    updateTab();
    updateNametags();
  }

  private void updateTab() {
    if (!getConfig().getBoolean("tab-enabled", true)) return;

    List<Player> players = new ArrayList<>(Bukkit.getOnlinePlayers());
    if (getConfig().getBoolean("tab-sort-by-luckperms-weight", true)) {
      players.sort(Comparator
          .comparingInt(this::luckPermsWeight)
          .reversed()
          .thenComparing(Player::getName, String.CASE_INSENSITIVE_ORDER));
      int order = 1;
      for (Player player : players) {
        applyPlayerListOrder(player, order++);
      }
    }

    String nameFormat = getConfig().getString("tab-name-format", "%luckperms_prefix%{player}%luckperms_suffix%");
    for (Player player : players) {
      try {
        player.setPlayerListName(formatFor(player, nameFormat));
      } catch (RuntimeException | LinkageError ex) {
        getLogger().warning("TAB rank formatting failed for " + player.getName() + ": " + ex.getMessage());
      }
    }
  }

  private void updateNametags() {
    if (!getConfig().getBoolean("nametag-enabled", true)) return;

    String prefixFormat = getConfig().getString("nametag-prefix-format", "%luckperms_prefix%");
    String suffixFormat = getConfig().getString("nametag-suffix-format", "%luckperms_suffix%");
    for (Player viewer : Bukkit.getOnlinePlayers()) {
      try {
        Scoreboard scoreboard = viewer.getScoreboard();
        for (Player target : Bukkit.getOnlinePlayers()) {
          String teamName = teamName(target);
          Team team = scoreboard.getTeam(teamName);
          if (team == null) team = scoreboard.registerNewTeam(teamName);
          team.setPrefix(formatFor(target, prefixFormat));
          team.setSuffix(formatFor(target, suffixFormat));
          team.addEntry(target.getName());
        }
      } catch (RuntimeException | LinkageError ex) {
        getLogger().warning("Nametag rank formatting failed for viewer " + viewer.getName() + ": " + ex.getMessage());
      }
    }
  }

  private String formatFor(Player player, String format) {
    String value = applyPlaceholderApi(player, format == null ? "" : format.replace("{player}", player.getName()));
    if (getConfig().getBoolean("strip-unresolved-placeholders", true)) {
      value = value.replaceAll("%[^%\\s]+%", "");
    }
    return ChatColor.translateAlternateColorCodes('&', value);
  }

  private String applyPlaceholderApi(Player player, String text) {
    if (!placeholderApiAvailable || text == null || text.indexOf('%') < 0) return text;
    try {
      Class<?> placeholderApi = Class.forName("me.clip.placeholderapi.PlaceholderAPI");
      for (Method method : placeholderApi.getMethods()) {
        if (!method.getName().equals("setPlaceholders") || method.getParameterCount() != 2) continue;
        Class<?>[] params = method.getParameterTypes();
        if (!params[1].equals(String.class) || !params[0].isInstance(player)) continue;
        Object replaced = method.invoke(null, player, text);
        if (replaced instanceof String value) return value;
      }
    } catch (ReflectiveOperationException | RuntimeException | LinkageError ex) {
      getLogger().warning("PlaceholderAPI formatting failed for " + player.getName() + ": " + ex.getMessage());
    }
    return text;
  }

  private int luckPermsWeight(Player player) {
    if (getServer().getPluginManager().getPlugin("LuckPerms") == null) return 0;
    try {
      Class<?> providerClass = Class.forName("net.luckperms.api.LuckPermsProvider");
      Class<?> luckPermsClass = Class.forName("net.luckperms.api.LuckPerms");
      Class<?> userManagerClass = Class.forName("net.luckperms.api.model.user.UserManager");
      Class<?> permissionHolderClass = Class.forName("net.luckperms.api.model.PermissionHolder");
      Class<?> queryOptionsClass = Class.forName("net.luckperms.api.query.QueryOptions");
      Class<?> groupClass = Class.forName("net.luckperms.api.model.group.Group");
      Object api = providerClass.getMethod("get").invoke(null);
      Object userManager = luckPermsClass.getMethod("getUserManager").invoke(api);
      Object user = userManagerClass.getMethod("getUser", UUID.class).invoke(userManager, player.getUniqueId());
      if (user == null) return 0;
      Object queryOptions = permissionHolderClass.getMethod("getQueryOptions").invoke(user);
      Object groups = permissionHolderClass.getMethod("getInheritedGroups", queryOptionsClass).invoke(user, queryOptions);
      int best = 0;
      if (groups instanceof Iterable<?> values) {
        for (Object group : values) {
          if (group == null) continue;
          Object weight = groupClass.getMethod("getWeight").invoke(group);
          boolean present = (boolean) weight.getClass().getMethod("isPresent").invoke(weight);
          if (present) {
            int value = (int) weight.getClass().getMethod("getAsInt").invoke(weight);
            best = Math.max(best, value);
          }
        }
      }
      return best;
    } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
      return 0;
    }
  }

  private void applyPlayerListOrder(Player player, int order) {
    try {
      player.getClass().getMethod("setPlayerListOrder", int.class).invoke(player, Math.max(1, order));
    } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
      // Spigot/Paper versions without native list ordering still support TAB names above.
    }
  }

  private static String teamName(Player player) {
    String uuid = player.getUniqueId().toString().replace("-", "");
    return "" + uuid.substring(0, Math.min(12, uuid.length()));
  }
}
