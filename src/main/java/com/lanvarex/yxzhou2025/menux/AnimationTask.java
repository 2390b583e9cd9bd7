/*
 * Redraws one inventory slot with the next frame of an animation on each run, for as long as the
 * player still has the owning menu open. Each run looks up the player's UUID in
 * menuX.getActiveMenus() and compares the stored name with the menu's name, ignoring case; if they
 * no longer match, the task cancels itself through the id passed to setTaskId. Otherwise it reads
 * the frame map at currentFrame, builds an ItemStack through menuX.createItemStack with
 * placeholders resolved for this player, places it, and advances the index modulo the frame count.
 * If setTaskId is never called, the task cannot cancel itself.
 */
package com.lanvarex.yxzhou2025.menux;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * 动画任务类
 * 处理菜单中的动态图案
 */
public class AnimationTask implements Runnable {
    private final Player player;
    private final Inventory inventory;
    private final MenuData menu;
    private final int slot;
    private final AnimationData animation;
    private final MenuX menuX;
    /**
     * Cycles through the frames and wraps to zero; with 3 frames the slot shows frames 0, 1, 2, 0,
     * 1 and so on.
     */
    private int currentFrame = 0;
    private int taskId = -1; // 存储任务ID，用于取消任务
    
    // 头颅数据键
    private static final String SKULL_OWNER_KEY = "skull-owner";
    private static final String SKULL_TEXTURE_KEY = "skull-texture";
    private static final String SKULL_UUID_KEY = "skull-uuid";

    /**
     * 构造函数
     */
    public AnimationTask(Player player, Inventory inventory, MenuData menu, int slot, AnimationData animation, MenuX menuX) {
        this.player = player;
        this.inventory = inventory;
        this.menu = menu;
        this.slot = slot;
        this.animation = animation;
        this.menuX = menuX;
    }
    
    /**
     * 设置任务ID
     */
    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public void run() {
        // 检查玩家是否仍然在查看该菜单
        if (!menuX.getActiveMenus().containsKey(player.getUniqueId()) || 
            !menuX.getActiveMenus().get(player.getUniqueId()).equalsIgnoreCase(menu.getName())) {
            // 取消此任务
            if (taskId != -1) {
                Bukkit.getScheduler().cancelTask(taskId);
            }
            // If taskId is still -1, the task is not cancelled, so it keeps firing and repeats
            // this check on each run.
            return;
        }

        // 确保当前帧在有效范围内
        if (currentFrame >= animation.getFrames().size()) {
            // Brings the index back into range if the frame list is shorter than the current
            // position. An empty list still fails on the get below, and the catch block then stops
            // the task.
            currentFrame = 0;
        }

        try {
            // 获取当前帧数据
            Map<String, Object> frameData = animation.getFrames().get(currentFrame);
            
            // 检查frameData是否为null
            if (frameData == null) {
                if (menuX.isDebug()) {
                    menuX.log("&cNull frame data at index " + currentFrame + " for slot " + slot);
                }
                // A null frame is skipped but the index still advances, so the slot keeps its
                // previous item for one interval.
                currentFrame = (currentFrame + 1) % animation.getFrames().size();
                return;
            }

            // 提取帧数据
            String displayName = (String) frameData.get("name");
            List<String> lore = (List<String>) frameData.get("lore");
            Material material = (Material) frameData.get("material");
            // Unboxing throws NullPointerException when a frame has no "amount" entry; the catch
            // block then ends the animation.
            int amount = (int) frameData.get("amount");
            String skullOwner = (String) frameData.get(SKULL_OWNER_KEY);
            String skullTexture = (String) frameData.get(SKULL_TEXTURE_KEY);
            String skullUuid = (String) frameData.get(SKULL_UUID_KEY);

            // 创建物品
            ItemStack item = menuX.createItemStack(
                material,
                amount,
                menuX.parsePlaceholders(displayName, player),
                menuX.parsePlaceholders(lore, player),
                skullOwner,
                skullTexture,
                skullUuid
            );

            // 更新库存
            if (inventory != null && slot < inventory.getSize()) {
                // A slot at or beyond the inventory size is skipped silently, but the frame index
                // still advances.
                inventory.setItem(slot, item);
            }

            // 更新到下一帧
            currentFrame = (currentFrame + 1) % animation.getFrames().size();
        } catch (Exception e) {
            if (menuX.isDebug()) {
                menuX.log("&cError in animation task for slot " + slot + ": " + e.getMessage());
                e.printStackTrace();
            }
            // 取消任务
            if (taskId != -1) {
                // Any failure, such as a wrong value type in the frame map or an empty frame list,
                // stops this slot's animation for good while the menu stays open.
                Bukkit.getScheduler().cancelTask(taskId);
            }
        }
    }
}
