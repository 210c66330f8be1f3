package com.quicksdk.plugin;

/**
 * The points where plugins run.
 */
public enum PluginNode {
    /** After a role is set; arguments (Activity, GameRoleInfo, Boolean isCreate). */
    SET_GAME_ROLE,
    /** After a logout; arguments (Activity, PluginStatus). */
    AFTER_LOGOUT
}
