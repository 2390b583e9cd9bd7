package com.lanvarex.yxzhou2025.menux;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;

/**
 * 菜单物品数据类
 * 存储菜单中物品的属性和动作
 */
public class MenuItemData {
    private final Material material;
    private final int amount;
    private final String displayName;
    private final List<String> lore;
    /**
     * Actions per click type. A click type with no entry yields an empty list from getActions, not
     * null.
     */
    private final Map<ClickType, List<String>> actions;
    private final String skullOwner; // 头颅拥有者
    private final String skullTexture; // 头颅纹理
    private final String skullUuid; // 头颅UUID

    /**
     * 构造函数
     * @param material 物品材质
     * @param amount 物品数量
     * @param displayName 显示名称
     * @param lore 描述列表
     * @param actions 点击动作映射
     * @param skullOwner 头颅拥有者
     * @param skullTexture 头颅纹理
     * @param skullUuid 头颅UUID
     */
    public MenuItemData(Material material, int amount, String displayName, List<String> lore,
                        Map<ClickType, List<String>> actions, 
                        String skullOwner, String skullTexture, String skullUuid) {
        this.material = material;
        this.amount = amount;
        this.displayName = displayName;
        this.lore = lore;
        // actions must not be null, because getActions reads it without a check.
        this.actions = actions;
        this.skullOwner = skullOwner;
        this.skullTexture = skullTexture;
        this.skullUuid = skullUuid;
    }

    // Getters
    public Material getMaterial() {
        return material;
    }

    public int getAmount() {
        return amount;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<String> getLore() {
        return lore;
    }

    /**
     * 根据点击类型获取对应的动作列表
     * @param clickType 点击类型
     * @return 动作列表
     */
    public List<String> getActions(ClickType clickType) {
        // The default empty list cannot be modified, so callers must not add to the returned list.
        return actions.getOrDefault(clickType, Collections.emptyList());
    }

    public String getSkullOwner() {
        return skullOwner;
    }

    public String getSkullTexture() {
        return skullTexture;
    }

    public String getSkullUuid() {
        return skullUuid;
    }
}
