package com.raltelin.shahe.model;

/**
 * Version and download url of the shared codeforapp.js.
 */
public class GameJsVersion {
    private int version;
    private String url;

    public int getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
