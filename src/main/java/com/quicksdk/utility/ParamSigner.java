package com.quicksdk.utility;

import android.content.Context;

import com.quicksdk.constant.Constant;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the json_data and sign fields of an API request.
 */
public class ParamSigner {

    /**
     * The params as a JSON object, its UTF-8 bytes XORed with the UTF-8 bytes of Constant.APP_KEY
     * (repeating), then Base64 encoded.
     */
    public static String encryptParams(Context context, Map<String, Object> params) {
        byte[] data = new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8);
        byte[] key = Constant.APP_KEY.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return DataEncoder.encode(data);
    }

    /**
     * Lowercase hex MD5 of "k1=v1&k2=v2..." (keys sorted, a null value as "") followed by
     * Constant.APP_KEY.
     */
    public static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        text.append(Constant.APP_KEY);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
