/*
 * Checks the refusals and edge rules that the end-to-end tests depend on. These are size
 * adjustment, loader fallbacks for bad slots and materials, and how a click type picks its
 * actions. They also cover shop refusals that leave balances untouched, refused opens,
 * short-command checks, cancelling animation tasks, language lookup and argument checks on admin
 * commands. Each test builds its own TestServer in a temporary folder, some with the shipped menus
 * and some with JobsTest.MENUS.
 */
package com.lanvarex.yxzhou2025.menux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.black_ixx.playerpoints.PlayerPoints;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.milkbowl.vault.economy.Economy;

/** The rules and error paths that the jobs rest on. */
class RulesTest {
    @TempDir
    Path dir;

    @Test
    void sizesAreAdjustedOnCreateAndEdit() throws Exception {
        TestServer t = new TestServer(dir, null);
        t.player.setOp(true);
        // On create, 20 is raised to 27 and 100 lowered to 54, each with a notice. An edit to size
        // 0 becomes 9 and is written so. A word as size gets a different message from edit than
        // from create, and big opens with 54 slots.
        t.run("menux create small Small 20");
        t.assertGot("[MenuX] The size was adjusted to 27.");
        t.run("menux create big Big 100");
        t.assertGot("[MenuX] The size was adjusted to 54.");
        t.run("menux edit small size 0");
        t.assertGot("[MenuX] Size set to 9.");
        assertTrue(t.read("menus.yml").contains("size: 9\n"));
        t.run("menux edit small size nine");
        t.assertGot("[MenuX] The size must be a number.");
        t.run("menux create odd Odd many");
        t.assertGot("[MenuX] That is not a valid number.");
        t.run("menux open big");
        assertEquals(54, t.player.getOpenInventory().getTopInventory().getSize());
    }

    @Test
    void loaderSkipsASlotOutOfRangeAndFallsBackToStone() throws Exception {
        // MENUS gives acts a slot 9 beyond its nine slots, which is skipped with a console
        // warning. Its unknown material at slot 3 loads as STONE.
        TestServer t = new TestServer(dir, JobsTest.MENUS);
        t.assertConsole("[MenuX] Invalid slot 9 for menu acts! Must be between 0 and 8");
        t.assertConsole("[MenuX] Invalid material: NOT_A_THING in menu acts, slot 3");
        t.run("menux open acts");
        assertEquals(Material.STONE, t.slot(3).getType());
    }

    @Test
    void clickTypesPickTheirActionsAndTheOwnInventoryRunsNothing() throws Exception {
        TestServer t = new TestServer(dir, JobsTest.MENUS);
        t.run("menux open acts");
        // Slot 1 has LEFT, SHIFT and ANY entries. SHIFT_LEFT takes the SHIFT one rather than LEFT,
        // and DOUBLE_CLICK, matching neither, takes ANY.
        t.click(1, ClickType.SHIFT_LEFT);
        t.assertGot("shift");
        t.run("menux open acts");
        t.click(1, ClickType.DOUBLE_CLICK);
        t.assertGot("any");
        t.run("menux open acts");
        t.player.getReceived().clear();
        // Raw slot 20 lies past the nine menu slots, in Steve's own inventory. The click is still
        // cancelled, but no action, sound or close follows.
        assertTrue(t.click(20, ClickType.LEFT).isCancelled());
        assertTrue(t.received().isEmpty(), () -> t.received().toString());
        assertNotNull(t.player.getOpenInventory());
    }

    @Test
    void shopRefusesBadItemsAndShortBalancesTakingNothing() throws Exception {
        // shop2 runs with 100 money and 50 points. Slot 2 has no price first, "abc" is no money
        // price, 2.5 is no points price, and 500 exceeds both balances. None of these runs its
        // message, and both balances stay as they were.
        TestServer t = new TestServer(dir, JobsTest.MENUS, "Vault=100", "PlayerPoints=50");
        t.run("menux open shop2");
        t.click(2, ClickType.LEFT);
        t.assertGot("[MenuX] This item is not for sale: its first action must be [cost] or [points].");
        t.click(0, ClickType.LEFT);
        t.assertGot("[MenuX] This item has an invalid price.");
        t.click(1, ClickType.LEFT);
        t.assertGot("[MenuX] This item has an invalid points price.");
        t.click(3, ClickType.LEFT);
        t.assertGot("[MenuX] You need 500.00, but you have 100.00.");
        t.click(4, ClickType.LEFT);
        t.assertGot("[MenuX] You need 500 points, but you have 50.");
        assertFalse(t.received().contains("free") || t.received().contains("bought"), () -> t.received().toString());
        Economy economy = t.server.getServicesManager().getRegistration(Economy.class).getProvider();
        assertEquals(100.0, economy.getBalance(t.player));
        assertEquals(50, PlayerPoints.getInstance().getAPI().look(t.player.getUniqueId()));
    }

    @Test
    void openIsRefusedForUnknownMenusMissingPermissionAndCooldown() throws Exception {
        TestServer t = new TestServer(dir, null);
        // An unknown menu and a missing permission are both refused, and nothing opens.
        t.run("menux open nope");
        t.assertGot("[MenuX] Menu nope not found.");
        t.run("menux open shop");
        t.assertGot("[MenuX] You do not have permission to open this menu.");
        assertNull(t.player.getOpenInventory());
        // With a 60-second cooldown, reopening example right after closing it is refused and
        // nothing opens.
        t.plugin.getConfig().set("menu-cooldown", 60000);
        t.run("menux open example");
        t.player.closeInventory();
        t.run("menux open example");
        t.assertGot("[MenuX] Please wait before opening another menu.");
        assertNull(t.player.getOpenInventory());
    }

    @Test
    void shortCommandRefusesMenuxAndBadCharacters() throws Exception {
        TestServer t = new TestServer(dir, null);
        t.player.setOp(true);
        t.run("menux edit example short-command MenuX");
        t.assertGot("[MenuX] menux cannot be a short command.");
        t.run("menux edit example short-command bad/cmd");
        t.assertGot("[MenuX] A short command may hold only letters, digits, _ and -.");
        assertTrue(t.read("menus.yml").contains("short-command: example"));
        t.run("menux edit example short-command ex_2");
        t.assertGot("[MenuX] Short command set to /ex_2.");
        t.run("ex_2");
        assertEquals("\u00a78Example Menu", t.player.getOpenInventory().getTitle());
        t.run("menux edit example short-command");
        t.assertGot("[MenuX] Short command removed.");
    }

    @Test
    void animationStopsOnceItsMenuIsClosedOrAnotherOpens() throws Exception {
        TestServer t = new TestServer(dir, null);
        t.player.setOp(true);
        // Closing the menu cancels its animation task, and opening shop over example cancels
        // example's task too, so no task is pending after 20 ticks.
        t.run("menux open example");
        t.player.closeInventory();
        t.tick(20);
        assertTrue(t.server.getScheduler().getPendingTasks().isEmpty());

        t.run("menux open example");
        t.run("menux open shop");
        t.tick(20);
        assertTrue(t.server.getScheduler().getPendingTasks().isEmpty());
    }

    @Test
    void getLangFillsPlaceholdersAndNamesAMissingKey() throws Exception {
        TestServer t = new TestServer(dir, null);
        // Arguments after the key come in name and value pairs, here menu and vip. The result
        // keeps its § codes and has no prefix. A missing key yields a red line naming it.
        assertEquals("\u00a7aMenu \u00a7evip \u00a7acreated.", t.menuX().getLang("menu-created", "menu", "vip"));
        assertEquals("\u00a7cMissing language key: nope", t.menuX().getLang("nope"));
    }

    @Test
    void adminCommandsRefuseNonAdminsAndBadArguments() throws Exception {
        TestServer t = new TestServer(dir, null);
        // Steve is refused before becoming operator. After that, each bad argument gets its own
        // message, in order: no arguments, an unknown menu, slot 27 outside 0 to 26, a word as
        // slot, an unknown material, the click type "double" and an empty slot. menus.yml still
        // holds the Close item at the end.
        t.run("menux delete example");
        t.assertGot("[MenuX] You do not have permission to do that.");
        t.player.setOp(true);
        t.run("menux additem");
        t.assertGot("[MenuX] /menux additem <menu> <slot> <material> - Add an item");
        t.run("menux additem nope 1 stone");
        t.assertGot("[MenuX] Menu nope not found.");
        t.run("menux additem example 27 stone");
        t.assertGot("[MenuX] Invalid slot. It must be between 0 and 26.");
        t.run("menux additem example one stone");
        t.assertGot("[MenuX] That is not a valid number.");
        t.run("menux additem example 1 unobtainium");
        t.assertGot("[MenuX] Unknown material.");
        t.run("menux setaction example 11 double [close]");
        t.assertGot("[MenuX] Unknown click type. Use LEFT, RIGHT, MIDDLE, SHIFT or ANY.");
        t.run("menux removeitem example 5");
        t.assertGot("[MenuX] Menu example has no item at slot 5.");
        assertTrue(t.read("menus.yml").contains("Close"));
    }
}
