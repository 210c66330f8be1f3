package com.quicksdk.plugin;

public interface IPlugin {
    /**
     * Runs the plugin with the arguments its node passes (see PluginNode).
     */
    void callPlugin(Object... args);
}
