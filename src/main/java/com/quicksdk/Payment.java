/*
 * Starts a purchase for the game. The signed-in user's uid, name and token go to the server
 * together with the order, the role and the channel's extra parameters. The returned order id is
 * then handed to the channel's pay. Failures are reported once, either to the pay notifier or to
 * the log.
 */
package com.quicksdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.net.ApiResult;
import com.quicksdk.net.Connect;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.wrap.PayNotifierWrap;

import org.json.JSONObject;

public class Payment {
    private static final String TAG = "quicksdk payment";
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    /**
     * Creates the order with the server off the UI thread, then starts the channel's payment with
     * the new order id on the UI thread. A failed order reaches the pay notifier's onFailed on the
     * main thread.
     */
    public void pay(final Activity activity, final OrderInfo order, final GameRoleInfo role) {
        // The wrapper gets the order and role before the order request starts; with no pay
        // notifier set, nothing is recorded.
        PayNotifierWrap wrap = QuickSDK.getInstance().getPayNotifierWrap();
        if (wrap != null) {
            wrap.setOrderInfo(order);
            wrap.setRoleInfo(role);
        }
        final IPayAdapter payAdapter = QuickSDK.adapters().adtPay();
        // The user is read once on the calling thread. When nobody is signed in, empty strings go
        // to the server in place of uid, name and token.
        final UserInfo user = User.getInstance().getUserInfo(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    final String payParams = payAdapter.getPayParams();
                    ApiResult<JSONObject> result = Connect.getInstance().getApiRequest().orderPay(activity,
                            user == null ? "" : user.getUID(), user == null ? "" : user.getUserName(), user == null ? "" : user.getToken(),
                            order, role, payParams);
                    if (result.getStatus()) {
                        // optString gives "" when data has no order_id, and the channel's pay
                        // still runs with that empty id.
                        final String orderId = result.getData().optString("order_id");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                payAdapter.pay(activity, orderId, payParams, order, role);
                            }
                        });
                        // Returning here keeps the failure report below from also running after a
                        // success.
                        return;
                    }
                    message = result.getMessage();
                } catch (Exception e) {
                    Log.e(TAG, "orderPay failed: " + e);
                    // getMessage may be null, and that null is passed on as the failure text.
                    message = e.getMessage();
                }
                // Copied into a final local because the anonymous Runnable can only capture
                // effectively final variables, and message is assigned on two paths.
                final String failure = message;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        PayNotifier notifier = QuickSDK.getInstance().getPayNotifier();
                        if (notifier != null) {
                            // The notifier here is the PayNotifierWrap. It gets the game's
                            // cpOrderID, the failure text and an empty third argument.
                            notifier.onFailed(order.getCpOrderID(), failure, "");
                        } else {
                            Log.e(TAG, "pay failed: " + failure);
                        }
                    }
                });
            }
        }).start();
    }
}
