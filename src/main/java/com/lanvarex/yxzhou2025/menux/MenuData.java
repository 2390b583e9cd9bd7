package com.lanvarex.yxzhou2025.menux;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;

/**
 * 菜单数据类
 * 存储菜单的所有属性和物品数据
 */
public class MenuData {
    /**
     * Name, title, size, permission, sounds and flags are fixed at construction. Only items,
     * animations and the filler change afterwards, and items and animations are keyed by slot
     * number.
     */
    private final String name; // 菜单名称
    private final String title; // 菜单标题
    private final int size; // 菜单大小
    private final String permission; // 菜单权限
    private final boolean closeOnClick; // 点击物品后是否关闭菜单
    private final String openSound; // 打开菜单时播放的音效
    private final String clickSound; // 点击菜单时播放的音效
    private final boolean shopMode; // 是否启用商店模式
    private final Map<Integer, MenuItemData> items; // 菜单物品
    private final Map<Integer, AnimationData> animations; // 动态图案数据
    private Material fillerMaterial; // 填充物材质
    private String fillerName; // 填充物名称
    private List<String> fillerLore; // 填充物描述
    /**
     * Becomes true only through setFiller. While it is false, the filler material, name and lore
     * stay null.
     */
    private boolean hasFiller; // 是否有填充物

    /**
     * 构造函数
     * @param name 菜单名称
     * @param title 菜单标题
     * @param size 菜单大小
     * @param permission 菜单权限
     * @param closeOnClick 点击物品后是否关闭菜单
     * @param openSound 打开菜单时播放的音效
     * @param clickSound 点击菜单时播放的音效
     * @param shopMode 是否启用商店模式
     */
    public MenuData(String name, String title, int size, String permission, boolean closeOnClick,
                    String openSound, String clickSound, boolean shopMode) {
        this.name = name;
        this.title = title;
        this.size = size;
        this.permission = permission;
        this.closeOnClick = closeOnClick;
        this.openSound = openSound;
        this.clickSound = clickSound;
        this.shopMode = shopMode;
        // Each menu gets its own empty maps, so hasAnimations() stays false until setAnimatedItem
        // is called.
        this.items = new HashMap<>();
        this.animations = new HashMap<>();
        this.hasFiller = false;
    }

    /**
     * 设置菜单物品
     * @param slot 物品槽位
     * @param itemData 物品数据
     */
    public void setItem(int slot, MenuItemData itemData) {
        // A second item for the same slot replaces the first.
        items.put(slot, itemData);
    }

    /**
     * 获取菜单物品
     * @param slot 物品槽位
     * @return 物品数据，如果不存在则返回null
     */
    public MenuItemData getItem(int slot) {
        return items.get(slot);
    }

    /**
     * 获取物品点击动作
     * @param slot 物品槽位
     * @param clickType 点击类型
     * @return 动作列表，如果不存在则返回null
     */
    public List<String> getItemActions(int slot, ClickType clickType) {
        MenuItemData item = items.get(slot);
        // null means the slot has no item. An item with no actions for this click type gives an
        // empty list instead, so callers must handle both cases.
        return item == null ? null : item.getActions(clickType);
    }

    /**
     * 设置填充物
     * @param material 填充物材质
     * @param displayName 填充物显示名称
     * @param lore 填充物描述
     */
    public void setFiller(Material material, String displayName, List<String> lore) {
        this.fillerMaterial = material;
        this.fillerName = displayName;
        this.fillerLore = lore;
        // Set last, so hasFiller() reports true only after all three filler values are stored.
        this.hasFiller = true;
    }

    /**
     * 设置动态图案
     * @param slot 图案位置
     * @param interval 帧间隔
     * @param frames 帧数据列表
     */
    public void setAnimatedItem(int slot, int interval, List<Map<String, Object>> frames) {
        // Replaces any animation already in this slot. The interval and frames are stored without
        // checks.
        animations.put(slot, new AnimationData(interval, frames));
    }

    /**
     * 获取菜单名称
     * @return 菜单名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获取菜单标题
     * @return 菜单标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取菜单大小
     * @return 菜单大小
     */
    public int getSize() {
        return size;
    }

    /**
     * 获取菜单权限
     * @return 菜单权限
     */
    public String getPermission() {
        return permission;
    }

    /**
     * 获取点击是否关闭菜单
     * @return 是否关闭
     */
    public boolean isCloseOnClick() {
        return closeOnClick;
    }

    /**
     * 获取打开音效
     * @return 音效名称
     */
    public String getOpenSound() {
        return openSound;
    }

    /**
     * 获取点击音效
     * @return 音效名称
     */
    public String getClickSound() {
        return clickSound;
    }

    /**
     * 获取是否启用商店模式
     * @return 是否启用
     */
    public boolean isShopMode() {
        return shopMode;
    }

    /**
     * 检查是否有填充物
     * @return 是否有填充物
     */
    public boolean hasFiller() {
        return hasFiller;
    }

    /**
     * 获取填充物材质
     * @return 填充物材质
     */
    public Material getFillerMaterial() {
        return fillerMaterial;
    }

    /**
     * 获取填充物名称
     * @return 填充物名称
     */
    public String getFillerName() {
        return fillerName;
    }

    /**
     * 获取填充物描述
     * @return 填充物描述
     */
    public List<String> getFillerLore() {
        return fillerLore;
    }

    /**
     * 获取是否有动态图案
     * @return 是否有动态图案
     */
    public boolean hasAnimations() {
        return !animations.isEmpty();
    }

    /**
     * 获取动态图案数据
     * @return 动态图案数据
     */
    public Map<Integer, AnimationData> getAnimations() {
        // Returns the live map, so changes made through it alter this menu's animations directly.
        return animations;
    }
}
