package com.lanvarex.yxzhou2025.menux;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

import com.lanvarex.yxzhou2025.stub.StubHost;
import com.lanvarex.yxzhou2025.stub.StubPlayer;
import com.lanvarex.yxzhou2025.stub.StubServer;

/**
 * Starts the stand-in server in a folder, loads MenuX from the test classpath through the host's
 * own loading code, and adds the player Steve.
 */
final class TestServer {
    final StubServer server;
    final main plugin;
    final StubPlayer player;
    private final Path dataFolder;

    /**
     * @param menus written as plugins/MenuX/menus.yml before the start, or null for the shipped one
     * @param standIns host arguments such as "Vault=100", loaded before MenuX
     */
    TestServer(Path folder, String menus, String... standIns) throws Exception {
        server = new StubServer(folder.toFile());
        dataFolder = folder.resolve("plugins/MenuX");
        for (String standIn : standIns) {
            StubHost.load(server, standIn);
        }
        if (menus != null) {
            Files.createDirectories(dataFolder);
            Files.writeString(dataFolder.resolve("menus.yml"), menus);
        }
        plugin = (main) StubHost.load(server, "target/classes");
        // Most tests open menus several times within the shipped 1000 ms.
        plugin.getConfig().set("menu-cooldown", 0);
        player = server.addPlayer("Steve");
    }

    MenuX menuX() {
        return plugin.getMenuX();
    }

    void run(String command) {
        player.performCommand(command);
    }

    InventoryClickEvent click(int slot, ClickType type) {
        return player.click(slot, type);
    }

    void tick(int ticks) {
        server.getScheduler().tick(ticks);
    }

    ItemStack slot(int slot) {
        return player.getOpenInventory().getTopInventory().getItem(slot);
    }

    Path file(String name) {
        return dataFolder.resolve(name);
    }

    String read(String name) throws IOException {
        return Files.readString(file(name));
    }

    /** What Steve received, colour codes stripped. */
    List<String> received() {
        return stripped(player.getReceived());
    }

    private static List<String> stripped(List<String> lines) {
        return lines.stream().map(ChatColor::stripColor).collect(Collectors.toList());
    }

    void assertGot(String line) {
        assertTrue(received().contains(line), () -> "Steve did not receive \"" + line + "\" but " + received());
    }

    void assertConsole(String line) {
        List<String> console = stripped(server.getConsoleSender().getMessages());
        assertTrue(console.contains(line), () -> "The console did not print \"" + line + "\" but " + console);
    }
}
