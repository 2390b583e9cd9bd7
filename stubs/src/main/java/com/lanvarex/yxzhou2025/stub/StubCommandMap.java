// Stand-in for the Bukkit server API: the server's command map.
package com.lanvarex.yxzhou2025.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;

public class StubCommandMap implements CommandMap {
    private final Map<String, Command> commands = new HashMap<>();

    /** Maps the name and each alias, bare and as prefix:label, replacing what stood there. */
    @Override
    public boolean register(String fallbackPrefix, Command command) {
        command.register(this);
        List<String> labels = new ArrayList<>(command.getAliases());
        labels.add(0, command.getName());
        for (String label : labels) {
            commands.put(label.toLowerCase(), command);
            commands.put(fallbackPrefix.toLowerCase() + ":" + label.toLowerCase(), command);
        }
        return true;
    }

    @Override
    public Command getCommand(String name) {
        return commands.get(name.toLowerCase());
    }
}
