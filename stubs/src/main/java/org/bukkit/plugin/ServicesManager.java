// Stand-in for the Bukkit server API (see ../shared/bukkit-api.md): only what MenuX, the host and the tests use.
package org.bukkit.plugin;

public interface ServicesManager {
    <T> void register(Class<T> service, T provider, Plugin plugin);

    /** Null when no provider is registered for the service. */
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
