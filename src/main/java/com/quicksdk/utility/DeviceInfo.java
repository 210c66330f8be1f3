package com.quicksdk.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.quicksdk.constant.Constant;

import java.util.Locale;
import java.util.UUID;

/**
 * The device details sent with the init request. The device id is a random UUID made on first use
 * and kept in SharedPreferences; nothing here needs a permission.
 */
public class DeviceInfo {
    private final String deviceId;

    private DeviceInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public static DeviceInfo from(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(Constant.STORAGE_NAMESPACE, Context.MODE_PRIVATE);
        String id = prefs.getString(Constant.DEVICE_ID_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(Constant.DEVICE_ID_KEY, id).commit();
        }
        return new DeviceInfo(id);
    }

    public String getOsLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public boolean isMobileDevice() {
        return true;
    }

    public String getImei() {
        return deviceId;
    }

    public String getImsi() {
        return "";
    }

    public String getWifiMac() {
        return "";
    }

    public String getBluetoothMac() {
        return "";
    }

    public boolean isJailbroken() {
        return false;
    }
}
