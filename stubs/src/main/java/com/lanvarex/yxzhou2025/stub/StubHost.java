// Stand-in host for the Bukkit server API: loads plugin jars as a server does and lets one player, Steve, play on the console.
package com.lanvarex.yxzhou2025.stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.plugin.java.JavaPlugin;

import org.black_ixx.playerpoints.PlayerPoints;

public final class StubHost {
    private static final long TICK_NANOS = 50_000_000L;
    private static final List<String> STAND_INS = List.of("Vault", "PlayerPoints", "PlaceholderAPI");

    private StubHost() {
    }

    /**
     * java -jar stub-server.jar [Vault=<money>] [PlayerPoints=<points>] [PlaceholderAPI] [plugin.jar ...]:
     * loads the stand-ins named, then each plugin, lets Steve join, then reads console lines while
     * the scheduler runs 20 ticks a second.
     */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(new File("."));
        // Arguments naming Vault, PlayerPoints or PlaceholderAPI load in the first pass and plugin
        // paths in the second, whatever their order. A Bukkit server instead orders plugins by the
        // depend and softdepend entries of their plugin.yml.
        for (boolean standIns : new boolean[] {true, false}) {
            for (String arg : args) {
                if (STAND_INS.contains(arg.split("=", 2)[0]) == standIns) {
                    load(server, arg);
                }
            }
        }
        StubPlayer steve = server.addPlayer("Steve");
        System.out.println("Steve joined. Lines: /<command>, click <slot> [<ClickType>], close, op, deop, look, stop;"
                + " any other line is a console command.");

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                System.out.println("Console closed: " + e.getMessage());
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();

        long nextTick = System.nanoTime() + TICK_NANOS;
        while (true) {
            String line = lines.poll(Math.max(0, nextTick - System.nanoTime()), TimeUnit.NANOSECONDS);
            if (line == null) {
                server.getScheduler().tick(1);
                nextTick += TICK_NANOS;
            } else if (!handle(server, steve, line.trim())) {
                break;
            }
        }
        server.stop();
    }

    /** Runs one console line; false once the server is to stop. */
    private static boolean handle(StubServer server, StubPlayer steve, String line) {
        String[] words = line.split(" +");
        try {
            switch (words[0]) {
                case "stop":
                    return false;
                case "click":
                    if (steve.getOpenInventory() == null) {
                        System.out.println("Steve has no menu open.");
                    } else {
                        steve.click(Integer.parseInt(words[1]),
                                words.length > 2 ? ClickType.valueOf(words[2].toUpperCase()) : ClickType.LEFT);
                    }
                    break;
                case "close":
                    steve.closeInventory();
                    break;
                case "op":
                case "deop":
                    steve.setOp(words[0].equals("op"));
                    System.out.println("Steve is " + (words[0].equals("op") ? "now" : "no longer") + " an operator.");
                    break;
                case "look":
                    steve.printOpenInventory();
                    break;
                default:
                    if (line.startsWith("/")) {
                        steve.performCommand(line.substring(1));
                    } else if (!line.isEmpty()) {
                        server.dispatchCommand(server.getConsoleSender(), line);
                    }
            }
        } catch (RuntimeException e) {
            System.out.println("Error: " + e);
        }
        return true;
    }

    /**
     * Loads the stand-in for Vault (Vault=<money>), PlayerPoints (PlayerPoints=<points>) or
     * PlaceholderAPI; else a plugin jar, or a folder of classes, as a server does: reads its
     * plugin.yml, creates its main class with a class loader over it, gives it plugins/name as its
     * data folder, registers its commands and enables it.
     */
    public static JavaPlugin load(StubServer server, String path) throws Exception {
        String[] standIn = path.split("=", 2);
        String value = standIn.length > 1 ? standIn[1] : "0";
        switch (standIn[0]) {
            case "Vault":
                return enable(server, "Vault", new VaultEconomy(Double.parseDouble(value)));
            case "PlayerPoints":
                return enable(server, "PlayerPoints", new PlayerPoints(Integer.parseInt(value)));
            case "PlaceholderAPI":
                // Bukkit's own JavaPlugin constructor throws for a class not loaded by its plugin
                // class loader. Here a bare anonymous subclass is created directly and carries
                // only the name PlaceholderAPI.
                return enable(server, "PlaceholderAPI", new JavaPlugin() {
                });
            default:
                break;
        }
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(path).toURI().toURL()},
                StubHost.class.getClassLoader());
        URL descriptionUrl = loader.findResource("plugin.yml");
        if (descriptionUrl == null) {
            throw new IllegalArgumentException(path + " holds no plugin.yml");
        }
        YamlConfiguration description;
        try (Reader in = new InputStreamReader(descriptionUrl.openStream(), StandardCharsets.UTF_8)) {
            description = YamlConfiguration.loadConfiguration(in);
        }
        String name = description.getString("name");
        // Bukkit loads a plugin's main class through its own plugin class loader. Here a plain
        // URLClassLoader over the path, with this host's loader as parent, loads it.
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(server, name, new File(server.getPluginsFolder(), name), loader);

        ConfigurationSection commands = description.getConfigurationSection("commands");
        if (commands != null) {
            for (String command : commands.getKeys(false)) {
                server.getCommandMap().register(name, new PluginCommand(command,
                        commands.getString(command + ".description", ""), commands.getString(command + ".usage", ""),
                        commands.getStringList(command + ".aliases"), plugin));
            }
        }
        server.enable(plugin);
        return plugin;
    }

    private static JavaPlugin enable(StubServer server, String name, JavaPlugin standIn) {
        standIn.init(server, name, new File(server.getPluginsFolder(), name), null);
        server.enable(standIn);
        return standIn;
    }
}
