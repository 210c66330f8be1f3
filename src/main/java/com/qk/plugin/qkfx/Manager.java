/*
 * Registers the two qkfx plugins with the SDK plugin manager: SetGameRolePlugin on the
 * set-game-role node and AfterLogoutPlugin on the after-logout node.
 */
package com.qk.plugin.qkfx;

import android.util.Log;

import com.quicksdk.plugin.IPluginInit;
import com.quicksdk.plugin.PluginManager;
import com.quicksdk.plugin.PluginNode;

/**
 * <b>描述: </b> <br/>
 * 插件管理器<br/>
 * <br/>
 */
public class Manager implements IPluginInit {
	public static final String TAG = "plugin.qkfx";

	/*
	 * (non-Javadoc)
	 * @see com.quicksdk.plugin.IPluginInit#registerPlugins(com.quicksdk.plugin.
	 * PluginManager)
	 */
	public void registerPlugins(PluginManager manager) {
		Log.d(TAG, "registerPlugins");
		// Each registration creates a new instance, but AfterLogoutPlugin keeps its results in
		// static fields.
		manager.registerPlugin(PluginNode.SET_GAME_ROLE,
				new SetGameRolePlugin());
		manager.registerPlugin(PluginNode.AFTER_LOGOUT,
				new AfterLogoutPlugin());
	}

}
