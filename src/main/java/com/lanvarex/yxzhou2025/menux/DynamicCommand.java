package com.lanvarex.yxzhou2025.menux;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * 动态命令类
 * 菜单的短命令，执行时打开对应的菜单
 */
public class DynamicCommand extends Command {
    private final MenuX menuX;
    private final String menuName; // 要打开的菜单名称

    /**
     * 构造函数
     * @param name 命令名称
     * @param description 命令描述
     * @param usage 用法
     * @param aliases 别名列表
     * @param menuX MenuX主实例
     * @param menuName 菜单名称
     */
    public DynamicCommand(String name, String description, String usage, List<String> aliases,
                          MenuX menuX, String menuName) {
        super(name, description, usage, aliases);
        this.menuX = menuX;
        this.menuName = menuName;
    }

    /**
     * 执行命令
     * @return 始终返回true
     */
    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // Only a player can see a menu, so the console gets the no-console message.
        if (!(sender instanceof Player)) {
            sender.sendMessage(menuX.getLangWithPrefix("no-console"));
            return true;
        }
        menuX.openMenu((Player) sender, menuName);
        return true;
    }
}
