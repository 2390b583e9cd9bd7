// Stand-in for the Bukkit server API (see ../shared/bukkit-api.md): only what MenuX, the host and the tests use.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface HumanEntity extends CommandSender {
    /** Fires InventoryCloseEvent for an inventory already open, then opens this one. */
    InventoryView openInventory(Inventory inventory);

    /** Fires InventoryCloseEvent when an inventory is open. */
    void closeInventory();

    /** The open inventory's view, or null when none is open. */
    InventoryView getOpenInventory();
}
