// Stand-in for the Bukkit server API: a player known by name or UUID, online or not.
package com.lanvarex.yxzhou2025.stub;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

public class StubOfflinePlayer implements OfflinePlayer {
    private final String name;
    private final UUID uniqueId;

    public StubOfflinePlayer(String name, UUID uniqueId) {
        this.name = name;
        this.uniqueId = uniqueId;
    }

    /** The UUID that a server in offline mode gives the name. */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }
}
