/*
 * Builds and sends the SDK's server API calls: init, login check, role update, order creation,
 * payment and coin check. Each call packs its arguments into a map, turns it into json_data with
 * ParamSigner.encryptParams, signs product_code with json_data, and posts sign, product_code and
 * json_data through requestWithFailover. That method walks the shared apiServers list from
 * currentServerIndex, so getApiServer must fill the list before any request. A successful server
 * becomes the starting point for the next call, and if every server fails the last error is
 * thrown.
 */
package com.quicksdk.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.utility.AppConfig;
import com.quicksdk.utility.DataEncoder;
import com.quicksdk.utility.DeviceInfo;
import com.quicksdk.utility.ParamSigner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 定义客户端与服务端交互的API详情
 */
public class ApiRequest {
    private final String appTag = "quicksdk apirequest";
    /**
     * Used by requestWithFailover for every API call; getApiServer uses its own client instead.
     */
    protected HttpClient2 httpClient = new HttpClient2();

    /**
     * Index of the server that last answered, where the next request starts; requestWithFailover
     * keeps it below apiServers.size() and getApiServer resets it to 0.
     */
    private int currentServerIndex = 0;
    
    /**
     * Fetched servers come first, configured ones after them; the list must be non-empty before a
     * request, since requestWithFailover takes indices modulo its size.
     */
    private List<String> apiServers = new ArrayList<String>();

    public ApiRequest() {
    }

    
    /**
     * Tries each server once, appending api to its base URL, and stops at the first execute that
     * does not throw. With an empty list the first modulo divides by zero and an
     * ArithmeticException escapes, since that line is outside the try.
     */
    private HttpResponse2 requestWithFailover(String api, RequestParam[] params) throws Exception {
    	int start = currentServerIndex;
        boolean isError = true;
        Exception exception = null;
        HttpResponse2 response = null;
        // The loop ends once index has moved past the start and wrapped back to it: with 3 servers
        // and start 2 it tries 2, 3 and 4 (servers 2, 0, 1) and stops at 5, because 5 % 3 == 2. On
        // the first pass index equals the start, so the first server is always tried.
        for (int index = start; !(index != currentServerIndex && index % apiServers.size() == currentServerIndex); index++) {
            String url = apiServers.get(index % apiServers.size()) + api;
            try {
                response = httpClient.execute(url, params);
                isError = false;
            } catch (Exception e) {
                // Only the latest failure is kept; earlier ones are dropped.
                exception = e;
            }
            if (isError == false) {
                // keep the index within the list so the wrap-around check can end the next loop
                currentServerIndex = index % apiServers.size();
                break;
            }
        }
        if (isError == true) {
            // The last server's exception is rethrown wrapped in a plain Exception.
            throw new Exception(exception);
        }
        return response;
    }

    public ApiResult<JSONObject> checkCoins(Context context, String openId, String openkey, String payToken, String appId, String ts, String pf, String pfkey, String zoneId)
            throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("openid", openId);
        params.put("openkey", openkey);
        params.put("pay_token", payToken);
        params.put("appid", appId);
        params.put("ts", ts);
        params.put("pf", pf);
        params.put("pfkey", pfkey);
        params.put("zoneid", zoneId);

        // The map goes through encryptParams first, and the signature covers product_code and the
        // resulting json_data, so both must be sent exactly as signed.
        String json_data = ParamSigner.encryptParams(context, params);
        String product_code = AppConfig.getInstance().getProductCode();
        HashMap<String, String> signParams = new HashMap<String, String>();
        signParams.put("product_code", product_code);
        signParams.put("json_data", json_data);
        String signature = ParamSigner.sign(signParams);

        String api = "/v1/order/checkCoins";

        HttpResponse2 response = requestWithFailover(api, new RequestParam[] { new RequestParam("sign", signature), new RequestParam("product_code", product_code),
                new RequestParam("json_data", json_data) });
        // This method does no status check: server failures arrive as the exception from
        // requestWithFailover, and any response is wrapped as it is.
        return new ApiResult<JSONObject>(response);
    }

    public ApiResult<JSONObject> checkLogin(Context context, String uid, String username, String token) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("user_name", username);
        params.put("token", token);

        String json_data = ParamSigner.encryptParams(context, params);
        String product_code = AppConfig.getInstance().getProductCode();
        HashMap<String, String> signParams = new HashMap<String, String>();
        signParams.put("product_code", product_code);
        signParams.put("json_data", json_data);
        String signature = ParamSigner.sign(signParams);

        String api = "/v2/users/checkLogin";

        HttpResponse2 response = requestWithFailover(api, new RequestParam[] { new RequestParam("sign", signature), new RequestParam("product_code", product_code),
                new RequestParam("json_data", json_data) });

        return new ApiResult<JSONObject>(response);
    }

    /**
     * Rebuilds apiServers from the configured list, then, if the server IP config URL starts with
     * "http", puts the servers from a JSON array fetched there in front of them. A fetch or parse
     * error is logged and not thrown, and servers inserted before the error stay in the list.
     */
    public void getApiServer(Context context) {

    	this.apiServers.clear();
    	this.apiServers.addAll(AppConfig.getInstance().getAPIServers());
    	// the old index points into the old list: start the new one at its first server
    	this.currentServerIndex = 0;

        // A separate client from the field, configured with default headers for this one fetch.
        HttpClient2 httpClient = new HttpClient2();
        httpClient.configure();
        httpClient.useDefaultHeaders();
        
    	String serverIPConfigURL = AppConfig.getInstance().getServerIPConfigURL();
        
        if (!TextUtils.isEmpty(serverIPConfigURL) && serverIPConfigURL.startsWith("http")) {
            // The file name joins product code and channel type, e.g. "p1" and 3 give "p1-3.html".
            String path = AppConfig.getInstance().getProductCode() + "-" + AppConfig.getInstance().getChannelType() + ".html";
            String url = serverIPConfigURL + "/" + path;
            try {
                HttpResponse2 response = httpClient.fetch(url);
                JSONArray serverList = response.toJsonArray();
                // Inserting from last to first at index 0 keeps the fetched order ahead of
                // configured servers: configured [C] and fetched [A, B] give [B, C], then [A, B,
                // C].
                for (int i = serverList.length() - 1; i >= 0; i--) {
                    this.apiServers.add(0, serverList.getString(i));
                }

            } catch (Exception e) {
                Log.e(appTag, "get api server list error:");
                e.printStackTrace();
            }
        }
    }

    public ApiResult<JSONObject> init(Context context) throws Exception {

        DeviceInfo deviceInfo = DeviceInfo.from(context);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("os_language", deviceInfo.getOsLanguage());
        params.put("country_code", deviceInfo.getCountryCode());
        params.put("ismobiledevice", deviceInfo.isMobileDevice());
        params.put("imei", deviceInfo.getImei());
        params.put("imsi", deviceInfo.getImsi());
        params.put("wifimac", deviceInfo.getWifiMac());
        params.put("bluetooth_mac", deviceInfo.getBluetoothMac());
        // push_token is always sent empty.
        params.put("push_token", "");
        params.put("is_jailbroken", deviceInfo.isJailbroken());

        String json_data = ParamSigner.encryptParams(context, params);
        String product_code = AppConfig.getInstance().getProductCode();
        HashMap<String, String> signParams = new HashMap<String, String>();
        signParams.put("product_code", product_code);
        signParams.put("json_data", json_data);
        String signature = ParamSigner.sign(signParams);

        String api = "/v1/api/init";

        HttpResponse2 response = requestWithFailover(api, new RequestParam[] { new RequestParam("sign", signature), new RequestParam("product_code", product_code),
                 new RequestParam("json_data", json_data) });
        return new ApiResult<JSONObject>(response);
    }

    public ApiResult<JSONObject> orderPay(Context context, String uid, String username, String token, OrderInfo order, GameRoleInfo role, String payParams)
            throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("user_name", username);
        params.put("token", token);
        params.put("goods_id", order.getGoodsID());
        params.put("goods_name", order.getGoodsName());
        params.put("goods_desc", order.getGoodsDesc());
        params.put("cp_order_id", order.getCpOrderID());
        params.put("price", order.getPrice());
        params.put("count", order.getCount());
        params.put("amount", order.getAmount());
        params.put("callback_url", order.getCallbackUrl());
        params.put("extras_params", order.getExtrasParams());

        // Role fields are sent as one JSON string through DataEncoder, nested inside json_data,
        // not as separate fields as updateGameRoleInfo sends them.
        JSONObject gameRoleInfo = new JSONObject();
        gameRoleInfo.put("server_name", role.getServerName());
        gameRoleInfo.put("game_role_name", role.getGameRoleName());
        gameRoleInfo.put("game_role_id", role.getGameRoleID());
        gameRoleInfo.put("game_role_balance", role.getGameBalance());
        gameRoleInfo.put("vip_level", role.getVipLevel());
        gameRoleInfo.put("game_role_level", role.getGameRoleLevel());
        gameRoleInfo.put("party_name", role.getPartyName());
        // getBytes() uses the platform's default charset.
        params.put("game_role_info", DataEncoder.encode(gameRoleInfo.toString().getBytes()));
        params.put("pay_params", payParams);

        String json_data = ParamSigner.encryptParams(context, params);
        String product_code = AppConfig.getInstance().getProductCode();
        HashMap<String, String> signParams = new HashMap<String, String>();
        signParams.put("product_code", product_code);
        signParams.put("json_data", json_data);
        String signature = ParamSigner.sign(signParams);

        String api = "/v1/order/orderpay";

        HttpResponse2 response = requestWithFailover(api, new RequestParam[] { new RequestParam("sign", signature), new RequestParam("product_code", product_code),
                new RequestParam("json_data", json_data) });
        return new ApiResult<JSONObject>(response);
    }

    public ApiResult<JSONObject> tencentPay(Context context, String orderId) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Only order_id is sent; none of the user or role fields that orderPay sends are part of
        // this request.
        params.put("order_id", orderId);

        String json_data = ParamSigner.encryptParams(context, params);
        String product_code = AppConfig.getInstance().getProductCode();
        HashMap<String, String> signParams = new HashMap<String, String>();
        signParams.put("product_code", product_code);
        signParams.put("json_data", json_data);
        String signature = ParamSigner.sign(signParams);

        String api = "/v1/order/pay";

        HttpResponse2 response = requestWithFailover(api, new RequestParam[] { new RequestParam("sign", signature), new RequestParam("product_code", product_code),
                new RequestParam("json_data", json_data) });
        return new ApiResult<JSONObject>(response);
    }

    public ApiResult<JSONObject> updateGameRoleInfo(Context context, String uid, String username, String token, GameRoleInfo role) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("user_name", username);
        params.put("token", token);
        // Role fields sit flat beside uid, user_name and token here, each as its own entry in
        // json_data.
        params.put("server_name", role.getServerName());
        params.put("game_role_name", role.getGameRoleName());
        params.put("game_role_id", role.getGameRoleID());
        params.put("game_role_balance", role.getGameBalance());
        params.put("vip_level", role.getVipLevel());
        params.put("game_role_level", role.getGameRoleLevel());
        params.put("party_name", role.getPartyName());

        String json_data = ParamSigner.encryptParams(context, params);
        String product_code = AppConfig.getInstance().getProductCode();
        HashMap<String, String> signParams = new HashMap<String, String>();
        signParams.put("product_code", product_code);
        signParams.put("json_data", json_data);
        String signature = ParamSigner.sign(signParams);

        String api = "/v1/users/updateGameRoleInfo";

        HttpResponse2 response = requestWithFailover(api, new RequestParam[] { new RequestParam("sign", signature), new RequestParam("product_code", product_code),
                new RequestParam("json_data", json_data) });
        return new ApiResult<JSONObject>(response);
    }

}
