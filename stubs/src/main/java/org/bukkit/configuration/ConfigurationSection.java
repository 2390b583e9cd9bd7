// Stand-in for the Bukkit server API (see ../shared/bukkit-api.md): only what MenuX, the host and the tests use.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/** Keys keep their file order; paths may hold dots for nested sections. */
public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    ConfigurationSection getConfigurationSection(String path);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path, int def);

    boolean getBoolean(String path, boolean def);

    long getLong(String path, long def);

    List<String> getStringList(String path);

    ConfigurationSection createSection(String path);

    /** A null value removes the key. */
    void set(String path, Object value);
}
