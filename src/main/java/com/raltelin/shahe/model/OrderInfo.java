/*
 * Holds one payment order as a game page describes it. Only gameId, payWayId and orderNo can be
 * changed through methods, so the box can fill those three in before the order goes on. Every
 * other field has a getter alone and keeps whatever value it arrived with.
 */
package com.raltelin.shahe.model;

/**
 * The order a game page asks to pay for (openPay). gameId, payWayId and orderNo are filled in by
 * the box.
 */
public class OrderInfo {
    /**
     * The amount is kept as text, so it is passed on exactly as the page wrote it, with no
     * rounding or number parsing here.
     */
    private String money;
    private String gameId;
    private String serverId;
    private String payWayId;
    private String roleId;
    private String roleName;
    private String account;
    private String serverName;
    private String productId;
    private String productName;
    private String productDec;
    private String newServerId;
    /**
     * Stays null until setOrderNo is called.
     */
    private String orderNo;

    public String getMoney() {
        return money;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getPayWayId() {
        return payWayId;
    }

    public void setPayWayId(String payWayId) {
        this.payWayId = payWayId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getAccount() {
        return account;
    }

    public String getServerName() {
        return serverName;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDec() {
        return productDec;
    }

    public String getNewServerId() {
        return newServerId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
