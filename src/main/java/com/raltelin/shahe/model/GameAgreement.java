/*
 * Gson-mapped agreement record: the JSON keys "user" and "privacy" fill userURL and privacyURL,
 * while id and version map by their own names. It has plain accessors and no checks.
 */
package com.raltelin.shahe.model;

import com.google.gson.annotations.SerializedName;

public class GameAgreement {
    private String id;
    @SerializedName("user")
    private String userURL;
    @SerializedName("privacy")
    private String privacyURL;
    private String version;

    public String getId() {
        return id;
    }

    public String getPrivacyURL() {
        return privacyURL;
    }

    public String getUserURL() {
        return userURL;
    }

    public String getVersion() {
        return version;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPrivacyURL(String privacyURL) {
        this.privacyURL = privacyURL;
    }

    public void setUserURL(String userURL) {
        this.userURL = userURL;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
