// Stand-in for the Bukkit server API (see ../shared/bukkit-api.md): only what MenuX, the host and the tests use.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
    private final String name;
    private final List<String> aliases;
    private CommandMap commandMap;

    /** The description and usage are shown nowhere in the stand-in. */
    protected Command(String name, String description, String usageMessage, List<String> aliases) {
        this.name = name;
        this.aliases = new ArrayList<>(aliases);
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }

    /** Called by the command map that takes this command. */
    public boolean register(CommandMap map) {
        commandMap = map;
        return true;
    }

    /** Detaches this command from the map; a later register under its name replaces it there. */
    public boolean unregister(CommandMap map) {
        if (commandMap != map) {
            return false;
        }
        commandMap = null;
        return true;
    }
}
