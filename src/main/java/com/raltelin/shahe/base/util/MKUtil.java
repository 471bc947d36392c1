package com.raltelin.shahe.base.util;

import com.blankj.utilcode.util.Utils;
import com.tencent.mmkv.MMKV;

/**
 * Holds the app's key-value store (MMKV), set up on first use.
 */
public final class MKUtil {
    private static MKUtil instance;
    private final MMKV mkv;

    private MKUtil() {
        MMKV.initialize(Utils.getApp());
        mkv = MMKV.defaultMMKV();
    }

    public static synchronized MKUtil getInstance() {
        if (instance == null) {
            instance = new MKUtil();
        }
        return instance;
    }

    public MMKV getMkv() {
        return mkv;
    }
}
