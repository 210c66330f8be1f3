package com.quicksdk.plugin;

/**
 * Named in the setting plugin_inits and created by reflection, so it needs a public no-argument
 * constructor.
 */
public interface IPluginInit {
    void registerPlugins(PluginManager manager);
}
