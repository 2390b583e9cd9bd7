// Stand-in for the Bukkit server API (see ../shared/bukkit-api.md): only what MenuX, the host and the tests use.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;

public interface Player extends HumanEntity, OfflinePlayer {
    @Override
    UUID getUniqueId();

    World getWorld();

    Location getLocation();

    boolean performCommand(String command);

    void playSound(Location location, Sound sound, float volume, float pitch);
}
