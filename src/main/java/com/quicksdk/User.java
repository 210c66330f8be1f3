package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.plugin.PluginManager;
import com.quicksdk.plugin.PluginNode;
import com.quicksdk.plugin.PluginStatus;
import com.quicksdk.track.Track;

/**
 * Sign-in, sign-out and role reporting through the channel's user adapter.
 */
public class User {
    private static final User instance = new User();

    private Activity logoutActivity;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        QuickSDK.adapters().adtUser().login(activity);
    }

    /**
     * The channel reports the outcome through QuickSDK's logout notifier, which first runs the
     * AFTER_LOGOUT plugins with this activity.
     */
    public void logout(Activity activity) {
        logoutActivity = activity;
        QuickSDK.adapters().adtUser().logout(activity);
    }

    void afterLogout(PluginStatus status) {
        PluginManager.getInstance().callPlugin(PluginNode.AFTER_LOGOUT, logoutActivity, status);
    }

    public boolean isLogin(Activity activity) {
        return getUserInfo(activity) != null;
    }

    /**
     * The signed-in user, or null.
     */
    public UserInfo getUserInfo(Activity activity) {
        return QuickSDK.adapters().adtUser().getUserInfo(activity);
    }

    /**
     * Tells the channel, tracking and the SET_GAME_ROLE plugins (Activity, GameRoleInfo, Boolean).
     */
    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        QuickSDK.adapters().adtUser().setGameRoleInfo(activity, roleInfo, isCreateRole);
        Track.getInstance().TrackUserInfo(roleInfo, isCreateRole);
        PluginManager.getInstance().callPlugin(PluginNode.SET_GAME_ROLE, activity, roleInfo, isCreateRole);
    }
}
