/*
 * Receives install data from the install SDK and, when it carries non-empty bindData, logs it and
 * stores it in CacheStore under the key "openInstallBindData".
 */
package com.raltelin.shahe.ui.game;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;

import installsdk.InstallAdapter;

import app.game2.CacheStore;
import installsdk.model.InstallData;

public final class InstallListener extends InstallAdapter {
    @Override
    public final void onInstall(InstallData appData) {
        if (appData != null && !StringUtils.isEmpty(appData.bindData)) {
            LogUtils.d("installAdapter:" + appData.bindData);
            CacheStore.putCache("openInstallBindData", appData.bindData);
        }
    }
}
