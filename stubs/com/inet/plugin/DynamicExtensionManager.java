// Stand-in for the host program (the PDF comparison server).
package com.inet.plugin;

import java.util.ArrayList;
import java.util.List;

public class DynamicExtensionManager {

    private static final DynamicExtensionManager INSTANCE = new DynamicExtensionManager();

    private final List<Object> extensions = new ArrayList<>();

    public static DynamicExtensionManager getInstance() {
        return INSTANCE;
    }

    public <T> void register(Class<T> type, T extension) {
        extensions.add(extension);
    }

    public <T> List<T> get(Class<T> type) {
        return extensions.stream().filter(type::isInstance).map(type::cast).toList();
    }
}
