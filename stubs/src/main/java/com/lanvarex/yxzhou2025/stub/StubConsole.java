// Stand-in for the Bukkit server API: the console, which prints what it is sent.
package com.lanvarex.yxzhou2025.stub;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;

public class StubConsole implements ConsoleCommandSender {
    private final List<String> messages = new ArrayList<>();

    /** Every message sent so far, colour codes kept. */
    public List<String> getMessages() {
        return messages;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println(ChatColor.stripColor(message));
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
