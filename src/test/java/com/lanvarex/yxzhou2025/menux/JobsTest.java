/*
 * Drives the plugin end to end through TestServer: each test starts a fresh server in a temporary
 * folder, acts as Steve through commands, clicks and scheduler ticks, then checks his chat lines,
 * console lines, the open inventory and the files on disk. Most tests run on the shipped
 * menus.yml, whose example and shop menus the assertions rely on. Tests that pass MENUS use the
 * acts, other and shop2 menus in its place. Vault and PlayerPoints are added as host arguments
 * with a starting balance, and any second server gets a subfolder so its files start fresh.
 */
package com.lanvarex.yxzhou2025.menux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.black_ixx.playerpoints.PlayerPoints;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.milkbowl.vault.economy.Economy;

/** One test for each job in jobs.md, in its order. */
class JobsTest {
    /** Menus beside the shipped ones' kind, for the actions, placeholders, heads and shop rules. */
    static final String MENUS = String.join("\n",
            "menus:",
            "  acts:",
            "    title: Acts",
            "    size: 9",
            "    click-sound: UI_BUTTON_CLICK",
            "    close-on-click: true",
            "    items:",
            "      0:",
            "        material: STONE",
            "        actions:",
            "          ANY: ['[message] &aHi %player%', '[console] menux', '[player] menux list',",
            "                '[sound] ENTITY_VILLAGER_YES:0.5:2', '[broadcast] Hello all', 'menux bogus']",
            "      1:",
            "        material: COMPASS",
            "        actions: {LEFT: ['[menu] other'], SHIFT: ['[message] shift'], ANY: ['[message] any']}",
            "      2: {material: BARRIER, actions: {ANY: ['[close]']}}",
            "      3: {material: NOT_A_THING}",
            "      9: {material: DIAMOND}",
            "  other:",
            "    title: Other",
            "    size: 9",
            "    items:",
            "      0:",
            "        material: PLAYER_HEAD",
            "        name: '%player_name%'",
            "        skull-uuid: 069a79f4-44e9-4726-a5be-fca90e38aaf5",
            "        lore: ['%player% %uuid% %world% %x% %y% %z%',",
            "          '%playerpoints_points% %playerpoints_balance_formatted% %playerpoints_points_formatted%']",
            "      1: {material: PLAYER_HEAD, skull-owner: Notch}",
            "  shop2:",
            "    title: Shop2",
            "    size: 9",
            "    shop-mode: true",
            "    items:",
            "      0: {material: STONE, actions: {ANY: ['[cost] abc', '[message] bought']}}",
            "      1: {material: STONE, actions: {ANY: ['[points] 2.5', '[message] bought']}}",
            "      2: {material: STONE, actions: {ANY: ['[message] free']}}",
            "      3: {material: STONE, actions: {ANY: ['[cost] 500', '[message] bought']}}",
            "      4: {material: STONE, actions: {ANY: ['[points] 500', '[message] bought']}}",
            "");

    /**
     * A new folder for each test, so files written by one test never reach another; a second
     * server in the same test lives in a subfolder of it.
     */
    @TempDir
    Path dir;

    @Test
    void startWritesFilesLoadsMenusAndStopCancelsTasks() throws Exception {
        TestServer t = new TestServer(dir, null);
        // With no menus argument the shipped config.yml, menus.yml and lang.yml are written out on
        // the first start.
        for (String name : List.of("config.yml", "menus.yml", "lang.yml")) {
            assertTrue(Files.exists(t.file(name)), name);
        }
        // With no Vault or PlayerPoints argument both hooks are reported missing, and the shipped
        // menus.yml gives two menus, example and shop, each with its own short command.
        t.assertConsole("[MenuX] Vault not found. Shop functionality will be limited.");
        t.assertConsole("[MenuX] PlayerPoints not found. PlayerPoints functionality will be disabled.");
        t.assertConsole("[MenuX] Loaded 2 menus with 2 short commands.");
        // Opening example schedules a repeating task for its animated slot, and stopping the
        // server must leave the scheduler with no pending task.
        t.run("menux open example");
        assertFalse(t.server.getScheduler().getPendingTasks().isEmpty());
        t.server.stop();
        assertTrue(t.server.getScheduler().getPendingTasks().isEmpty());
        t.assertConsole("[MenuX] Plugin disabled.");

        // A second start keeps the files that are there.
        Files.writeString(t.file("lang.yml"), "prefix: ''\nhelp-title: Own help\n");
        // The rewritten lang.yml has an empty prefix, so the help title arrives as exactly "Own
        // help". It shows only if the second start did not overwrite the file.
        TestServer again = new TestServer(dir, null);
        again.run("menux");
        again.assertGot("Own help");
    }

    @Test
    void helpShowsAdminLinesToAdminsAndTheShopLineOnlyWithVault() throws Exception {
        TestServer t = new TestServer(dir, null);
        t.run("menux");
        // A non-operator sees the title and the two player lines only, compared after colour codes
        // are stripped.
        assertEquals(List.of("------ MenuX Help ------", "/menux open <menu> - Open a menu",
                "/menux list - List all menus"), t.received());
        // Operator status adds the admin lines, ten in all without Vault. Clearing the received
        // lines first limits the count to this one help output, and the unknown subcommand
        // "whatever" still yields the help.
        t.player.setOp(true);
        t.player.getReceived().clear();
        t.run("menux whatever");
        assertEquals(10, t.received().size());
        t.assertGot("/menux setaction <menu> <slot> <click type> <action> - Set an item action");

        // A server with Vault at balance 0, in its own subfolder, adds the shop line for
        // operators.
        TestServer vault = new TestServer(dir.resolve("vault"), null, "Vault=0");
        vault.player.setOp(true);
        vault.run("menux");
        vault.assertGot("Shop menus are enabled: set shop-mode and start the actions with [cost] or [points].");
    }

    @Test
    void openShowsTheMenuWithFillerItemsAndPlaceholders() throws Exception {
        TestServer t = new TestServer(dir, null);
        t.run("menux open example");
        // getTitle keeps the § colour code, unlike received(), which strips it. Slots 0 and 26,
        // the first and last of 27, hold the glass-pane filler. Slot 11 is a head whose name and
        // lore are filled from Steve: his name, his world and his position 100, 64, -200.
        assertEquals("\u00a78Example Menu", t.player.getOpenInventory().getTitle());
        assertEquals(27, t.player.getOpenInventory().getTopInventory().getSize());
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, t.slot(0).getType());
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, t.slot(26).getType());
        ItemStack head = t.slot(11);
        assertEquals(Material.PLAYER_HEAD, head.getType());
        assertEquals("\u00a7eSteve", head.getItemMeta().getDisplayName());
        assertEquals(List.of("\u00a77World: \u00a7fworld", "\u00a77Position: \u00a7f100, 64, -200"),
                head.getItemMeta().getLore());
        assertEquals(Material.COMPASS, t.slot(13).getType());
        // The open sound arrives among Steve's received lines as "sound NAME volume pitch".
        t.assertGot("sound BLOCK_CHEST_OPEN 1.0 1.0");

        // Other plugins open menus through main.getMenuX().
        t.plugin.getMenuX().openMenu(t.player, "Shop");
        // openMenu called directly with "Shop" reaches the permission check rather than "not
        // found", so the capitalised name still finds shop.
        t.assertGot("[MenuX] You do not have permission to open this menu.");
    }

    @Test
    void listColoursEachMenuByPermissionWithSizeAndShortCommand() throws Exception {
        TestServer t = new TestServer(dir, null);
        t.run("menux list");
        // Steve lacks the shop permission, so shop is listed in red (§c) and example in green
        // (§a), each followed by its size and short command.
        assertTrue(t.player.getReceived().contains("\u00a7cshop\u00a77 (Size: 9)\u00a7e (/shop)"), () -> t.received().toString());
        assertTrue(t.player.getReceived().contains("\u00a7aexample\u00a77 (Size: 27)\u00a7e (/example)"));
        t.assertGot("Menus:");
    }

    @Test
    void reloadRereadsMenusAndLanguage() throws Exception {
        TestServer t = new TestServer(dir, null);
        t.player.setOp(true);
        // menus.yml now holds a single menu, fresh, with short command fr, and the reload message
        // in lang.yml is reworded. The reply proves lang.yml was reread, and /fr working
        // afterwards shows that short commands are registered again on reload.
        Files.writeString(t.file("menus.yml"), "menus:\n  fresh:\n    title: Fresh\n    size: 9\n    short-command: fr\n");
        Files.writeString(t.file("lang.yml"), t.read("lang.yml").replace("Configuration reloaded.", "Reread!"));
        t.run("menux reload");
        t.assertGot("[MenuX] Reread!");
        t.run("fr");
        assertEquals("Fresh", t.player.getOpenInventory().getTitle());
    }

    @Test
    void createWritesTheMenuIntoMenusYml() throws Exception {
        TestServer t = new TestServer(dir, null);
        t.player.setOp(true);
        // The name VIP is stored lower-cased as vip. The words between the name and the final
        // number form the title, and 18 is kept as the size.
        t.run("menux create VIP My VIP Room 18");
        t.assertGot("[MenuX] Menu vip created.");
        assertTrue(t.read("menus.yml").contains("  vip:\n    title: My VIP Room\n    size: 18\n"), () -> "menus.yml");
        t.run("menux open vip");
        assertEquals("My VIP Room", t.player.getOpenInventory().getTitle());
        // A second create under an existing name is refused.
        t.run("menux create vip Again 9");
        t.assertGot("[MenuX] A menu with that name already exists.");
    }

    @Test
    void deleteRemovesTheMenu() throws Exception {
        TestServer t = new TestServer(dir, null);
        t.player.setOp(true);
        // The capitalised Example still finds example. After deletion its entry is gone from
        // menus.yml, and open reports it missing.
        t.run("menux delete Example");
        t.assertGot("[MenuX] Menu example deleted.");
        assertFalse(t.read("menus.yml").contains("example:"));
        t.run("menux open example");
        t.assertGot("[MenuX] Menu example not found.");
    }

    @Test
    void editSetsEachPropertyWithItsMessage() throws Exception {
        TestServer t = new TestServer(dir, null);
        t.player.setOp(true);
        // Each row holds the arguments after "menux edit example", the stripped reply, and text
        // that must then appear in menus.yml. A title is stored with its & codes while the reply
        // shows it coloured. An empty permission or click-sound is written as ''. TRUE becomes
        // true and a sound name is upper-cased. shop-mode true without Vault warns but is still
        // written.
        String[][] cases = {
            {"title &6Gold", "[MenuX] Title set to Gold.", "title: '&6Gold'"},
            {"permission menux.vip", "[MenuX] Permission set to menux.vip.", "permission: menux.vip"},
            {"permission", "[MenuX] Permission set to none.", "permission: ''"},
            {"close-on-click TRUE", "[MenuX] Close on click set to true.", "close-on-click: true"},
            {"open-sound ui_button_click", "[MenuX] Open sound set to UI_BUTTON_CLICK.", "open-sound: UI_BUTTON_CLICK"},
            {"click-sound", "[MenuX] Click sound removed.", "click-sound: ''"},
            {"shop-mode true", "[MenuX] Vault is not hooked: [cost] items cannot be paid.", "shop-mode: true"},
        };
        for (String[] c : cases) {
            t.run("menux edit example " + c[0]);
            t.assertGot(c[1]);
            assertTrue(t.read("menus.yml").contains(c[2]), c[2]);
        }
        // A title with no words is refused, as is an unknown sound name. An unknown property gets
        // a reply listing all eight that edit accepts.
        t.run("menux edit example title");
        t.assertGot("[MenuX] Please give a title.");
        t.run("menux edit example click-sound NOT_A_SOUND");
        t.assertGot("[MenuX] Unknown sound.");
        t.run("menux edit example colour red");
        t.assertGot("[MenuX] Unknown property colour.");
        t.assertGot("[MenuX] Properties: title, size, permission, short-command, close-on-click, open-sound, click-sound, shop-mode");
    }

    @Test
    void addItemPutsTheItemIntoTheSlot() throws Exception {
        TestServer t = new TestServer(dir, null);
        t.player.setOp(true);
        // The material is accepted in lower case and written upper-case under the quoted key '0'.
        // In the menu the item gets a white default name made from the material, DIAMOND SWORD,
        // and a left click sends its default message.
        t.run("menux additem example 0 diamond_sword");
        t.assertGot("[MenuX] Added DIAMOND_SWORD to menu example at slot 0.");
        assertTrue(t.read("menus.yml").contains("'0':\n        material: DIAMOND_SWORD\n"));
        t.run("menux open example");
        assertEquals(Material.DIAMOND_SWORD, t.slot(0).getType());
        assertEquals("\u00a7fDIAMOND SWORD", t.slot(0).getItemMeta().getDisplayName());
        t.click(0, ClickType.LEFT);
        t.assertGot("You clicked on the DIAMOND SWORD!");
    }

    @Test
    void removeItemTakesTheItemOut() throws Exception {
        TestServer t = new TestServer(dir, null);
        t.player.setOp(true);
        // Slot 15 of the shipped example holds the BARRIER item. Once it is removed, the filler
        // pane shows there instead.
        t.run("menux removeitem example 15");
        t.assertGot("[MenuX] Removed the item at slot 15 from menu example.");
        assertFalse(t.read("menus.yml").contains("BARRIER"));
        t.run("menux open example");
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, t.slot(15).getType());
    }

    @Test
    void setActionReplacesTheActionsOfAClickType() throws Exception {
        TestServer t = new TestServer(dir, null);
        t.player.setOp(true);
        // "any" is taken as ANY, and the whole rest of the line, spaces included, becomes one
        // action stored as a YAML list entry. A LEFT click falls back to ANY and %player% becomes
        // Steve. The menu stays open because the slot's action list was replaced, dropping its
        // [close].
        t.run("menux setaction example 15 any [message] Bye %player%");
        t.assertGot("[MenuX] Set the ANY action of slot 15 in menu example.");
        assertTrue(t.read("menus.yml").contains("- '[message] Bye %player%'"));
        t.run("menux open example");
        t.click(15, ClickType.LEFT);
        t.assertGot("Bye Steve");
        assertNotNull(t.player.getOpenInventory(), "the [close] action is gone");
    }

    @Test
    void shortCommandOpensItsMenu() throws Exception {
        TestServer t = new TestServer(dir, null);
        // The shipped short command /example opens the same menu as menux open example.
        t.run("example");
        assertEquals("\u00a78Example Menu", t.player.getOpenInventory().getTitle());
    }

    @Test
    void clickRunsEachActionThenTheClickSoundThenCloses() throws Exception {
        // Slot 0 of acts runs six actions in order. The click event is cancelled so the item
        // cannot be taken. The first line keeps the §a made from &a. [console] menux is refused
        // because the console runs it. [player] menux list lists the menus as Steve, and the sound
        // plays at volume 0.5 and pitch 2. The broadcast reaches Steve, and the untagged "menux
        // bogus" runs as Steve's command and gives the help.
        TestServer t = new TestServer(dir, MENUS);
        t.run("menux open acts");
        t.player.getReceived().clear();
        assertTrue(t.click(0, ClickType.LEFT).isCancelled());
        assertEquals("\u00a7aHi Steve", t.player.getReceived().get(0));
        t.assertConsole("[MenuX] Only players can use this command.");
        t.assertGot("Menus:");
        t.assertGot("sound ENTITY_VILLAGER_YES 0.5 2.0");
        t.assertGot("Hello all");
        t.assertGot("------ MenuX Help ------");
        // The click sound is the very last line, after every action, and close-on-click then
        // closes the menu.
        assertEquals("sound UI_BUTTON_CLICK 1.0 1.0", t.received().get(t.received().size() - 1));
        assertNull(t.player.getOpenInventory());

        t.run("menux open acts");
        // A LEFT click on slot 1 runs only its LEFT entry, [menu] other. acts closes at once and
        // other opens one tick later, even with a 60-second cooldown set.
        t.plugin.getConfig().set("menu-cooldown", 60000);
        t.click(1, ClickType.LEFT);
        assertNull(t.player.getOpenInventory());
        t.tick(1);
        assertEquals("Other", t.player.getOpenInventory().getTitle());
        // The cooldown goes back to 0 so the next open is not refused.
        t.plugin.getConfig().set("menu-cooldown", 0);

        t.run("menux open acts");
        // A bare [close] action closes the menu.
        t.click(2, ClickType.LEFT);
        assertNull(t.player.getOpenInventory());
    }

    @Test
    void moneyShopTakesThePriceThenRunsTheRest() throws Exception {
        // Vault starts Steve with 100, and as operator he may open the shipped shop. Its slot 2
        // costs 30.00 and then sells bread, leaving 100 - 30 = 70.
        TestServer t = new TestServer(dir, null, "Vault=100");
        t.assertConsole("[MenuX] Vault economy hooked successfully!");
        t.player.setOp(true);
        t.run("shop");
        t.click(2, ClickType.LEFT);
        t.assertGot("[MenuX] You paid 30.00.");
        t.assertGot("You bought bread.");
        Economy economy = t.server.getServicesManager().getRegistration(Economy.class).getProvider();
        assertEquals(70.0, economy.getBalance(t.player));

        // Without Vault the purchase is refused and the following actions do not run.
        TestServer none = new TestServer(dir.resolve("none"), null);
        none.player.setOp(true);
        none.run("shop");
        none.click(2, ClickType.LEFT);
        none.assertGot("[MenuX] No economy is available.");
        assertFalse(none.received().contains("You bought bread."));
    }

    @Test
    void pointsShopTakesThePointsThenRunsTheRest() throws Exception {
        // PlayerPoints starts Steve with 50, and slot 6 of the shop costs 20 points, leaving 50 -
        // 20 = 30.
        TestServer t = new TestServer(dir, null, "PlayerPoints=50");
        t.assertConsole("[MenuX] PlayerPoints integration enabled successfully!");
        t.player.setOp(true);
        t.run("shop");
        t.click(6, ClickType.LEFT);
        t.assertGot("[MenuX] You paid 20 points.");
        t.assertGot("You bought a diamond.");
        assertEquals(30, PlayerPoints.getInstance().getAPI().look(t.player.getUniqueId()));

        // Without PlayerPoints the points purchase is refused.
        TestServer none = new TestServer(dir.resolve("none"), null);
        none.player.setOp(true);
        none.run("shop");
        none.click(6, ClickType.LEFT);
        none.assertGot("[MenuX] PlayerPoints is not available.");
    }

    @Test
    void animatedSlotStepsThroughItsFrames() throws Exception {
        // Before the first frame, slot 4 shows filler. Frames change every 20 ticks: DIAMOND at
        // tick 20, still DIAMOND at 39, EMERALD at 40 and DIAMOND again at 60, so the two frames
        // cycle.
        TestServer t = new TestServer(dir, null);
        t.run("menux open example");
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, t.slot(4).getType());
        t.tick(20);
        assertEquals(Material.DIAMOND, t.slot(4).getType());
        t.tick(19);
        assertEquals(Material.DIAMOND, t.slot(4).getType());
        t.tick(1);
        assertEquals(Material.EMERALD, t.slot(4).getType());
        t.tick(20);
        assertEquals(Material.DIAMOND, t.slot(4).getType());
    }

    @Test
    void placeholdersResolveWithPlayerPointsAndPlaceholderApi() throws Exception {
        // With PlayerPoints at 1500 and PlaceholderAPI present, %player_name% becomes Steve and
        // both formatted point placeholders give 1.5K. The built-in %player%, %uuid%, %world% and
        // position placeholders resolve beside them.
        TestServer t = new TestServer(dir, MENUS, "PlayerPoints=1500", "PlaceholderAPI");
        t.run("menux open other");
        assertEquals("Steve", t.slot(0).getItemMeta().getDisplayName());
        assertEquals(List.of("Steve " + t.player.getUniqueId() + " world 100 64 -200", "1500 1.5K 1.5K"),
                t.slot(0).getItemMeta().getLore());

        // A server without those two leaves %player_name% and the PlayerPoints placeholders as
        // literal text.
        TestServer bare = new TestServer(dir.resolve("bare"), MENUS);
        bare.run("menux open other");
        assertEquals("%player_name%", bare.slot(0).getItemMeta().getDisplayName());
        assertTrue(bare.slot(0).getItemMeta().getLore().get(1).startsWith("%playerpoints_points% "));
    }

    @Test
    void playerHeadsGetTheirOwner() throws Exception {
        // skull-owner sets the head's owner by name, and skull-uuid sets it by UUID.
        TestServer t = new TestServer(dir, MENUS);
        t.run("menux open other");
        assertEquals("Notch", ((SkullMeta) t.slot(1).getItemMeta()).getOwningPlayer().getName());
        assertEquals(UUID.fromString("069a79f4-44e9-4726-a5be-fca90e38aaf5"),
                ((SkullMeta) t.slot(0).getItemMeta()).getOwningPlayer().getUniqueId());
    }

    @Test
    void consoleIsRefusedByMenuxAndShortCommands() throws Exception {
        TestServer t = new TestServer(dir, null);
        // menux and the short command both refuse the console with the same message, so exactly
        // two such lines are expected.
        t.server.dispatchCommand(t.server.getConsoleSender(), "menux open example");
        t.server.dispatchCommand(t.server.getConsoleSender(), "example");
        assertEquals(2, t.server.getConsoleSender().getMessages().stream()
                .filter(line -> line.endsWith("Only players can use this command.")).count());
    }
}
