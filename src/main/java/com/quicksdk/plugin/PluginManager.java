package com.quicksdk.plugin;

import android.util.Log;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the plugins registered for each node and runs them in registration order.
 */
public class PluginManager {
    private static final String TAG = "quicksdk plugin";
    private static final PluginManager instance = new PluginManager();

    private final Map<PluginNode, List<IPlugin>> plugins = new EnumMap<PluginNode, List<IPlugin>>(PluginNode.class);

    public static PluginManager getInstance() {
        return instance;
    }

    /**
     * Replaces the registered plugins with those of the given inits, a comma separated list of
     * IPluginInit class names. A class that cannot be loaded is logged and skipped.
     */
    public void loadPluginInits(String initClassNames) {
        synchronized (plugins) {
            plugins.clear();
        }
        if (initClassNames == null) {
            return;
        }
        for (String name : initClassNames.split(",")) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            try {
                IPluginInit init = (IPluginInit) Class.forName(name).getDeclaredConstructor().newInstance();
                init.registerPlugins(this);
            } catch (Exception e) {
                Log.e(TAG, "plugin init " + name + " failed: " + e);
            }
        }
    }

    public void registerPlugin(PluginNode node, IPlugin plugin) {
        synchronized (plugins) {
            List<IPlugin> list = plugins.get(node);
            if (list == null) {
                list = new ArrayList<IPlugin>();
                plugins.put(node, list);
            }
            list.add(plugin);
        }
    }

    /**
     * Runs every plugin registered for the node with the given arguments, on the calling thread.
     */
    public void callPlugin(PluginNode node, Object... args) {
        List<IPlugin> list;
        synchronized (plugins) {
            List<IPlugin> registered = plugins.get(node);
            if (registered == null) {
                return;
            }
            list = new ArrayList<IPlugin>(registered);
        }
        for (IPlugin plugin : list) {
            plugin.callPlugin(args);
        }
    }
}
