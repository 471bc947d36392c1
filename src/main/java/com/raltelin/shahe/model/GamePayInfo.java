/*
 * Gson-mapped payment details: the JSON key "url" fills payUrl, while payType and orderNumber map
 * by name. It has only getters and setters, with no checks on the values.
 */
package com.raltelin.shahe.model;

import com.google.gson.annotations.SerializedName;

public class GamePayInfo {
    private String payType;
    private String orderNumber;
    @SerializedName("url")
    private String payUrl;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPayType() {
        return payType;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
}
