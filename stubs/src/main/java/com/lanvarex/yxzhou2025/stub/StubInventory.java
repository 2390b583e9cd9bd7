// Stand-in for the Bukkit server API: a chest inventory with its title.
package com.lanvarex.yxzhou2025.stub;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps each slot's item in an array whose size is fixed at construction, alongside the title.
 */
public class StubInventory implements Inventory {
    private final ItemStack[] items;
    private final String title;

    public StubInventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }
}
