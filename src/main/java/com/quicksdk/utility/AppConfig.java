/*
 * Holds the SDK settings as string properties loaded from an asset, with typed getters for known
 * keys. getInstance always returns the single instance made by the holder class. Call load before
 * the getters so they return file values; a failed load is only logged and leaves the values
 * already present. The setters change the in-memory values only and write nothing back.
 */
package com.quicksdk.utility;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The SDK's settings, read from the asset quicksdk_config.properties when the application starts.
 */
public class AppConfig {
    public static final String CONFIG_FILE = "quicksdk_config.properties";

    private final Properties values = new Properties();

    private static class AppConfigHolder {
        /**
         * Created on the first getInstance call; class initialization makes that creation happen
         * once even across threads.
         */
        static AppConfig instance = new AppConfig();
    }

    public static AppConfig getInstance() {
        return AppConfigHolder.instance;
    }

    public void load(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            // Reads through a UTF-8 reader, so non-ASCII values load intact. It adds to the
            // existing values without clearing them.
            values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e("quicksdk appconfig", "can not read " + CONFIG_FILE + ": " + e);
        }
    }

    public String getConfigValue(String key) {
        return values.getProperty(key);
    }

    public void setConfigValue(String key, String value) {
        values.setProperty(key, value);
    }

    public String getProductCode() {
        return getConfigValue("product_code");
    }

    public void setProductCode(String productCode) {
        setConfigValue("product_code", productCode);
    }

    public String getProductKey() {
        return getConfigValue("product_key");
    }

    public void setProductKey(String productKey) {
        setConfigValue("product_key", productKey);
    }

    public int getChannelType() {
        // A missing key reads as "0", giving 0; a value that is not a whole number throws
        // NumberFormatException.
        return Integer.parseInt(values.getProperty("channel_type", "0").trim());
    }

    public List<String> getAPIServers() {
        List<String> servers = new ArrayList<String>();
        // A value such as "a.com, ,b.com" gives [a.com, b.com]; a missing key gives an empty list.
        for (String server : values.getProperty("api_servers", "").split(",")) {
            if (!server.trim().isEmpty()) {
                servers.add(server.trim());
            }
        }
        return servers;
    }

    public String getServerIPConfigURL() {
        return getConfigValue("server_ip_config_url");
    }
}
