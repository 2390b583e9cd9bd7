// Stand-in for the Bukkit server API (see ../shared/bukkit-api.md): only what MenuX, the host and the tests use.
package org.bukkit;

public enum Material {
    AIR, STONE, BLACK_STAINED_GLASS_PANE, PLAYER_HEAD, DIAMOND, EMERALD, COMPASS, BARRIER, BREAD,
    DIAMOND_SWORD;

    /** The constant with this exact name, or null when there is none. */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
