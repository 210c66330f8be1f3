/*
 * Holds fixed SDK settings: version, platform id, debug switch, storage names and the app key.
 */
package com.quicksdk.constant;

public class Constant {
    public static final String VERSION = "2.0.0";
    public static final int PLATFORM_ID = 1;
    public static final boolean DEBUG_MODE = false;
    public static final String STORAGE_NAMESPACE = "com_quicksdk";
    public static final String DEVICE_ID_KEY = "device_id";
    public static final String APP_KEY = "YOUR_APP_KEY_HEX";
}
