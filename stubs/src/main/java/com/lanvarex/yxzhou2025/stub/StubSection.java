// Stand-in for the Bukkit server API: the configuration section behind ConfigurationSection and YamlConfiguration.
package com.lanvarex.yxzhou2025.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;

/** Values in key order; a nested map is a StubSection, and every key is a string. */
public class StubSection implements ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** Copies a map read from YAML, turning nested maps into sections and keys such as 11 into "11". */
    protected void setAll(Map<?, ?> map) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map) {
                StubSection section = new StubSection();
                section.setAll((Map<?, ?>) value);
                value = section;
            }
            values.put(String.valueOf(entry.getKey()), value);
        }
    }

    /** The section as plain maps, for writing YAML. */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key, value instanceof StubSection ? ((StubSection) value).toMap() : value));
        return map;
    }

    /** The section that holds the last part of the path, created on the way when create is true. */
    private StubSection parentOf(String path, boolean create) {
        StubSection section = this;
        // The separator is always '.', where Bukkit lets the root's options set another.
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1 && section != null; i++) {
            Object child = section.values.get(parts[i]);
            if (!(child instanceof StubSection) && create) {
                child = new StubSection();
                section.values.put(parts[i], child);
            }
            section = child instanceof StubSection ? (StubSection) child : null;
        }
        return section;
    }

    private static String lastPart(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    /**
     * No default section is consulted, so a missing path gives null where Bukkit would fall back
     * to the root's defaults; contains and every getter share this.
     */
    private Object get(String path) {
        StubSection parent = parentOf(path, false);
        return parent == null ? null : parent.values.get(lastPart(path));
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        values.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof StubSection) {
                ((StubSection) value).getKeys(true).forEach(child -> keys.add(key + "." + child));
            }
        });
        return keys;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof StubSection ? (StubSection) value : null;
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        // A section gives def here, where Bukkit returns the section's toString.
        return value == null || value instanceof StubSection ? def : value.toString();
    }

    @Override
    public int getInt(String path, int def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    @Override
    public long getLong(String path, long def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).longValue() : def;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item != null) {
                    list.add(item.toString());
                }
            }
        }
        return list;
    }

    @Override
    public ConfigurationSection createSection(String path) {
        StubSection section = new StubSection();
        parentOf(path, true).values.put(lastPart(path), section);
        return section;
    }

    @Override
    public void set(String path, Object value) {
        StubSection parent = parentOf(path, value != null);
        if (value == null) {
            if (parent != null) {
                parent.values.remove(lastPart(path));
            }
        } else {
            parent.values.put(lastPart(path), value);
        }
    }
}
