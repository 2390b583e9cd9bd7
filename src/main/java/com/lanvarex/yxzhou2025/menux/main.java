/*
 * Bukkit entry point: saves the default config, then builds MenuX and passes enable and disable to
 * it; disable skips a never-created MenuX.
 */
package com.lanvarex.yxzhou2025.menux;

import org.bukkit.plugin.java.JavaPlugin;

public final class main extends JavaPlugin {
    private MenuX menuX;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        menuX = new MenuX(this);
        menuX.onEnable();
    }

    @Override
    public void onDisable() {
        if (menuX != null) {
            menuX.onDisable();
        }
    }

    public MenuX getMenuX() {
        return menuX;
    }
}
