/*
 * Handles /menux subcommands for players only. Open and list have no permission check here, while
 * reload, create, delete, edit, additem, removeitem and setaction first require menux.admin. The
 * editing subcommands change the "menus" section of the menus config rather than the loaded
 * MenuData objects. Each one lowercases the menu name, checks that its section exists, writes the
 * change, then calls saveMenusConfig and loadMenus so the menus in memory match the file. Every
 * path returns true, so Bukkit never prints the command's usage text.
 */
package com.lanvarex.yxzhou2025.menux;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * MenuX command handler class
 * Handles all command logic
 */
public class MenuXCommand implements CommandExecutor {
    private final MenuX menuX;

    /**
     * Constructor
     * @param menuX MenuX主实例
     */
    public MenuXCommand(MenuX menuX) {
        this.menuX = menuX;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and other non-player senders are rejected, because every subcommand acts on or
        // replies to a Player.
        if (!(sender instanceof Player)) {
            sender.sendMessage(menuX.getLangWithPrefix("no-console"));
            return true;
        }

        Player player = (Player) sender;

        if (args.length == 0) {
            sendHelp(player);
            return true;
        }

        // Subcommands match in any letter case; an unknown word shows the help, just as a bare
        // /menux does.
        switch (args[0].toLowerCase()) {
            case "open":
                if (args.length < 2) {
                    menuX.sendLang(player, "help-open");
                    return true;
                }
                // Lowercased to match the keys that createMenu writes, so "/menux open Shop" and
                // "/menux open shop" reach the same menu.
                String menuName = args[1].toLowerCase();
                menuX.openMenu(player, menuName);
                return true;

            case "list":
                listMenus(player);
                return true;

            case "reload":
                if (!player.hasPermission("menux.admin")) {
                    menuX.sendLang(player, "no-permission");
                    return true;
                }
                // Reloads in this order: main config, then the menus file (created if missing) and
                // its menus, then short commands and language. The success message comes after
                // reloadLang, so it already uses the new language text.
                menuX.getPlugin().reloadConfig();
                menuX.createMenusConfig();
                menuX.loadMenus();
                menuX.registerShortCommands(); // 重新注册短命令
                menuX.reloadLang(); // 重新加载语言文件
                menuX.sendLang(player, "reload-success");
                menuX.log("&aConfig reloaded by " + player.getName());
                return true;

            case "create":
                if (!player.hasPermission("menux.admin")) {
                    menuX.sendLang(player, "no-permission");
                    return true;
                }
                if (args.length < 4) {
                    menuX.sendLang(player, "help-create");
                    return true;
                }
                int size;
                try {
                    // The last argument is always the size, and every word between the name and
                    // the size forms the title. For example, "create shop Item Shop 27" gives the
                    // name "shop", the title "Item Shop" and the size 27.
                    size = Integer.parseInt(args[args.length - 1]);
                } catch (NumberFormatException e) {
                    menuX.sendLang(player, "invalid-number");
                    return true;
                }
                // With exactly four arguments, the range 2..2 holds one word, so the title is a
                // single word.
                createMenu(player, args[1], String.join(" ", Arrays.copyOfRange(args, 2, args.length - 1)), 
                        size);
                return true;

            case "delete":
                if (!player.hasPermission("menux.admin")) {
                    menuX.sendLang(player, "no-permission");
                    return true;
                }
                if (args.length < 2) {
                    menuX.sendLang(player, "help-delete");
                    return true;
                }
                deleteMenu(player, args[1]);
                return true;

            case "edit":
                if (!player.hasPermission("menux.admin")) {
                    menuX.sendLang(player, "no-permission");
                    return true;
                }
                if (args.length < 3) {
                    menuX.sendLang(player, "help-edit");
                    return true;
                }
                // All words after the property are joined into the value. A missing value becomes
                // "", which title rejects and permission, short-command and the two sounds treat
                // as clearing the setting.
                editMenu(player, args[1], args[2],
                        args.length > 3 ? String.join(" ", Arrays.copyOfRange(args, 3, args.length)) : "");
                return true;

            case "additem":
                if (!player.hasPermission("menux.admin")) {
                    menuX.sendLang(player, "no-permission");
                    return true;
                }
                if (args.length < 4) {
                    menuX.sendLang(player, "help-additem");
                    return true;
                }
                // Only the menu, slot and material arguments are used; any further words are
                // ignored.
                addItem(player, args[1], args[2], args[3]);
                return true;

            case "removeitem":
                if (!player.hasPermission("menux.admin")) {
                    menuX.sendLang(player, "no-permission");
                    return true;
                }
                if (args.length < 3) {
                    menuX.sendLang(player, "help-removeitem");
                    return true;
                }
                removeItem(player, args[1], args[2]);
                return true;

            case "setaction":
                if (!player.hasPermission("menux.admin")) {
                    menuX.sendLang(player, "no-permission");
                    return true;
                }
                if (args.length < 5) {
                    menuX.sendLang(player, "help-setaction");
                    return true;
                }
                // Everything from the fifth argument on becomes one action string. For example,
                // "setaction shop 11 LEFT [message] hi there" stores "[message] hi there" under
                // LEFT.
                setItemAction(player, args[1], args[2], args[3],
                        String.join(" ", Arrays.copyOfRange(args, 4, args.length)));
                return true;

            default:
                sendHelp(player);
                return true;
        }
    }

    /**
     * 发送帮助信息
     * @param player 玩家
     */
    private void sendHelp(Player player) {
        // Admin lines are shown only to holders of menux.admin, and the shop line is shown only
        // when Vault is enabled.
        player.sendMessage(menuX.getLang("help-title"));
        player.sendMessage(menuX.getLang("help-open"));
        player.sendMessage(menuX.getLang("help-list"));

        if (player.hasPermission("menux.admin")) {
            player.sendMessage(menuX.getLang("help-reload"));
            player.sendMessage(menuX.getLang("help-create"));
            player.sendMessage(menuX.getLang("help-delete"));
            player.sendMessage(menuX.getLang("help-edit"));
            player.sendMessage(menuX.getLang("help-additem"));
            player.sendMessage(menuX.getLang("help-removeitem"));
            player.sendMessage(menuX.getLang("help-setaction"));

            if (menuX.isVaultEnabled()) {
                player.sendMessage(menuX.getLang("help-shop-enabled"));
            }
        }
    }

    /**
     * 列出所有菜单
     * @param player 玩家
     */
    private void listMenus(Player player) {
        if (menuX.getMenus().isEmpty()) {
            menuX.sendLang(player, "list-no-menus");
            return;
        }

        player.sendMessage(menuX.getLang("list-title"));

        for (MenuData menu : menuX.getMenus().values()) {
            // An empty permission string counts as open to everyone, so the menu is listed in
            // green.
            boolean hasPermission = menu.getPermission().isEmpty() ||
                    player.hasPermission(menu.getPermission());
            ChatColor menuColor = hasPermission ? ChatColor.GREEN : ChatColor.RED;

            StringBuilder menuInfo = new StringBuilder();
            menuInfo.append(menuColor).append(menu.getName())
                    .append(ChatColor.GRAY).append(" (Size: ").append(menu.getSize()).append(")");

            // 添加短命令信息
            for (Map.Entry<String, String> entry : menuX.getShortCommands().entrySet()) {
                // Only the first short command that points at this menu (ignoring case) is shown,
                // because the loop breaks after a match.
                if (entry.getValue().equalsIgnoreCase(menu.getName())) {
                    menuInfo.append(ChatColor.YELLOW).append(" (/").append(entry.getKey()).append(")");
                    break;
                }
            }

            player.sendMessage(menuInfo.toString());
        }
    }

    /**
     * 创建菜单
     * @param player 玩家
     * @param name 菜单名称
     * @param title 菜单标题
     * @param size 菜单大小
     */
    private void createMenu(Player player, String name, String title, int size) {
        // Names are stored lowercase, so a duplicate check against the loaded menus does not
        // depend on case.
        name = name.toLowerCase();

        if (menuX.getMenus().containsKey(name)) {
            menuX.sendLang(player, "menu-exists");
            return;
        }

        // The size the player asked for may be changed by validateSize. The player is told the new
        // size, and only the new size is written.
        int validSize = menuX.validateSize(size);
        if (validSize != size) {
            menuX.sendLang(player, "menu-size-adjusted", "size", String.valueOf(validSize));
        }

        // A fresh menus file may have no "menus" section yet, so one is created on demand.
        ConfigurationSection menusSection = menuX.getMenusConfig().getConfigurationSection("menus");
        if (menusSection == null) {
            menusSection = menuX.getMenusConfig().createSection("menus");
        }

        // A new menu starts with an empty permission (open to all), close-on-click and shop-mode
        // off, and an empty items section.
        ConfigurationSection menuSection = menusSection.createSection(name);
        menuSection.set("title", title);
        menuSection.set("size", validSize);
        menuSection.set("permission", "");
        menuSection.set("close-on-click", false);
        menuSection.set("shop-mode", false);
        menuSection.createSection("items");

        // Saving before reloading makes the new menu available through getMenus() and openable
        // straight away.
        menuX.saveMenusConfig();
        menuX.loadMenus();

        menuX.sendLang(player, "menu-created", "menu", name);
    }

    /**
     * 删除菜单
     * @param player 玩家
     * @param name 菜单名称
     */
    private void deleteMenu(Player player, String name) {
        name = name.toLowerCase();

        ConfigurationSection menusSection = menuX.getMenusConfig().getConfigurationSection("menus");
        if (menusSection == null || !menusSection.contains(name)) {
            menuX.sendLang(player, "menu-not-found", "menu", name);
            return;
        }

        // Setting a path to null removes the whole menu section, items included.
        menusSection.set(name, null);
        menuX.saveMenusConfig();
        menuX.loadMenus();

        menuX.sendLang(player, "menu-deleted", "menu", name);
    }

    /**
     * 添加物品
     * @param player 玩家
     * @param menuName 菜单名称
     * @param slotStr 槽位字符串
     * @param materialStr 材质字符串
     */
    private void addItem(Player player, String menuName, String slotStr, String materialStr) {
        menuName = menuName.toLowerCase();

        ConfigurationSection menusSection = menuX.getMenusConfig().getConfigurationSection("menus");
        if (menusSection == null || !menusSection.contains(menuName)) {
            menuX.sendLang(player, "menu-not-found", "menu", menuName);
            return;
        }

        ConfigurationSection menuSection = menusSection.getConfigurationSection(menuName);
        if (menuSection == null) {
            menuX.sendLang(player, "menu-not-found", "menu", menuName);
            return;
        }

        int slot;
        try {
            slot = Integer.parseInt(slotStr);
            // The size comes from the file and defaults to 27 when it is absent. With size 27,
            // slots 0 to 26 are accepted, and the error message reports 26 as the highest slot.
            int size = menuSection.getInt("size", 27);
            if (slot < 0 || slot >= size) {
                menuX.sendLang(player, "invalid-slot", "size", String.valueOf(size - 1));
                return;
            }
        } catch (NumberFormatException e) {
            menuX.sendLang(player, "invalid-number");
            return;
        }

        // Material.getMaterial looks up enum constant names, so the input is uppercased and
        // "diamond_sword" resolves to DIAMOND_SWORD.
        Material material = Material.getMaterial(materialStr.toUpperCase());
        if (material == null) {
            menuX.sendLang(player, "invalid-material");
            return;
        }

        ConfigurationSection itemsSection = menuSection.getConfigurationSection("items");
        if (itemsSection == null) {
            itemsSection = menuSection.createSection("items");
        }

        // createSection on a slot key that already exists replaces the item stored there.
        ConfigurationSection itemSection = itemsSection.createSection(String.valueOf(slot));
        itemSection.set("material", material.name());
        itemSection.set("amount", 1);
        // The default name is built from the material's enum name. For example, DIAMOND_SWORD
        // becomes "&fDIAMOND SWORD".
        itemSection.set("name", "&f" + material.name().replace("_", " "));
        itemSection.set("lore", Arrays.asList("&7Item added via command", "&7Edit in menus.yml for more options"));

        ConfigurationSection actionsSection = itemSection.createSection("actions");
        // Every new item gets a single ANY action, a chat message naming the material.
        actionsSection.set("ANY", Arrays.asList("[message]&aYou clicked on the " + material.name().replace("_", " ") + "!"));

        menuX.saveMenusConfig();
        menuX.loadMenus();

        menuX.sendLang(player, "item-added",
                "material", material.name(),
                "menu", menuName,
                "slot", String.valueOf(slot));
    }

    /**
     * 删除物品
     * @param player 玩家
     * @param menuName 菜单名称
     * @param slotStr 槽位字符串
     */
    private void removeItem(Player player, String menuName, String slotStr) {
        menuName = menuName.toLowerCase();

        ConfigurationSection menusSection = menuX.getMenusConfig().getConfigurationSection("menus");
        if (menusSection == null || !menusSection.contains(menuName)) {
            menuX.sendLang(player, "menu-not-found", "menu", menuName);
            return;
        }

        ConfigurationSection menuSection = menusSection.getConfigurationSection(menuName);
        if (menuSection == null) {
            menuX.sendLang(player, "menu-not-found", "menu", menuName);
            return;
        }

        int slot;
        try {
            // Unlike addItem, this has no range check; the slot only has to exist as a key under
            // items.
            slot = Integer.parseInt(slotStr);
        } catch (NumberFormatException e) {
            menuX.sendLang(player, "invalid-number");
            return;
        }

        ConfigurationSection itemsSection = menuSection.getConfigurationSection("items");
        // Item keys are the decimal text of the slot, so an input of "05" parses to 5 and looks up
        // the key "5".
        if (itemsSection == null || !itemsSection.contains(String.valueOf(slot))) {
            menuX.sendLang(player, "item-not-found", "menu", menuName, "slot", String.valueOf(slot));
            return;
        }

        itemsSection.set(String.valueOf(slot), null);
        menuX.saveMenusConfig();
        menuX.loadMenus();

        menuX.sendLang(player, "item-removed", "menu", menuName, "slot", String.valueOf(slot));
    }

    /**
     * 设置物品动作
     * @param player 玩家
     * @param menuName 菜单名称
     * @param slotStr 槽位字符串
     * @param clickType 点击类型
     * @param action 动作
     */
    private void setItemAction(Player player, String menuName, String slotStr, String clickType, String action) {
        menuName = menuName.toLowerCase();

        ConfigurationSection menusSection = menuX.getMenusConfig().getConfigurationSection("menus");
        if (menusSection == null || !menusSection.contains(menuName)) {
            menuX.sendLang(player, "menu-not-found", "menu", menuName);
            return;
        }

        ConfigurationSection menuSection = menusSection.getConfigurationSection(menuName);
        if (menuSection == null) {
            menuX.sendLang(player, "menu-not-found", "menu", menuName);
            return;
        }

        int slot;
        try {
            slot = Integer.parseInt(slotStr);
        } catch (NumberFormatException e) {
            menuX.sendLang(player, "invalid-number");
            return;
        }

        ConfigurationSection itemsSection = menuSection.getConfigurationSection("items");
        if (itemsSection == null || !itemsSection.contains(String.valueOf(slot))) {
            menuX.sendLang(player, "item-not-found", "menu", menuName, "slot", String.valueOf(slot));
            return;
        }

        ConfigurationSection itemSection = itemsSection.getConfigurationSection(String.valueOf(slot));
        // An item created by hand in the file may have no actions section, so one is made here.
        ConfigurationSection actionsSection = itemSection.getConfigurationSection("actions");
        if (actionsSection == null) {
            actionsSection = itemSection.createSection("actions");
        }

        try {
            // The parsed value is used only for validation. It must be one of LEFT, RIGHT, MIDDLE,
            // SHIFT or ANY, in any case, and otherwise the command stops before anything is saved.
            ClickType.valueOf(clickType.toUpperCase());
        } catch (IllegalArgumentException e) {
            menuX.sendLang(player, "invalid-click-type");
            return;
        }

        List<String> actions = new ArrayList<>();
        actions.add(action);
        // Replaces any actions already set for this click type with a single-entry list, stored
        // under the uppercased key.
        actionsSection.set(clickType.toUpperCase(), actions);

        menuX.saveMenusConfig();
        menuX.loadMenus();

        menuX.sendLang(player, "item-action-set",
                "menu", menuName,
                "slot", String.valueOf(slot),
                "click", clickType.toUpperCase());
    }

    /**
     * 编辑菜单属性
     * @param player 玩家
     * @param menuName 菜单名称
     * @param property 属性名称
     * @param value 属性值
     */
    private void editMenu(Player player, String menuName, String property, String value) {
        menuName = menuName.toLowerCase();

        ConfigurationSection menusSection = menuX.getMenusConfig().getConfigurationSection("menus");
        if (menusSection == null || !menusSection.contains(menuName)) {
            menuX.sendLang(player, "menu-not-found", "menu", menuName);
            return;
        }

        ConfigurationSection menuSection = menusSection.getConfigurationSection(menuName);
        if (menuSection == null) {
            menuX.sendLang(player, "menu-not-found", "menu", menuName);
            return;
        }

        // Each case either writes one key and breaks so the save and reload below run, or returns
        // early so that nothing is saved.
        switch (property.toLowerCase()) {
            case "title":
                // An empty title is refused, so a menu always keeps a non-empty title through this
                // command.
                if (value.isEmpty()) {
                    menuX.sendLang(player, "edit-no-title");
                    return;
                }
                menuSection.set("title", value);
                menuX.sendLang(player, "edit-title", "value", value);
                break;

            case "size":
                try {
                    int size = Integer.parseInt(value);
                    // As in createMenu, the value from validateSize is both saved and reported, so
                    // the player sees the size actually used.
                    int validSize = menuX.validateSize(size);
                    menuSection.set("size", validSize);
                    menuX.sendLang(player, "edit-size", "size", String.valueOf(validSize));
                } catch (NumberFormatException e) {
                    menuX.sendLang(player, "edit-size-number");
                }
                break;

            case "permission":
                // An empty value clears the permission, which listMenus treats as open to
                // everyone; the reply shows "none" in that case.
                menuSection.set("permission", value);
                menuX.sendLang(player, "edit-permission", "value", value.isEmpty() ? "none" : value);
                break;

            case "short-command":
                // 检查是否尝试使用MenuX作为短命令
                if (value.equalsIgnoreCase("menux")) {
                    // "menux" is refused as a short command in any letter case.
                    menuX.sendLang(player, "edit-cannot-use-menux");
                    return;
                }
                
                // 如果是空命令，允许删除短命令
                if (!value.isEmpty() && !Pattern.matches("^[a-zA-Z0-9_-]+$", value)) {
                    // A short command may use only letters, digits, underscore and hyphen; an
                    // empty value skips this check and removes the short command.
                    menuX.sendLang(player, "edit-invalid-command");
                    return;
                }
                // 移除旧的短命令映射
                String oldCommand = menuSection.getString("short-command", "");
                // The old mapping is removed from the in-memory short command map by its lowercase
                // key before the new one is registered, so the old name no longer points to this
                // menu.
                if (!oldCommand.isEmpty()) {
                    menuX.getShortCommands().remove(oldCommand.toLowerCase());
                }
                // The file is saved here so the new short command is stored before
                // registerShortCommand runs; the shared save and reload after the switch run as
                // well.
                menuSection.set("short-command", value);
                // 保存配置文件
                menuX.saveMenusConfig();
                // 注册新的短命令
                if (!value.isEmpty()) {
                    menuX.registerShortCommand(value, menuName);
                    menuX.sendLang(player, "edit-short-command", "value", value);
                } else {
                    menuX.sendLang(player, "edit-short-command-removed");
                }
                break;

            case "close-on-click":
                // Only "true", in any letter case, turns this on; any other value such as "yes" or
                // "1" stores false.
                boolean closeOnClick = value.equalsIgnoreCase("true");
                menuSection.set("close-on-click", closeOnClick);
                menuX.sendLang(player, "edit-close-on-click", "value", String.valueOf(closeOnClick));
                break;

            case "open-sound":
                if (!value.isEmpty()) {
                    try {
                        // Sound.valueOf only checks that the name exists. If the name is invalid,
                        // nothing is set, but the save and reload after the switch still run.
                        Sound.valueOf(value.toUpperCase());
                        menuSection.set("open-sound", value.toUpperCase());
                        menuX.sendLang(player, "edit-open-sound", "value", value.toUpperCase());
                    } catch (IllegalArgumentException e) {
                        menuX.sendLang(player, "invalid-sound-name");
                    }
                } else {
                    // An empty value stores "" instead of removing the key, which clears the
                    // sound.
                    menuSection.set("open-sound", "");
                    menuX.sendLang(player, "edit-open-sound-removed");
                }
                break;

            case "click-sound":
                if (!value.isEmpty()) {
                    try {
                        Sound.valueOf(value.toUpperCase());
                        menuSection.set("click-sound", value.toUpperCase());
                        menuX.sendLang(player, "edit-click-sound", "value", value.toUpperCase());
                    } catch (IllegalArgumentException e) {
                        menuX.sendLang(player, "invalid-sound-name");
                    }
                } else {
                    menuSection.set("click-sound", "");
                    menuX.sendLang(player, "edit-click-sound-removed");
                }
                break;

            case "shop-mode":
                boolean shopMode = value.equalsIgnoreCase("true");
                menuSection.set("shop-mode", shopMode);
                menuX.sendLang(player, "edit-shop-mode", "value", String.valueOf(shopMode));
                // The setting is saved even without Vault; the player only gets a warning.
                if (shopMode && !menuX.isVaultEnabled()) {
                    menuX.sendLang(player, "edit-shop-mode-warning");
                }
                break;

            default:
                menuX.sendLang(player, "edit-unknown-property", "property", property);
                menuX.sendLang(player, "edit-available-properties");
                // An unknown property returns before saving, so the file is not touched.
                return;
        }

        // Runs after every case that breaks, including ones that only sent an error message, so
        // the menus are always reloaded from the saved file.
        menuX.saveMenusConfig();
        menuX.loadMenus();
    }
}
