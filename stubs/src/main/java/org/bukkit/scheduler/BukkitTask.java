// Stand-in for the Bukkit server API (see ../shared/bukkit-api.md): only what MenuX, the host and the tests use.
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();
}
