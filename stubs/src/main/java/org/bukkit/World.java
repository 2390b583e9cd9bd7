// Stand-in for the Bukkit server API (see ../shared/bukkit-api.md): only what MenuX, the host and the tests use.
package org.bukkit;

public interface World {
    String getName();
}
