// Stand-in for the Bukkit server API: the meta of an item stack, and of a player head.
package com.lanvarex.yxzhou2025.stub;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class StubItemMeta implements ItemMeta {
    private String displayName;
    private List<String> lore = new ArrayList<>();

    /** None for AIR, a head's meta for PLAYER_HEAD, a plain one for every other material. */
    public static ItemMeta forMaterial(Material material) {
        if (material == Material.AIR) {
            return null;
        }
        return material == Material.PLAYER_HEAD ? new Skull() : new StubItemMeta();
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public List<String> getLore() {
        return lore;
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = new ArrayList<>(lore);
    }

    /** The meta of a player head. */
    public static class Skull extends StubItemMeta implements SkullMeta {
        private OfflinePlayer owner;

        @Override
        public OfflinePlayer getOwningPlayer() {
            return owner;
        }

        @Override
        public boolean setOwningPlayer(OfflinePlayer owner) {
            this.owner = owner;
            return true;
        }
    }
}
