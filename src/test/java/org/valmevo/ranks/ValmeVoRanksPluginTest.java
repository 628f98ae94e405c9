/*
 * Drives the plugin through the stub server's console: each case may write a config.yml into a
 * temp plugins folder, runs a script of rank, join, chat, tick and list commands, and compares all
 * printed output. List lines read "order tabName | nametag", with & codes turned into §.
 */
package org.valmevo.ranks;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.Scanner;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValmeVoRanksPluginTest {
  @TempDir Path dir;

  String run(String config, String script) throws Exception {
    Path file = dir.resolve("ValmeVoRanks/config.yml");
    if (config != null) {
      Files.createDirectories(file.getParent());
      Files.writeString(file, config);
    }
    var out = new ByteArrayOutputStream();
    Server.run(dir.toFile(), new Scanner(script), new PrintStream(out));
    // Holds even when no config was passed, so the plugin must create its default file.
    assertTrue(Files.exists(file));
    return out.toString();
  }

  @Test
  void tabAndNametags() throws Exception {
    // Steve (weight 100) gets 1, alex and Zed (both weight 10) get 2 and 3 with alex first though
    // Zed joined earlier, and unranked Bob gets 4.
    assertEquals("4 Bob | Bob\n3 Zed | Zed\n2 §a[Member]alex | §a[Member]alex\n1 §c[Admin]Steve§7* | §c[Admin]Steve§7*\n",
        run(null, "rank Steve 100 &c[Admin] &7*\nrank alex 10 &a[Member]\nrank Zed 10\njoin Bob\njoin Zed\njoin alex\njoin Steve\ntick 1\nlist"));
  }

  @Test
  void refresh() throws Exception {
    // The rank is set after tick 1; the list at tick 20 still shows plain Steve and the one at
    // tick 21 shows §aSteve.
    assertEquals("1 Steve | Steve\n1 §aSteve | §aSteve\n", run("refresh-ticks: 5", "join Steve\ntick 1\nrank Steve 1 &a\ntick 19\nlist\ntick 1\nlist"));
  }

  @Test
  void chat() throws Exception {
    // The stub prints String.format(getFormat(), name, message), so both literal % signs must
    // survive formatting.
    assertEquals("Steve: 100% 50% off\n", run("chat-format: \"{player}: 100% {message}\"", "chat Steve 50% off"));
    assertEquals("<Steve> hi\n", run("chat-enabled: false", "chat Steve hi"));
  }

  @Test
  void stripUnresolvedPlaceholders() throws Exception {
    String format = "tab-name-format: \"%vault_rank%{player} 100%\"";
    // %vault_rank% resolves to nothing in the stub, so it is stripped while the plain 100% stays.
    assertEquals("1 Steve 100% | Steve\n", run(format, "join Steve\ntick 1\nlist"));
    assertEquals("1 %vault_rank%Steve 100% | Steve\n", run(format + "\nstrip-unresolved-placeholders: false", "join Steve\ntick 1\nlist"));
  }
}
