package com.raltelin.shahe.ui.game;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;

import kotlinx.coroutines.scheduling.g_2;

import app.game2.CacheStore;
import installsdk.model.InstallData;

/**
 * Saves the install bind data only when it is non-empty; otherwise any stored value is left
 * untouched.
 */
public final class InstallListener extends g_2 {
    @Override
    public final void f(InstallData appData) {
        if (!StringUtils.isEmpty(appData.bindData)) {
            LogUtils.d("installAdapter:" + appData.bindData);
            CacheStore.put("openInstallBindData", appData.bindData);
        }
    }
}
