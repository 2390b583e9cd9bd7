// Stand-in for the Bukkit server API (see ../shared/bukkit-api.md): only what MenuX, the host and the tests use.
package org.bukkit.inventory;

/** What openInventory returns: the opened inventory and its title. */
public abstract class InventoryView {
    private final Inventory topInventory;
    private final String title;

    protected InventoryView(Inventory topInventory, String title) {
        this.topInventory = topInventory;
        this.title = title;
    }

    public Inventory getTopInventory() {
        return topInventory;
    }

    public String getTitle() {
        return title;
    }
}
