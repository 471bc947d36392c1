/*
 * Base activity that gives subclasses a lazily built, reusable loading popup, Rx helpers delegated
 * to RxLifecycleUtils, and full-screen bar handling. The popup is created on the first loadingShow
 * call and is then shown and hidden in place. onDestroy dismisses it if it is still visible. Each
 * onResume reapplies the immersive full-screen setup and hides both the status and navigation
 * bars.
 */
package com.raltelin.shahe.base.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.BarParams;
import com.gyf.immersionbar.ImmersionBar;
import com.raltelin.shahe.base.util.RxLifecycleUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;

import com.uber.autodispose.AutoDisposeConverter;

import popup.LoadingPopup;

import io.reactivex.ObservableTransformer;

public class BaseActivity extends AppCompatActivity {

    /**
     * Null until the first loadingShow call; after that the same popup instance is reused for the
     * rest of the activity's life.
     */
    protected BasePopupView loadingView;
    /**
     * 显示加载框
     */
    public void loadingShow() {
        if (loadingView == null) {
            PopupInfo popupInfo = new PopupInfo();
            // The chained assignment sets both flags to false, so the user cannot close the loader
            // with Back or by tapping outside; only loadingDismiss closes it.
            popupInfo.isDismissOnBackPressed = popupInfo.isDismissOnTouchOutside = Boolean.FALSE;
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
        if (null != loadingView && loadingView.isShow()) {
            loadingView.dismiss();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and closes a loader that is still showing when the activity
        // is destroyed.
        loadingDismiss();
    }

    public <T> ObservableTransformer<T, T> obIoToMain() {
        return RxLifecycleUtils.obIoToMain();
    }

    public <T> AutoDisposeConverter<T> bindLifecycle() {
        return RxLifecycleUtils.bindLifecycle(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        BarParams barParams = immersionBar.getBarParams();
        // A navigation bar color of 0 is fully transparent as an ARGB int. Full screen is set both
        // on the params and through the builder before init applies them.
        barParams.navigationBarColor = 0;
        barParams.fullScreen = true;
        immersionBar.fullScreen(true);
        immersionBar.hideBar(BarHide.FLAG_HIDE_BAR);
        immersionBar.init();
    }

    /** Hides the soft keyboard that the view holds; a null view does nothing. */
    public void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
