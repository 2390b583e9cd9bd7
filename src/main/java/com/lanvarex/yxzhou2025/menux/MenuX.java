/*
 * Loads menu definitions from menus.yml into MenuData objects, shows them to players as chest
 * inventories, and turns clicks on their slots into configured actions: commands, messages,
 * sounds, links to other menus, or paid purchases through Vault money or PlayerPoints. onEnable
 * must run before anything else, because it loads the config files, hooks the economy, registers
 * the listener, parses the menus and registers the short commands. The maps are shared state.
 * menus holds each menu under its lowercase name, and activeMenus records which lowercase menu
 * each player has open; openMenu sets that entry and the close event removes it. Click handling
 * reads both maps. Placeholder text is resolved per player when a menu opens, not when it loads.
 */
package com.lanvarex.yxzhou2025.menux;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Menu manager with shop support via Vault and PlayerPoints.
 */
public class MenuX implements Listener {

    /**
     * Owning plugin instance; it supplies the data folder, config.yml, the scheduler owner and the
     * main command registration.
     */
    private final main plugin;
    /**
     * Parsed YAML contents; both stay null until onEnable calls createMenusConfigInternal and
     * createLangConfig.
     */
    private FileConfiguration menusConfig, langConfig;
    private File menusFile, langFile;
    /**
     * Menus keyed by lowercase menu name; cleared and rebuilt on every loadMenusInternal call.
     */
    private Map<String, MenuData> menus = new HashMap<>();
    /**
     * Player UUID to the lowercase name of the menu that player has open; having an entry here is
     * what makes onInventoryClick cancel the player's clicks.
     */
    private Map<UUID, String> activeMenus = new HashMap<>();
    /**
     * Short command label to menu name, both lowercase; filled by loadMenusInternal and read by
     * registerShortCommandsInternal.
     */
    private Map<String, String> shortCommands = new HashMap<>();
    /**
     * Time in epoch milliseconds of each player's last permitted openMenu call, compared against
     * menu-cooldown.
     */
    private Map<UUID, Long> cooldowns = new HashMap<>();
    private boolean debug = false;
    private String prefix;
    /**
     * Economy provider held as a plain Object and called through reflection, so this class needs
     * no Vault classes at compile time; it is non-null only after setupEconomy finds a registered
     * provider.
     */
    private Object economy = null;
    private boolean vaultEnabled = false;
    /**
     * Created in onEnable; parsePlaceholdersInternal checks it for null because placeholders may
     * be parsed before that.
     */
    private PlayerPointsIntegration playerPoints;

    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("%([^%]+)%");
    /**
     * Config keys for player head data, shared by static items, animation frames and the per-frame
     * maps built in loadAnimatedItems.
     */
    private static final String SKULL_OWNER_KEY = "skull-owner";
    private static final String SKULL_TEXTURE_KEY = "skull-texture";
    private static final String SKULL_UUID_KEY = "skull-uuid";

    public FileConfiguration getMenusConfig() { return menusConfig; }
    public Map<UUID, String> getActiveMenus() { return activeMenus; }
    public Map<String, MenuData> getMenus() { return menus; }
    public Map<String, String> getShortCommands() { return shortCommands; }
    public boolean isDebug() { return debug; }
    public String getPrefix() { return prefix; }
    public boolean isVaultEnabled() { return vaultEnabled; }
    public main getPlugin() { return plugin; }

    /**
     * Only stores the plugin; no file is read until onEnable runs.
     */
    public MenuX(main plugin) {
        this.plugin = plugin;
    }

    /**
     * Copies the bundled lang.yml into the data folder only when no file exists yet (saveResource
     * with replace false), so edits made on the server are kept.
     */
    private void createLangConfig() {
        langFile = new File(plugin.getDataFolder(), "lang.yml");
        if (!langFile.exists()) {
            langFile.getParentFile().mkdirs();
            plugin.saveResource("lang.yml", false);
        }
        langConfig = YamlConfiguration.loadConfiguration(langFile);
    }

    /**
     * Rereads langFile from disk; langFile is only set by createLangConfig, so this must not be
     * called before onEnable.
     */
    public void reloadLang() {
        langConfig = YamlConfiguration.loadConfiguration(langFile);
    }

    /**
     * Replacements are alternating key/value pairs. For example ("points", 50, "current", 20)
     * turns "{points}" into "50" and "{current}" into "20". A trailing key with no value is
     * skipped by the i + 1 check.
     */
    public String getLang(String key, Object... replacements) {
        String message = langConfig.getString(key);

        // A missing key produces a visible red text naming the key instead of null, so callers can
        // always send the result.
        if (message == null) {
            message = "&cMissing language key: " + key;
        }

        // Apply replacements
        for (int i = 0; i < replacements.length; i += 2) {
            if (i + 1 < replacements.length) {
                String placeholder = "{" + replacements[i] + "}";
                String value = String.valueOf(replacements[i + 1]);
                message = message.replace(placeholder, value);
            }
        }

        // Colour codes are translated after substitution, so & codes inside replacement values are
        // coloured as well.
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    /**
     * Uses the lang key "prefix", which is separate from the prefix field read from config.yml and
     * used by log.
     */
    public String getLangWithPrefix(String key, Object... replacements) {
        return getLang("prefix") + getLang(key, replacements);
    }

    public void sendLang(Player player, String key, Object... replacements) {
        player.sendMessage(getLangWithPrefix(key, replacements));
    }

    // Public wrapper methods for internal functionality
    public int validateSize(int size) { return validateSizeInternal(size); }
    public void registerShortCommand(String command, String menuName) { registerShortCommandInternal(command, menuName); }
    public void registerShortCommands() { registerShortCommandsInternal(); }
    public void loadMenus() { loadMenusInternal(); }
    public void createMenusConfig() { createMenusConfigInternal(); }
    public ItemStack createItemStack(Material material, int amount, String displayName,
                                     List<String> lore, String skullOwner, String skullTexture, String skullUuid) {
        return createItemStackInternal(material, amount, displayName, lore, skullOwner, skullTexture, skullUuid);
    }
    public String parsePlaceholders(String text, Player player) { return parsePlaceholdersInternal(text, player); }
    public List<String> parsePlaceholders(List<String> lines, Player player) { return parsePlaceholdersInternal(lines, player); }

    /**
     * Returns early when Vault is not installed. Otherwise it looks up the Economy service by
     * class name, so any failure, including a missing class, is caught and logged and leaves
     * vaultEnabled false.
     */
    private void setupEconomy() {
        if (plugin.getServer().getPluginManager().getPlugin("Vault") == null) {
            log("&eVault not found. Shop functionality will be limited.");
            return;
        }

        try {
            Class<?> economyClass = Class.forName("net.milkbowl.vault.economy.Economy");
            RegisteredServiceProvider<?> rsp = plugin.getServer()
                    .getServicesManager()
                    .getRegistration(economyClass);

            if (rsp == null) {
                log("&eNo economy provider found. Shop functionality will be limited.");
                return;
            }

            // This is the only path that sets vaultEnabled to true.
            economy = rsp.getProvider();
            vaultEnabled = true;
            log("&aVault economy hooked successfully!");
        } catch (Exception e) {
            log("&eFailed to hook Vault: " + e.getMessage());
        }
    }

    /**
     * The order matters. Configs load first because every later step reads them, and prefix is set
     * before setupEconomy because log prepends it. Menus load before registerShortCommandsInternal
     * because that method iterates the shortCommands map that loading fills.
     */
    public void onEnable() {
        // Initialize configurations
        plugin.saveDefaultConfig();
        createMenusConfigInternal();
        createLangConfig();

        // Setup plugin properties
        prefix = ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("prefix", "&8[&bMenuX&8] &r"));
        // Read once here, so a later change to config.yml has no effect on debug logging until
        // onEnable runs again.
        debug = plugin.getConfig().getBoolean("debug", false);

        // Setup integrations
        setupEconomy();
        // Always created here; its isEnabled() result decides whether points placeholders and
        // points purchases work.
        playerPoints = new PlayerPointsIntegration(this);

        // Register events
        plugin.getServer().getPluginManager().registerEvents(this, plugin);

        // Load menus
        loadMenusInternal();

        // Register commands
        plugin.getCommand("menux").setExecutor(new MenuXCommand(this));
        // Registers every label collected by loadMenusInternal just above.
        registerShortCommandsInternal();

        log("&aPlugin enabled successfully!");
        log("&bLoaded &e" + menus.size() + " &bmenus with &e" + shortCommands.size() + " &bshort commands.");
    }

    /**
     * Cancelling the plugin's tasks stops running animation tasks and any menu link still waiting
     * for its one-tick delay; the maps are then emptied.
     */
    public void onDisable() {
        Bukkit.getScheduler().cancelTasks(plugin);
        menus.clear();
        activeMenus.clear();
        shortCommands.clear();
        cooldowns.clear();
        log("&cPlugin disabled.");
    }

    /**
     * Null or empty input gives "", so callers never receive null. Substitution runs in three
     * stages: built-in tokens first, then PlayerPoints tokens, then PlaceholderAPI reached by
     * reflection. For example, "%player% at %x%" for Steve standing at block x 10 becomes "Steve
     * at 10".
     */
    private String parsePlaceholdersInternal(String text, Player player) {
        if (text == null || text.isEmpty()) return "";

        // Basic placeholders
        text = text.replace("%player%", player.getName())
                .replace("%uuid%", player.getUniqueId().toString())
                .replace("%world%", player.getWorld().getName())
                .replace("%x%", String.valueOf(player.getLocation().getBlockX()))
                .replace("%y%", String.valueOf(player.getLocation().getBlockY()))
                .replace("%z%", String.valueOf(player.getLocation().getBlockZ()));

        // PlayerPoints placeholders
        if (playerPoints != null && playerPoints.isEnabled()) {
            // PlayerPoints placeholders are passed the UUID in string form, the same form used for
            // its balance calls below.
            text = playerPoints.parsePlaceholders(text, player.getUniqueId().toString());
        }

        // PlaceholderAPI integration
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            try {
                Class<?> papiClass = Class.forName("me.clip.placeholderapi.PlaceholderAPI");
                // The method is looked up on each call. On any failure the text keeps the built-in
                // substitutions, and the error is logged only in debug mode.
                Method setPlaceholders = papiClass.getMethod("setPlaceholders", Player.class, String.class);
                text = (String) setPlaceholders.invoke(null, player, text);
            } catch (Exception e) {
                if (debug) {
                    log("&cError processing PlaceholderAPI placeholders: " + e.getMessage());
                }
            }
        }

        return text;
    }

    /**
     * A null list yields an empty list. Each line goes through the string version, so null lines
     * become "".
     */
    private List<String> parsePlaceholdersInternal(List<String> lines, Player player) {
        if (lines == null) return new ArrayList<>();
        return lines.stream()
                .map(line -> parsePlaceholdersInternal(line, player))
                .collect(Collectors.toList());
    }

    /**
     * Same first-run copy rule as createLangConfig, applied to menus.yml.
     */
    private void createMenusConfigInternal() {
        menusFile = new File(plugin.getDataFolder(), "menus.yml");
        if (!menusFile.exists()) {
            menusFile.getParentFile().mkdirs();
            plugin.saveResource("menus.yml", false);
        }
        menusConfig = YamlConfiguration.loadConfiguration(menusFile);
    }

    /**
     * Both maps are cleared first, so menus deleted from the file disappear on reload. If the
     * menus section is missing, both maps stay empty.
     */
    private void loadMenusInternal() {
        menus.clear();
        shortCommands.clear();

        ConfigurationSection menusSection = menusConfig.getConfigurationSection("menus");
        if (menusSection == null) {
            log("&cNo menus found in configuration!");
            return;
        }

        for (String menuName : menusSection.getKeys(false)) {
            ConfigurationSection menuSection = menusSection.getConfigurationSection(menuName);
            if (menuSection == null) continue;

            String title = ChatColor.translateAlternateColorCodes('&',
                    menuSection.getString("title", "Menu"));
            // Sizes are normalised to a valid chest size before anything uses them. For example,
            // 30 becomes 36, and items are then bounds-checked against 36.
            int size = validateSizeInternal(menuSection.getInt("size", 27));
            String permission = menuSection.getString("permission", "");
            String shortCommand = menuSection.getString("short-command", "");
            boolean closeOnClick = menuSection.getBoolean("close-on-click", false);
            String openSound = menuSection.getString("open-sound", "");
            String clickSound = menuSection.getString("click-sound", "");
            boolean shopMode = menuSection.getBoolean("shop-mode", false);

            MenuData menu = new MenuData(menuName, title, size, permission,
                    closeOnClick, openSound, clickSound, shopMode);

            // Load items
            ConfigurationSection itemsSection = menuSection.getConfigurationSection("items");
            if (itemsSection != null) {
                loadItems(itemsSection, menu, size, menuName);
            }

            // Load fill item
            if (menuSection.contains("fill-empty")) {
                loadFiller(menuSection.getConfigurationSection("fill-empty"), menu, menuName);
            }

            // Load animations
            ConfigurationSection animatedSection = menuSection.getConfigurationSection("animated-items");
            if (animatedSection != null) {
                loadAnimatedItems(animatedSection, menu, size, menuName);
            }

            // Stored under the lowercase name so openMenu lookups ignore case. Two menus whose
            // names differ only by case overwrite each other, and the later key wins.
            menus.put(menuName.toLowerCase(), menu);
            // The label menux is skipped so the plugin's own main command keeps its name.
            if (!shortCommand.isEmpty() && !shortCommand.equalsIgnoreCase("menux")) {
                shortCommands.put(shortCommand.toLowerCase(), menuName.toLowerCase());
            }
        }
    }

    /**
     * Section keys must be slot numbers. Keys that are not numeric are caught as
     * NumberFormatException and logged; out-of-range slots are logged and skipped, and the
     * remaining slots still load.
     */
    private void loadItems(ConfigurationSection itemsSection, MenuData menu, int size, String menuName) {
        for (String slotStr : itemsSection.getKeys(false)) {
            try {
                int slot = Integer.parseInt(slotStr);
                if (slot < 0 || slot >= size) {
                    log("&cInvalid slot " + slot + " for menu " + menuName + "! Must be between 0 and " + (size-1));
                    continue;
                }

                ConfigurationSection itemSection = itemsSection.getConfigurationSection(slotStr);
                if (itemSection == null) continue;

                String materialStr = itemSection.getString("material", "STONE");
                // Material names are uppercased, so "diamond" matches DIAMOND. Unknown names fall
                // back to STONE and are logged, so the slot still shows an item.
                Material material = Material.getMaterial(materialStr.toUpperCase());
                if (material == null) {
                    log("&cInvalid material: " + materialStr + " in menu " + menuName + ", slot " + slot);
                    material = Material.STONE;
                }

                // The amount is clamped to 1..64: 0 becomes 1 and 100 becomes 64.
                int amount = Math.max(1, Math.min(64, itemSection.getInt("amount", 1)));
                String displayName = itemSection.getString("name", "");
                List<String> lore = itemSection.getStringList("lore");
                // These may be null when absent; createItemStackInternal treats null and empty the
                // same way.
                String skullOwner = itemSection.getString(SKULL_OWNER_KEY);
                String skullTexture = itemSection.getString(SKULL_TEXTURE_KEY);
                String skullUuid = itemSection.getString(SKULL_UUID_KEY);

                // Apply color codes
                if (!displayName.isEmpty()) {
                    displayName = ChatColor.translateAlternateColorCodes('&', displayName);
                }
                lore = lore.stream()
                        .map(line -> ChatColor.translateAlternateColorCodes('&', line))
                        .collect(Collectors.toList());

                // Load actions
                ConfigurationSection actionsSection = itemSection.getConfigurationSection("actions");
                // The keys are this project's ClickType names, uppercased, so "left" maps to LEFT.
                // An unknown name is logged and only that entry is dropped; the item itself still
                // loads.
                Map<ClickType, List<String>> actions = new EnumMap<>(ClickType.class);
                if (actionsSection != null) {
                    for (String clickTypeStr : actionsSection.getKeys(false)) {
                        try {
                            ClickType clickType = ClickType.valueOf(clickTypeStr.toUpperCase());
                            List<String> clickActions = actionsSection.getStringList(clickTypeStr);
                            actions.put(clickType, clickActions);
                        } catch (IllegalArgumentException e) {
                            log("&cInvalid click type: " + clickTypeStr + " in menu " + menuName + ", slot " + slot);
                        }
                    }
                }

                MenuItemData itemData = new MenuItemData(material, amount, displayName, lore, actions,
                        skullOwner, skullTexture, skullUuid);
                menu.setItem(slot, itemData);
            } catch (NumberFormatException e) {
                log("&cInvalid slot number: " + slotStr + " in menu " + menuName);
            }
        }
    }

    /**
     * The default material and a single-space name apply when the keys are absent. A space is not
     * empty, so it replaces the item's default display name with a blank one.
     */
    private void loadFiller(ConfigurationSection fillerSection, MenuData menu, String menuName) {
        if (fillerSection == null) return;

        String materialStr = fillerSection.getString("material", "BLACK_STAINED_GLASS_PANE");
        Material material = Material.getMaterial(materialStr.toUpperCase());
        if (material == null) {
            log("&cInvalid fill material: " + materialStr + " in menu " + menuName);
            material = Material.BLACK_STAINED_GLASS_PANE;
        }

        String displayName = fillerSection.getString("name", " ");
        if (!displayName.isEmpty()) {
            displayName = ChatColor.translateAlternateColorCodes('&', displayName);
        }

        List<String> lore = fillerSection.getStringList("lore").stream()
                .map(line -> ChatColor.translateAlternateColorCodes('&', line))
                .collect(Collectors.toList());

        menu.setFiller(material, displayName, lore);
    }

    /**
     * Each slot gets an interval in server ticks (default 20) and a list of frames in the order
     * getKeys returns them. Each frame is a map keyed by material, amount, name, lore and the
     * three skull keys, holding values already validated and clamped like static items.
     */
    private void loadAnimatedItems(ConfigurationSection animatedSection, MenuData menu, int size, String menuName) {
        for (String slotStr : animatedSection.getKeys(false)) {
            try {
                int slot = Integer.parseInt(slotStr);
                if (slot < 0 || slot >= size) {
                    log("&cInvalid animated slot " + slot + " for menu " + menuName);
                    continue;
                }

                ConfigurationSection animationSection = animatedSection.getConfigurationSection(slotStr);
                if (animationSection == null) continue;

                int interval = animationSection.getInt("interval", 20);
                List<Map<String, Object>> frames = new ArrayList<>();
                ConfigurationSection framesSection = animationSection.getConfigurationSection("frames");

                if (framesSection != null) {
                    for (String frameKey : framesSection.getKeys(false)) {
                        ConfigurationSection frameSection = framesSection.getConfigurationSection(frameKey);
                        if (frameSection == null) continue;

                        String materialStr = frameSection.getString("material", "STONE");
                        Material material = Material.getMaterial(materialStr.toUpperCase());
                        if (material == null) {
                            log("&cInvalid frame material: " + materialStr + " in menu " + menuName);
                            material = Material.STONE;
                        }

                        // Same 1..64 clamp as static items.
                        int amount = Math.max(1, Math.min(64, frameSection.getInt("amount", 1)));
                        String displayName = frameSection.getString("name", "");
                        List<String> lore = frameSection.getStringList("lore");
                        String skullOwner = frameSection.getString(SKULL_OWNER_KEY);
                        String skullTexture = frameSection.getString(SKULL_TEXTURE_KEY);
                        String skullUuid = frameSection.getString(SKULL_UUID_KEY);

                        if (!displayName.isEmpty()) {
                            displayName = ChatColor.translateAlternateColorCodes('&', displayName);
                        }
                        lore = lore.stream()
                                .map(line -> ChatColor.translateAlternateColorCodes('&', line))
                                .collect(Collectors.toList());

                        Map<String, Object> frameData = new HashMap<>();
                        frameData.put("material", material);
                        frameData.put("amount", amount);
                        frameData.put("name", displayName);
                        frameData.put("lore", lore);
                        frameData.put(SKULL_OWNER_KEY, skullOwner);
                        frameData.put(SKULL_TEXTURE_KEY, skullTexture);
                        frameData.put(SKULL_UUID_KEY, skullUuid);

                        frames.add(frameData);
                    }
                }

                // A slot whose frames section is missing or has no valid frames registers no
                // animation.
                if (!frames.isEmpty()) {
                    menu.setAnimatedItem(slot, interval, frames);
                }
            } catch (NumberFormatException e) {
                log("&cInvalid animated slot number: " + slotStr + " in menu " + menuName);
            }
        }
    }

    /**
     * Multiples of 9 from 9 to 54 pass unchanged. Any other size rounds up to the next multiple of
     * 9 and is then clamped: 10 gives 18, 60 gives 63 then 54, and 0 or negative values give 9.
     */
    private int validateSizeInternal(int size) {
        if (size % 9 == 0 && size >= 9 && size <= 54) return size;
        return Math.max(9, Math.min(54, (int)(Math.ceil(size / 9.0) * 9)));
    }

    /**
     * Reaches the server's command map through its private commandMap field. It unregisters any
     * command already using the label, then registers a DynamicCommand under the plugin name as
     * fallback prefix. The label is recorded in shortCommands only if registration succeeds. Empty
     * labels and menux are ignored.
     */
    private void registerShortCommandInternal(String command, String menuName) {
        if (command.isEmpty() || command.equalsIgnoreCase("menux")) return;

        try {
            Field bukkitCommandMap = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            bukkitCommandMap.setAccessible(true);
            CommandMap commandMap = (CommandMap) bukkitCommandMap.get(Bukkit.getServer());

            // Remove any existing command with the same name
            Command existingCommand = commandMap.getCommand(command);
            if (existingCommand != null) {
                existingCommand.unregister(commandMap);
            }

            commandMap.register(plugin.getName(),
                    new DynamicCommand(command, "Opens the " + menuName + " menu",
                            "/" + command, Collections.singletonList(command), this, menuName));

            log("&aRegistered short command: &e/" + command + " &afor menu &e" + menuName);
            shortCommands.put(command.toLowerCase(), menuName.toLowerCase());
        } catch (Exception e) {
            log("&cFailed to register short command: &e/" + command);
            if (debug) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers every collected label with the same reflection as the single-command version, but
     * without unregistering an existing command first. A failure is logged and the loop continues
     * with the next label.
     */
    private void registerShortCommandsInternal() {
        for (Map.Entry<String, String> entry : shortCommands.entrySet()) {
            String command = entry.getKey();
            String menuName = entry.getValue();

            try {
                Field bukkitCommandMap = Bukkit.getServer().getClass().getDeclaredField("commandMap");
                bukkitCommandMap.setAccessible(true);
                CommandMap commandMap = (CommandMap) bukkitCommandMap.get(Bukkit.getServer());

                commandMap.register(plugin.getName(),
                        new DynamicCommand(command, "Opens the " + menuName + " menu",
                                "/" + command, Collections.singletonList(command), this, menuName));

                log("&aRegistered short command: &e/" + command + " &afor menu &e" + menuName);
            } catch (Exception e) {
                log("&cFailed to register short command: &e/" + command);
                if (debug) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the in-memory menusConfig back to menus.yml; an IOException is only logged, with the
     * stack trace in debug mode.
     */
    public void saveMenusConfig() {
        try {
            menusConfig.save(menusFile);
        } catch (IOException e) {
            log("&cCould not save menus config: " + e.getMessage());
            if (debug) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only for players with an activeMenus entry. For them, every click is cancelled before
     * any check, including clicks in their own inventory, so no item can be taken or placed while
     * a menu is open.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Assumes the clicking entity is a Player.
        Player player = (Player) event.getWhoClicked();
        UUID playerUUID = player.getUniqueId();

        if (!activeMenus.containsKey(playerUUID)) return;

        event.setCancelled(true);

        String menuName = activeMenus.get(playerUUID);
        // activeMenus values are already lowercase, matching the keys of menus; the lookup gives
        // null if a reload removed the menu while it was open.
        MenuData menu = menus.get(menuName);
        if (menu == null) return;

        // Raw slots below the menu size belong to the menu; the player's own inventory slots have
        // higher raw numbers and end here after the click is cancelled.
        int slot = event.getRawSlot();
        if (slot < 0 || slot >= menu.getSize()) return;

        // Get click type
        org.bukkit.event.inventory.ClickType clickType = event.getClick();
        ClickType translatedClickType;
        switch (clickType) {
            case LEFT:
                translatedClickType = ClickType.LEFT;
                break;
            case RIGHT:
                translatedClickType = ClickType.RIGHT;
                break;
            case MIDDLE:
                translatedClickType = ClickType.MIDDLE;
                break;
            case SHIFT_LEFT:
            case SHIFT_RIGHT:
                translatedClickType = ClickType.SHIFT;
                break;
            default:
                translatedClickType = ClickType.ANY;
                break;
        }

        boolean actionsRun = false;

        // Try specific click type actions
        List<String> typeActions = menu.getItemActions(slot, translatedClickType);
        if (typeActions != null && !typeActions.isEmpty()) {
            executeActions(player, typeActions);
            actionsRun = true;
        }

        // Try ANY actions if no specific actions for click type
        if (!actionsRun) {
            List<String> anyActions = menu.getItemActions(slot, ClickType.ANY);
            if (anyActions != null && !anyActions.isEmpty()) {
                executeActions(player, anyActions);
                actionsRun = true;
            }
        }

        // Play click sound if actions were run
        if (actionsRun && !menu.getClickSound().isEmpty()) {
            try {
                Sound sound = Sound.valueOf(menu.getClickSound().toUpperCase());
                player.playSound(player.getLocation(), sound, 1, 1);
            } catch (IllegalArgumentException e) {
                // Ignore invalid sound
            }
        }

        // Close menu if required
        if (actionsRun && menu.isCloseOnClick()) {
            player.closeInventory();
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        // Removing the entry stops click cancelling for this player and lets executeActions tell
        // that no menu is open.
        activeMenus.remove(player.getUniqueId());
    }

    /**
     * Reads the open menu before any action runs, because a [close] or [menu] action can remove
     * the activeMenus entry later in the list. Shop mode then decides whether the first action is
     * treated as a price.
     */
    private void executeActions(Player player, List<String> actions) {
        if (actions == null || actions.isEmpty()) return;

        String menuName = activeMenus.get(player.getUniqueId());
        MenuData menu = menus.get(menuName);

        if (menu != null && menu.isShopMode()) {
            executeShopActions(player, actions);
        } else {
            executeRegularActions(player, actions);
        }
    }

    /**
     * Actions run in list order and are chosen by their leading tag; each substring length equals
     * the tag length, for example 9 for "[console]". Console, player, message and broadcast text
     * is placeholder-parsed. Menu targets are only trimmed and lowercased.
     */
    private void executeRegularActions(Player player, List<String> actions) {
        for (String action : actions) {
            if (action.isEmpty()) continue;

            if (action.startsWith("[menu]")) {
                // If the target is not a loaded menu, the action does nothing and no message is
                // sent.
                String targetMenu = action.substring(6).trim().toLowerCase();
                if (menus.containsKey(targetMenu)) {
                    player.closeInventory();
                    // The next menu opens one tick later, outside this click event and after
                    // closeInventory has fired its close event. Otherwise the close event would
                    // clear the entry set by openMenu. The link is not held back by menu-cooldown,
                    // which would leave the player with no menu at all.
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        cooldowns.remove(player.getUniqueId());
                        openMenu(player, targetMenu);
                    }, 1L);
                }
            }
            else if (action.startsWith("[console]")) {
                // Dispatched as the console sender after placeholders are resolved for the
                // clicking player.
                String command = action.substring(9).trim();
                command = parsePlaceholdersInternal(command, player);
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
            }
            else if (action.startsWith("[player]")) {
                String command = action.substring(8).trim();
                command = parsePlaceholdersInternal(command, player);
                player.performCommand(command);
            }
            else if (action.startsWith("[message]")) {
                String message = action.substring(9).trim();
                message = parsePlaceholdersInternal(message, player);
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
            }
            else if (action.startsWith("[sound]")) {
                // The format is name:volume:pitch. For example,
                // "ENTITY_EXPERIENCE_ORB_PICKUP:0.5:2" plays at volume 0.5 and pitch 2, and
                // missing parts default to 1.0. A bad name or number is caught and logged.
                String soundData = action.substring(7).trim();
                String[] parts = soundData.split(":");
                try {
                    String soundName = parts[0].toUpperCase();
                    float volume = parts.length > 1 ? Float.parseFloat(parts[1]) : 1.0f;
                    float pitch = parts.length > 2 ? Float.parseFloat(parts[2]) : 1.0f;
                    Sound sound = Sound.valueOf(soundName);
                    player.playSound(player.getLocation(), sound, volume, pitch);
                } catch (Exception e) {
                    log("&cInvalid sound format: " + soundData);
                }
            }
            else if (action.startsWith("[close]")) {
                // Closing fires the close event, which clears activeMenus, but the remaining
                // actions in the list still run.
                player.closeInventory();
            }
            else if (action.startsWith("[broadcast]")) {
                String message = action.substring(11).trim();
                message = parsePlaceholdersInternal(message, player);
                Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', message));
            }
            else {
                // Execute command as player if no prefix
                String command = parsePlaceholdersInternal(action, player);
                player.performCommand(command);
            }
        }
    }

    /**
     * In shop mode the first action must be a price tag. The remaining actions run as regular
     * actions only after payment succeeds, so an invalid price never triggers them.
     */
    private void executeShopActions(Player player, List<String> actions) {
        if (actions.isEmpty()) return;

        String costAction = actions.get(0);
        if (!costAction.startsWith("[cost]") && !costAction.startsWith("[points]")) {
            sendLang(player, "shop-invalid-first-action");
            if (debug) {
                log("&cInvalid shop configuration for player " + player.getName() +
                        ": First action must be [cost] or [points]");
            }
            return;
        }

        // Handle PlayerPoints purchase
        if (costAction.startsWith("[points]")) {
            handlePointsPurchase(player, costAction, actions);
            return;
        }

        // Handle Vault purchase
        handleMoneyPurchase(player, costAction, actions);
    }

    /**
     * Expects "[points] <integer>", for example "[points] 50"; the tag is 8 characters long. The
     * balance is checked before anything is taken, and a failed takePoints call stops the purchase
     * with nothing run.
     */
    private void handlePointsPurchase(Player player, String costAction, List<String> actions) {
        if (!playerPoints.isEnabled()) {
            sendLang(player, "shop-no-points");
            return;
        }

        String pointsData = costAction.substring(8).trim();
        int pointsCost;

        try {
            pointsCost = Integer.parseInt(pointsData);
        } catch (NumberFormatException e) {
            sendLang(player, "shop-invalid-points");
            if (debug) {
                log("&cInvalid points format in shop: " + pointsData);
            }
            return;
        }

        int currentPoints = playerPoints.getPoints(player.getUniqueId().toString());
        if (currentPoints < pointsCost) {
            // The message gets both the price and the current balance, for example {points}=50 and
            // {current}=20.
            sendLang(player, "shop-not-enough-points",
                    "points", String.valueOf(pointsCost),
                    "current", String.valueOf(currentPoints));
            return;
        }

        // Take points and execute actions
        boolean success = playerPoints.takePoints(player.getUniqueId().toString(), pointsCost);
        if (!success) {
            sendLang(player, "shop-transaction-failed");
            return;
        }

        sendLang(player, "shop-paid-points", "points", String.valueOf(pointsCost));

        // Execute remaining actions
        List<String> remainingActions = actions.subList(1, actions.size());
        executeRegularActions(player, remainingActions);
    }

    /**
     * Expects "[cost] <number>", for example "[cost] 100.5"; the tag is 6 characters long. The
     * number is parsed before the economy check, so a malformed price reports shop-invalid-cost
     * even when Vault is absent.
     */
    private void handleMoneyPurchase(Player player, String costAction, List<String> actions) {
        String costData = costAction.substring(6).trim();
        double cost;

        try {
            cost = Double.parseDouble(costData);
        } catch (NumberFormatException e) {
            sendLang(player, "shop-invalid-cost");
            if (debug) {
                log("&cInvalid cost format in shop: " + costData);
            }
            return;
        }

        // Check economy
        if (!vaultEnabled || economy == null) {
            sendLang(player, "shop-no-economy");
            return;
        }

        try {
            // Methods are looked up on the provider's runtime class using Vault's Economy
            // signatures; the Player is passed as the OfflinePlayer argument.
            Method getBalance = economy.getClass().getMethod("getBalance", OfflinePlayer.class);
            Method withdrawPlayer = economy.getClass().getMethod("withdrawPlayer", OfflinePlayer.class, double.class);
            Method format = economy.getClass().getMethod("format", double.class);

            double balance = (double) getBalance.invoke(economy, player);
            if (balance < cost) {
                // Both amounts are formatted by the provider, so the message uses the economy's
                // own currency format.
                String formattedCost = (String) format.invoke(economy, cost);
                String formattedBalance = (String) format.invoke(economy, balance);
                sendLang(player, "shop-not-enough-money",
                        "cost", formattedCost,
                        "balance", formattedBalance);
                return;
            }

            Object response = withdrawPlayer.invoke(economy, player, cost);
            // The withdrawal result is read reflectively: transactionSuccess() decides success and
            // the public errorMessage field is logged in debug mode.
            Class<?> responseClass = Class.forName("net.milkbowl.vault.economy.EconomyResponse");
            Method transactionSuccess = responseClass.getMethod("transactionSuccess");
            Field errorMessage = responseClass.getField("errorMessage");

            boolean success = (boolean) transactionSuccess.invoke(response);
            if (!success) {
                String error = (String) errorMessage.get(response);
                sendLang(player, "shop-transaction-failed");
                if (debug) {
                    log("&cTransaction failed: " + error);
                }
                return;
            }

            String formattedCost = (String) format.invoke(economy, cost);
            sendLang(player, "shop-paid-money", "cost", formattedCost);

            // Execute remaining actions
            List<String> remainingActions = actions.subList(1, actions.size());
            executeRegularActions(player, remainingActions);
        } catch (Exception e) {
            // Any reflection or invocation error ends the purchase with the generic failure
            // message, and the remaining actions do not run.
            sendLang(player, "shop-transaction-failed");
            if (debug) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The name lookup ignores case. Permission is checked before cooldown, so a player without
     * permission never starts a cooldown. An empty permission string means anyone may open the
     * menu.
     */
    public void openMenu(Player player, String menuName) {
        MenuData menu = menus.get(menuName.toLowerCase());
        if (menu == null) {
            sendLang(player, "menu-not-found", "menu", menuName);
            return;
        }

        // Check permission
        String permission = menu.getPermission();
        if (!permission.isEmpty() && !player.hasPermission(permission)) {
            sendLang(player, "menu-no-permission");
            return;
        }

        // Check cooldown
        UUID playerUUID = player.getUniqueId();
        if (cooldowns.containsKey(playerUUID)) {
            long lastUse = cooldowns.get(playerUUID);
            // Read on every call, default 1000 ms. With the default, an open at t=0 blocks a retry
            // at t=400, and a retry at t=1000 is allowed because 1000 - 0 < 1000 is false. Denied
            // attempts do not refresh the timestamp.
            long cooldownTime = plugin.getConfig().getLong("menu-cooldown", 1000);
            if (System.currentTimeMillis() - lastUse < cooldownTime) {
                sendLang(player, "cooldown");
                return;
            }
        }
        // Recorded on every permitted open, before the inventory is built.
        cooldowns.put(playerUUID, System.currentTimeMillis());

        // Create inventory
        Inventory inventory = Bukkit.createInventory(null, menu.getSize(), menu.getTitle());

        // Fill inventory
        fillInventory(inventory, menu, player);

        // Play open sound
        if (!menu.getOpenSound().isEmpty()) {
            try {
                Sound sound = Sound.valueOf(menu.getOpenSound().toUpperCase());
                player.playSound(player.getLocation(), sound, 1, 1);
            } catch (IllegalArgumentException e) {
                // Ignore invalid sound
            }
        }

        // Open inventory
        player.openInventory(inventory);
        activeMenus.put(playerUUID, menuName.toLowerCase());

        // Start animations
        if (menu.hasAnimations()) {
            // Animations start only after the inventory is open, with one task per animated slot.
            startAnimations(player, inventory, menu);
        }
    }

    /**
     * The filler is written to every slot first, and configured items then overwrite their own
     * slots. The filler stack is built once, with placeholders resolved once for this player.
     * Animated slots show filler until their first frame runs.
     */
    private void fillInventory(Inventory inventory, MenuData menu, Player player) {
        // Fill empty slots with filler item
        if (menu.hasFiller()) {
            ItemStack filler = createItemStackInternal(
                    menu.getFillerMaterial(),
                    1,
                    parsePlaceholdersInternal(menu.getFillerName(), player),
                    parsePlaceholdersInternal(menu.getFillerLore(), player),
                    null, null, null
            );

            for (int i = 0; i < menu.getSize(); i++) {
                inventory.setItem(i, filler);
            }
        }

        // Place items
        for (int slot = 0; slot < menu.getSize(); slot++) {
            MenuItemData item = menu.getItem(slot);
            if (item != null) {
                ItemStack itemStack = createItemStackInternal(
                        item.getMaterial(),
                        item.getAmount(),
                        parsePlaceholdersInternal(item.getDisplayName(), player),
                        parsePlaceholdersInternal(item.getLore(), player),
                        item.getSkullOwner(),
                        item.getSkullTexture(),
                        item.getSkullUuid()
                );
                inventory.setItem(slot, itemStack);
            }
        }
    }

    /**
     * A null or empty name or lore leaves the material's defaults. For player heads, a non-empty
     * owner name takes precedence over the UUID, and a UUID is used only when no name is given.
     */
    private ItemStack createItemStackInternal(Material material, int amount, String displayName,
                                              List<String> lore, String skullOwner, String skullTexture, String skullUuid) {
        ItemStack item = new ItemStack(material, amount);
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {
            if (displayName != null && !displayName.isEmpty()) {
                meta.setDisplayName(displayName);
            }
            if (lore != null && !lore.isEmpty()) {
                meta.setLore(lore);
            }
            item.setItemMeta(meta);
        }

        // Handle player heads
        if (material == Material.PLAYER_HEAD && item.getItemMeta() instanceof SkullMeta) {
            SkullMeta skullMeta = (SkullMeta) item.getItemMeta();

            if (skullOwner != null && !skullOwner.isEmpty()) {
                // Online players are matched first; otherwise the name is resolved as an offline
                // player, and any exception is logged only in debug mode.
                Player profilePlayer = Bukkit.getPlayer(skullOwner);
                if (profilePlayer != null) {
                    skullMeta.setOwningPlayer(profilePlayer);
                } else {
                    try {
                        skullMeta.setOwningPlayer(Bukkit.getOfflinePlayer(skullOwner));
                    } catch (Exception e) {
                        if (debug) {
                            log("&cFailed to set skull owner: " + skullOwner + " - " + e.getMessage());
                        }
                    }
                }
                item.setItemMeta(skullMeta);
            } else if (skullUuid != null && !skullUuid.isEmpty()) {
                try {
                    // A malformed UUID string is caught, and the head keeps its default meta.
                    UUID uuid = UUID.fromString(skullUuid);
                    skullMeta.setOwningPlayer(Bukkit.getOfflinePlayer(uuid));
                    item.setItemMeta(skullMeta);
                } catch (IllegalArgumentException e) {
                    if (debug) {
                        log("&cInvalid skull UUID: " + skullUuid);
                    }
                }
            }
        }

        return item;
    }

    /**
     * Schedules one synchronous repeating task per animated slot that has frames; the first run
     * and every later run are interval ticks apart. The returned id is handed to the task object.
     */
    private void startAnimations(Player player, Inventory inventory, MenuData menu) {
        for (Map.Entry<Integer, AnimationData> entry : menu.getAnimations().entrySet()) {
            int slot = entry.getKey();
            AnimationData animation = entry.getValue();

            if (!animation.getFrames().isEmpty()) {
                AnimationTask animationTask = new AnimationTask(player, inventory, menu, slot, animation, this);
                int taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(
                        plugin, animationTask, animation.getInterval(), animation.getInterval());
                animationTask.setTaskId(taskId);
            }
        }
    }

    /**
     * Prepends the prefix from config.yml and translates & codes before sending to the console;
     * prefix must be set, as onEnable does, before the first call.
     */
    public void log(String message) {
        plugin.getServer().getConsoleSender().sendMessage(
                ChatColor.translateAlternateColorCodes('&', prefix + message));
    }
}
