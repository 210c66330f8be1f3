package com.quicksdk;

import com.quicksdk.apiadapter.twppsgoogle.ChannelApplication;
import com.quicksdk.plugin.PluginManager;
import com.quicksdk.track.Track;
import com.quicksdk.utility.AppConfig;

/**
 * The game's application class extends this one. onCreate loads the settings, registers the
 * plugins named by the setting plugin_inits, starts tracking and lets the channel set itself up.
 */
public class QuickSdkApplication extends ChannelApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.getInstance().load(this);
        PluginManager.getInstance().loadPluginInits(AppConfig.getInstance().getConfigValue("plugin_inits"));
        Track.getInstance().onApplicationCreate(this);
        QuickSDK.adapters().adtActivity().onApplicationInit(this);
    }
}
