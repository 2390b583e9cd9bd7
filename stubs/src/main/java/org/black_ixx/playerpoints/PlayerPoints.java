// Stand-in for PlayerPoints: the plugin named "PlayerPoints" and the way to its API.
package org.black_ixx.playerpoints;

import org.bukkit.plugin.java.JavaPlugin;

public class PlayerPoints extends JavaPlugin {
    private static PlayerPoints instance;
    private final PlayerPointsAPI api;

    /** Every player starts with this many points. */
    public PlayerPoints(int startingPoints) {
        this.api = new PlayerPointsAPI(startingPoints);
    }

    @Override
    public void onEnable() {
        instance = this;
    }

    public static PlayerPoints getInstance() {
        return instance;
    }

    public PlayerPointsAPI getAPI() {
        return api;
    }
}
