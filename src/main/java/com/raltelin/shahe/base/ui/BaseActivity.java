package com.raltelin.shahe.base.ui;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.BarParams;
import com.gyf.immersionbar.ImmersionBar;
import com.raltelin.shahe.base.util.RxLifecycleUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;

import lifecycle.LifecycleConverter;

import popup.LoadingPopup;

import stream.StreamTransformer;

public class BaseActivity extends AppCompatActivity {

    protected BasePopupView loadingView;
    /**
     * 显示加载框
     */
    public void loadingShow() {
        // The popup is built once, on the first call, and reused by every later call;
        // loadingDismiss only hides it.
        if (loadingView == null) {
            PopupInfo popupInfo = new PopupInfo();
            popupInfo.a = popupInfo.b = Boolean.FALSE;
            LoadingPopup loadingPopup = new LoadingPopup(this);
            loadingPopup.text = null;
            loadingPopup.popupInfo = popupInfo;
            loadingView = loadingPopup;
        }
        loadingView.show();
    }
    /**
     * 隐藏加载框
     */
    public void loadingDismiss() {
        // Does nothing if loadingShow was never called or the popup is already hidden, so it may
        // be called any number of times.
        if (null != loadingView && loadingView.isShow()) {
            loadingView.dismiss();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides a loading popup that is still showing when the activity goes away.
        loadingDismiss();
    }

    public <T> StreamTransformer<T, T> obITM() {
        return RxLifecycleUtils.obITM();
    }

    public <T> LifecycleConverter<T> bindLifecycle() {
        return RxLifecycleUtils.bindLifecycle(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bar settings are reapplied on every resume, not only when the activity is created.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        BarParams barParams = immersionBar.o;
        barParams.h = 0;
        barParams.k = true;
        immersionBar.o.k = true;
        immersionBar.d();
        immersionBar.e();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
