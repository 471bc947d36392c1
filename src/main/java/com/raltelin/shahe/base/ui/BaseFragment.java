/*
 * Base fragment with the same lazily built loading popup and Rx helpers as BaseActivity, plus a
 * LazyInit hook. onViewCreated stores the root view in thisView and calls LazyInit right away
 * unless isLazyInit is already true. That flag lets subclasses such as ChildFragment defer the
 * call to a later callback.
 */
package com.raltelin.shahe.base.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.raltelin.shahe.base.util.RxLifecycleUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;

import com.uber.autodispose.AutoDisposeConverter;

import popup.LoadingPopup;

import io.reactivex.ObservableTransformer;

public class BaseFragment extends Fragment {
    public View thisView;
    public Boolean isLazyInit = false;
    public Boolean isLoaded = false;
    protected BasePopupView loadingView;

    /**
     * Empty hook for subclasses. It is called from onViewCreated, or later by subclasses that set
     * isLazyInit.
     */
    public void LazyInit() {
    }

    /**
     * 显示加载框
     */
    public void loadingShow() {
        if (loadingView == null) {
            PopupInfo popupInfo = new PopupInfo();
            popupInfo.isDismissOnBackPressed = popupInfo.isDismissOnTouchOutside = Boolean.FALSE;
            // requireActivity throws IllegalStateException if the fragment is not attached, so
            // this must only be called while the fragment is attached.
            LoadingPopup loadingPopup = new LoadingPopup(requireActivity());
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        thisView = view;
        if (!isLazyInit) {
            LazyInit();
        }
    }

    public <T> ObservableTransformer<T, T> obIoToMain() {
        return RxLifecycleUtils.obIoToMain();
    }

    public <T> AutoDisposeConverter<T> bindLifecycle() {
        return RxLifecycleUtils.bindLifecycle(this);
    }

}
