// Stand-in for a Minecraft server: its plugin manager, scheduler, players, a console, and the LuckPerms plugin answering the real LuckPerms API.
package org.bukkit;

import java.io.*;
import java.lang.reflect.*;
import java.util.*;
import net.luckperms.api.*;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.user.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.*;
import org.valmevo.ranks.ValmeVoRanksPlugin;

public class Server {
  public record Rank(int weight, String prefix, String suffix) {}

  public final Scoreboard scoreboard = new Scoreboard();
  public final Map<UUID, Rank> ranks = new HashMap<>();
  final Map<String, Plugin> plugins = new HashMap<>();
  final List<Listener> listeners = new ArrayList<>();
  final Map<Runnable, Long> tasks = new LinkedHashMap<>();
  final List<Player> players = new ArrayList<>();
  long tick;

  /**
   * Returns the server itself rather than a separate PluginManager.
   */
  public Server getPluginManager() { return this; }
  public Plugin getPlugin(String name) { return plugins.get(name); }
  /**
   * The plugin argument is ignored.
   */
  public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }
  public void runTask(Plugin plugin, Runnable task) { runTaskTimer(plugin, task, 1, 0); }

  public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
    tasks.put(() -> {
      task.run();
      if (period > 0) runTaskTimer(plugin, task, period, period);
    }, tick + Math.max(1, delay));
  }

  /**
   * Calls handlers in registration order, ignoring EventPriority; Bukkit runs them from LOWEST to
   * MONITOR.
   */
  void callEvent(Object event) throws Exception {
    for (Listener listener : listeners) for (Method method : listener.getClass().getMethods())
      if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) method.invoke(listener, event);
  }

  Object luckPerms(Class<?> type, Rank rank) {
    return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> switch (method.getName()) {
      case "getUserManager" -> luckPerms(UserManager.class, null);
      case "getUser" -> ranks.containsKey(args[0]) ? luckPerms(User.class, ranks.get(args[0])) : null;
      // Ignores the query options and always returns exactly one group carrying the rank's weight.
      case "getInheritedGroups" -> List.of(luckPerms(Group.class, rank));
      case "getWeight" -> OptionalInt.of(rank.weight());
      // Every other LuckPerms API method returns null here.
      default -> null;
    });
  }

  public static void main(String[] args) throws Exception {
    run(new File("plugins"), new Scanner(System.in), System.out);
  }

  public static void run(File pluginsFolder, Scanner console, PrintStream out) throws Exception {
    Server server = Bukkit.server = new Server();
    server.plugins.put("PlaceholderAPI", new Plugin() {});
    server.plugins.put("LuckPerms", new Plugin() {});
    Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
    register.setAccessible(true);
    register.invoke(null, server.luckPerms(LuckPerms.class, null));
    JavaPlugin plugin = new ValmeVoRanksPlugin();
    plugin.dataFolder = new File(pluginsFolder, "ValmeVoRanks");
    server.plugins.put("ValmeVoRanks", plugin);
    plugin.onEnable();
    while (console.hasNextLine()) {
      String line = console.nextLine().trim();
      String[] a = line.split(" +");
      try {
        switch (a[0]) {
          case "rank" -> server.ranks.put(new Player(a[1]).getUniqueId(),
              new Rank(Integer.parseInt(a[2]), a.length > 3 ? a[3] : "", a.length > 4 ? a[4] : ""));
          case "join" -> {
            server.players.add(new Player(a[1]));
            server.callEvent(new PlayerJoinEvent());
          }
          case "chat" -> {
            String message = line.split(" +", 3)[2];
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(new Player(a[1]), message);
            server.callEvent(event);
            out.println(String.format(event.getFormat(), a[1], message));
          }
          case "tick" -> {
            for (long end = server.tick + Long.parseLong(a[1]); server.tick < end; ) {
              server.tick++;
              new ArrayList<>(server.tasks.entrySet()).forEach(t -> {
                if (t.getValue() == server.tick) {
                  server.tasks.remove(t.getKey());
                  t.getKey().run();
                }
              });
            }
          }
          case "list" -> {
            for (Player player : server.players) {
              String tag = player.getName();
              for (Team team : server.scoreboard.teams.values())
                if (team.entries.contains(tag)) tag = team.prefix + tag + team.suffix;
              out.println(player.playerListOrder + " " + player.playerListName + " | " + tag);
            }
          }
          default -> throw new IllegalArgumentException();
        }
      } catch (RuntimeException e) {
        out.println("Usage: rank <player> <weight> [prefix [suffix]] | join <player> | chat <player> <message...> | tick <n> | list");
      }
    }
  }
}
