// Stand-in for the Bukkit server API (see ../shared/bukkit-api.md): only what MenuX, the host and the tests use.
package org.bukkit;

public enum Sound {
    UI_BUTTON_CLICK, BLOCK_CHEST_OPEN, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_VILLAGER_YES
}
