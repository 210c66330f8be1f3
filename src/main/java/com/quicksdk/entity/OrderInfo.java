/*
 * A plain bean for one purchase: the game's own order id, the goods, count and prices, a callback
 * address and free-form extras. Payment sends it with the role to the server to create an order,
 * then to the channel's pay. If the order fails, Payment reports the failure using cpOrderID.
 */
package com.quicksdk.entity;

/**
 * One purchase as the game describes it.
 */
public class OrderInfo {
    private String cpOrderID;
    private String goodsID;
    private String goodsName;
    private String goodsDesc;
    /**
     * This field has a setter but no getter in this class.
     */
    private String quantifier;
    /**
     * count, price and amount are separate fields, and nothing here keeps them consistent. For
     * example, price 6.0 and count 2 are not turned into amount 12.0.
     */
    private int count;
    /**
     * Stored as doubles, so a price like 0.1 is held as a binary fraction and may not be exact.
     */
    private double price;
    private double amount;
    private String callbackUrl;
    private String extrasParams;

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setQuantifier(String quantifier) {
        this.quantifier = quantifier;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }
}
