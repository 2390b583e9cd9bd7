// Stand-in for PlaceholderAPI: replaces %player_name%; MenuX calls it while a plugin named "PlaceholderAPI" is loaded.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    private PlaceholderAPI() {
    }

    public static String setPlaceholders(Player player, String text) {
        return text.replace("%player_name%", player.getName());
    }
}
