package com.raltelin.shahe.model;

/**
 * App version on the server: a newer versionCode with a url offers the update; forceUpdate 1 hides
 * the cancel button.
 */
public class AppVersion {
    public int versionCode;
    public String url;
    public String version;
    public String describe;
    public int forceUpdate;
}
