// Stand-in for the host program (the PDF comparison server).
package com.inet.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerPluginManager {

    private static ServerPluginManager instance;

    private final Set<String> loadedPlugins;
    private final Map<Class<?>, List<Object>> extensions = new HashMap<>();

    public ServerPluginManager(String... loadedPlugins) {
        this.loadedPlugins = Set.of(loadedPlugins);
        instance = this;
    }

    public static ServerPluginManager getInstance() {
        return instance;
    }

    public <T> void register(Class<T> type, T extension) {
        extensions.computeIfAbsent(type, t -> new ArrayList<>()).add(extension);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> get(Class<T> type) {
        return (List<T>)extensions.getOrDefault(type, List.of());
    }

    public boolean isPluginLoaded(String id) {
        return loadedPlugins.contains(id);
    }
}
