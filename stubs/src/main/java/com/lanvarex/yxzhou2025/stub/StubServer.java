// Stand-in for the Bukkit server API: the server, its plugin manager and its services manager.
package com.lanvarex.yxzhou2025.stub;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StubServer implements Server, PluginManager, ServicesManager {
    /** Plugins read this field by reflection, under this name. */
    private final CommandMap commandMap = new StubCommandMap();
    private final StubScheduler scheduler = new StubScheduler();
    private final StubConsole console = new StubConsole();
    private final File pluginsFolder;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final List<Object[]> handlers = new ArrayList<>();
    private final List<StubPlayer> players = new ArrayList<>();

    /** A server whose plugins keep their data in plugins/ under root; it becomes the one Bukkit serves. */
    public StubServer(File root) {
        this.pluginsFolder = new File(root, "plugins");
        Bukkit.setServer(this);
    }

    public File getPluginsFolder() {
        return pluginsFolder;
    }

    public CommandMap getCommandMap() {
        return commandMap;
    }

    public StubPlayer addPlayer(String name) {
        StubPlayer player = new StubPlayer(this, name);
        players.add(player);
        return player;
    }

    /** Enables a plugin that the host has created and set up. */
    public void enable(JavaPlugin plugin) {
        plugins.put(plugin.getName(), plugin);
        plugin.setEnabled(true);
        plugin.onEnable();
    }

    /** Disables every plugin, the last enabled first. */
    public void stop() {
        // Unlike Bukkit, disabling cancels no tasks and unregisters no handlers or services.
        List<JavaPlugin> enabled = new ArrayList<>(plugins.values());
        for (int i = enabled.size() - 1; i >= 0; i--) {
            enabled.get(i).onDisable();
            enabled.get(i).setEnabled(false);
        }
    }

    /** Calls each registered handler whose parameter takes this event; a handler's failure is printed. */
    public void callEvent(Object event) {
        // Handlers run in registration order with priority and ignoreCancelled disregarded, unlike
        // Bukkit, which sorts by priority and skips cancelled events for handlers that ask.
        for (Object[] handler : new ArrayList<>(handlers)) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[0], event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    (e.getCause() != null ? e.getCause() : e).printStackTrace();
                }
            }
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public StubConsole getConsoleSender() {
        return console;
    }

    @Override
    public StubScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        Command command = commandMap.getCommand(name);
        return command instanceof PluginCommand ? (PluginCommand) command : null;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        Command command = commandMap.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    @Override
    public int broadcastMessage(String message) {
        // Every player gets it, where Bukkit sends only to holders of the user broadcast
        // permission.
        players.forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
        return players.size();
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // Any size is accepted and the holder ignored; Bukkit rejects a size that is not a
        // multiple of 9.
        return new StubInventory(size, title);
    }

    @Override
    public Player getPlayer(String name) {
        // Exact names only; Bukkit also matches a name's prefix.
        return players.stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayer(name);
        return online != null ? online : new StubOfflinePlayer(name, StubOfflinePlayer.offlineUuid(name));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (StubPlayer player : players) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return new StubOfflinePlayer(null, id);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Object[] {listener, method});
            }
        }
    }

    @Override
    public <T> void register(Class<T> service, T provider, Plugin plugin) {
        // One provider per service, a later one replacing it; Bukkit keeps each and picks by
        // priority.
        services.put(service, provider);
    }

    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        Object provider = services.get(service);
        return provider == null ? null : new RegisteredServiceProvider<>(service.cast(provider));
    }
}
