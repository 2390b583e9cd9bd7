package com.lanvarex.yxzhou2025.menux;

/**
 * 点击类型枚举
 * 定义各种鼠标点击类型
 */
public enum ClickType {
    /** 左键点击 */
    LEFT,
    /** 右键点击 */
    RIGHT, 
    /** 中键点击 */
    MIDDLE,
    /** Shift点击 */
    SHIFT,
    /** 任意点击 */
    ANY
}
