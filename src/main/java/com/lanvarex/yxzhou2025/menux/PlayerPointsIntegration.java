/*
 * Connects to the PlayerPoints plugin only through reflection, so this code needs no compile-time
 * link to it. The constructor looks up the plugin once and stores its API object and an enabled
 * flag. The point and placeholder methods check that flag and return 0, false or the unchanged
 * text when the hook failed. Lookups, withdrawals and deposits resolve the API method by name on
 * every call and take the player UUID as a string. Placeholder expansion replaces the raw and the
 * K/M-formatted balance tokens in text.
 */
package com.lanvarex.yxzhou2025.menux;

import java.lang.reflect.Method;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class PlayerPointsIntegration {
    private final MenuX menuX;
    /**
     * Null unless setup succeeds; used only through reflection.
     */
    private Object ppAPI;
    private boolean enabled = false;
    
    // Patterns pour les placeholders PlayerPoints
    private static final Pattern PP_PLACEHOLDER_PATTERN = 
        Pattern.compile("%playerpoints_(?:balance|points)%");
    /**
     * Needs the _formatted suffix; the plain pattern requires % right after balance or points, so
     * it never consumes these tokens.
     */
    private static final Pattern PP_PLACEHOLDER_PATTERN_FORMATTED = 
        Pattern.compile("%playerpoints_(?:balance|points)_formatted%");

    public PlayerPointsIntegration(MenuX menuX) {
        this.menuX = menuX;
        setupPlayerPoints();
    }

    /**
     * Runs only from the constructor; if PlayerPoints is absent or disabled at that moment, the
     * hook is never retried.
     */
    private void setupPlayerPoints() {
        Plugin ppPlugin = Bukkit.getPluginManager().getPlugin("PlayerPoints");
        if (ppPlugin != null && ppPlugin.isEnabled()) {
            try {
                // Accès à l'API PlayerPoints par réflexion
                Class<?> playerPointsClass = Class.forName("org.black_ixx.playerpoints.PlayerPoints");
                Method getInstance = playerPointsClass.getMethod("getInstance");
                // getInstance is static, so it is invoked with a null receiver.
                Object instance = getInstance.invoke(null);
                
                Method getAPI = playerPointsClass.getMethod("getAPI");
                ppAPI = getAPI.invoke(instance);
                
                enabled = true;
                menuX.log("&aPlayerPoints integration enabled successfully!");
            } catch (Exception e) {
                menuX.log("&eFailed to hook PlayerPoints: " + e.getMessage());
                enabled = false;
            }
        } else {
            menuX.log("&ePlayerPoints not found. PlayerPoints functionality will be disabled.");
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getPoints(String playerUUID) {
        if (!enabled || ppAPI == null) return 0;
        
        try {
            Method look = ppAPI.getClass().getMethod("look", UUID.class);
            // A malformed UUID string throws here; the catch logs it and returns 0, so 0 can mean
            // no points or an error.
            UUID uuid = UUID.fromString(playerUUID);
            return (int) look.invoke(ppAPI, uuid);
        } catch (Exception e) {
            menuX.log("&cError getting points: " + e.getMessage());
            return 0;
        }
    }

    public boolean takePoints(String playerUUID, int amount) {
        if (!enabled || ppAPI == null) return false;
        
        try {
            Method take = ppAPI.getClass().getMethod("take", UUID.class, int.class);
            UUID uuid = UUID.fromString(playerUUID);
            // Returns the API's own result; a refused take and a failed call both give false.
            return (boolean) take.invoke(ppAPI, uuid, amount);
        } catch (Exception e) {
            menuX.log("&cError taking points: " + e.getMessage());
            return false;
        }
    }

    public boolean givePoints(String playerUUID, int amount) {
        if (!enabled || ppAPI == null) return false;
        
        try {
            Method give = ppAPI.getClass().getMethod("give", UUID.class, int.class);
            UUID uuid = UUID.fromString(playerUUID);
            return (boolean) give.invoke(ppAPI, uuid, amount);
        } catch (Exception e) {
            menuX.log("&cError giving points: " + e.getMessage());
            return false;
        }
    }

    /**
     * Example: 999 gives "999", 1500 gives "1.5K", 2500000 gives "2.5M"; negatives fall through
     * the first check unchanged. String.format uses the default locale for the decimal separator.
     */
    public String formatNumber(int number) {
        if (number < 1000) return String.valueOf(number);
        if (number < 1000000) return String.format("%.1fK", number / 1000.0);
        return String.format("%.1fM", number / 1000000.0);
    }

    public String parsePlaceholders(String text, String playerUUID) {
        if (!enabled || text == null) return text;
        
        try {
            // Remplacer %playerpoints_balance% et %playerpoints_points%
            Matcher ppMatcher = PP_PLACEHOLDER_PATTERN.matcher(text);
            // find runs first, so text without tokens costs no API call; each pattern does its own
            // lookup when it matches.
            if (ppMatcher.find()) {
                int points = getPoints(playerUUID);
                text = ppMatcher.replaceAll(String.valueOf(points));
            }
            
            // Remplacer les versions formatées
            Matcher formattedMatcher = PP_PLACEHOLDER_PATTERN_FORMATTED.matcher(text);
            if (formattedMatcher.find()) {
                int points = getPoints(playerUUID);
                text = formattedMatcher.replaceAll(formatNumber(points));
            }
            
        } catch (Exception e) {
            if (menuX.isDebug()) {
                menuX.log("&cError parsing PlayerPoints placeholders: " + e.getMessage());
            }
        }
        
        return text;
    }
}
