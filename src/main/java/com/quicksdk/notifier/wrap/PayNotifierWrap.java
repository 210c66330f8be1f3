/*
 * Wraps the game's own PayNotifier and passes cancel, failure and success callbacks to it
 * unchanged. Only on success, and after the game has been told, it also reports the payment to
 * Track. The report uses the order and role stored through the setters, so those should be set
 * before a success can arrive.
 */
package com.quicksdk.notifier.wrap;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.track.Track;

public class PayNotifierWrap implements PayNotifier {
    private PayNotifier notifier;
    private OrderInfo orderInfo;
    private GameRoleInfo roleInfo;

    public PayNotifierWrap(PayNotifier notifier){
        this.notifier = notifier;
    }

    @Override
    public void onCancel(String msg) {
        notifier.onCancel(msg);
    }

    @Override
    public void onFailed(String orderId, String productId, String err) {
        notifier.onFailed(orderId, productId, err);
    }

    @Override
    public void onSuccess(String orderId, String productId, String msg) {
        notifier.onSuccess(orderId, productId, msg);
        // If a setter was never called, that value reaches the tracking adapters as null.
        Track.getInstance().TrackPayment(orderInfo, roleInfo);
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setRoleInfo(GameRoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }
}
