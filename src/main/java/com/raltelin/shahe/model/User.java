package com.raltelin.shahe.model;

/**
 * The box user, as the login page hands it over and CacheStore keeps it.
 */
public class User {
    private String id;
    private String phone;
    private String mobile;
    private String realName;
    private String identify;
    private String token;

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdentify() {
        return identify;
    }

    public String getToken() {
        return token;
    }
}
