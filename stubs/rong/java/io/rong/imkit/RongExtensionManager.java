package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the RongCloud IM kit's RongExtensionManager: the registered extension modules,
 * starting with the DefaultExtensionModule that RongIM.init registers.
 */
public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private static String appKey;
    private final List<IExtensionModule> modules = new ArrayList<>();

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    static void init(String key) {
        appKey = key;
        INSTANCE.modules.clear();
        INSTANCE.registerExtensionModule(new DefaultExtensionModule());
    }

    public List<IExtensionModule> getExtensionModules() {
        return new ArrayList<>(modules);
    }

    public void registerExtensionModule(IExtensionModule module) {
        if (!modules.contains(module)) {
            modules.add(module);
            module.onInit(appKey);
        }
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        modules.remove(module);
    }
}
