package com.lanvarex.yxzhou2025.menux;

import java.util.List;
import java.util.Map;

/**
 * 动画数据类
 * 存储菜单中动态图案的帧数和间隔信息
 */
public class AnimationData {
    private final int interval; // 帧间隔
    private final List<Map<String, Object>> frames; // 动画帧数据

    /**
     * 构造函数
     * @param interval 帧间隔
     * @param frames 动画帧数据
     */
    public AnimationData(int interval, List<Map<String, Object>> frames) {
        this.interval = interval;
        // The list is kept as given, not copied, so later changes the caller makes to it show up
        // in the animation.
        this.frames = frames;
    }

    // Getters
    public int getInterval() {
        return interval;
    }

    public List<Map<String, Object>> getFrames() {
        return frames;
    }
}
