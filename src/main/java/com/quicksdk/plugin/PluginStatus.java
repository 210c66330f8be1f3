/*
 * Logout outcome values, with one constant for success and one for failure.
 */
package com.quicksdk.plugin;

public enum PluginStatus {
    LOGOUT_SUCCESS,
    LOGOUT_FAILED
}
