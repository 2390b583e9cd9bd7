// Stand-in for the Bukkit server API (see ../shared/bukkit-api.md): only what MenuX, the host and the tests use.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    /** The loaded plugin of that name, or null. */
    Plugin getPlugin(String name);

    /** Finds the listener's @EventHandler methods; the server calls them when it fires an event. */
    void registerEvents(Listener listener, Plugin plugin);
}
