// Stand-in for the Bukkit server API: the one player on the server, whose messages and sounds are printed.
package com.lanvarex.yxzhou2025.stub;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class StubPlayer extends StubOfflinePlayer implements Player {
    private static final World WORLD = () -> "world";

    private final StubServer server;
    private final List<String> received = new ArrayList<>();
    private boolean op;
    private InventoryView view;

    public StubPlayer(StubServer server, String name) {
        super(name, offlineUuid(name));
        this.server = server;
    }

    /** Every message received so far, colour codes kept, and each sound as "sound NAME volume pitch". */
    public List<String> getReceived() {
        return received;
    }

    /** An operator has every permission, anyone else none. */
    public void setOp(boolean op) {
        this.op = op;
    }

    /** Clicks a raw slot of the open inventory. */
    public InventoryClickEvent click(int rawSlot, ClickType type) {
        InventoryClickEvent event = new InventoryClickEvent(this, rawSlot, type);
        server.callEvent(event);
        return event;
    }

    private void receive(String line) {
        received.add(line);
        System.out.println("[" + getName() + "] " + ChatColor.stripColor(line));
    }

    @Override
    public void sendMessage(String message) {
        receive(message);
    }

    @Override
    public boolean hasPermission(String name) {
        // The name is ignored; Bukkit instead weighs attachments and each permission's default, so
        // there a non-operator still holds default-true permissions.
        return op;
    }

    @Override
    public World getWorld() {
        return WORLD;
    }

    @Override
    public Location getLocation() {
        // A fixed spot, where Bukkit gives the player's real position.
        return new Location(WORLD, 100, 64, -200);
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Nothing is played and the location is ignored.
        receive("sound " + sound.name() + " " + volume + " " + pitch);
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        // No InventoryOpenEvent is fired, so a listener cannot cancel the open as it can in
        // Bukkit.
        closeInventory();
        String title = inventory instanceof StubInventory ? ((StubInventory) inventory).getTitle() : "";
        view = new InventoryView(inventory, title) {
        };
        printOpenInventory();
        return view;
    }

    @Override
    public void closeInventory() {
        if (view != null) {
            server.callEvent(new InventoryCloseEvent(this));
            view = null;
        }
    }

    @Override
    public InventoryView getOpenInventory() {
        // Null while no menu is open; Bukkit instead returns the player's own inventory view.
        return view;
    }

    /** Prints the open menu: its title and size, then a line for each filled slot. */
    public void printOpenInventory() {
        if (view == null) {
            System.out.println("[" + getName() + "] (no menu open)");
            return;
        }
        Inventory inventory = view.getTopInventory();
        System.out.println("[" + getName() + "] menu \"" + ChatColor.stripColor(view.getTitle()) + "\", "
                + inventory.getSize() + " slots");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) {
                continue;
            }
            StringBuilder line = new StringBuilder("  " + slot + ": " + item.getType() + " x" + item.getAmount());
            ItemMeta meta = item.getItemMeta();
            if (meta != null && meta.getDisplayName() != null) {
                line.append(" \"").append(ChatColor.stripColor(meta.getDisplayName())).append('"');
            }
            if (meta != null && !meta.getLore().isEmpty()) {
                line.append(" lore ").append(ChatColor.stripColor(String.join(" | ", meta.getLore())));
            }
            if (meta instanceof SkullMeta && ((SkullMeta) meta).getOwningPlayer() != null) {
                line.append(" head ").append(((SkullMeta) meta).getOwningPlayer().getName());
            }
            System.out.println(line);
        }
    }
}
