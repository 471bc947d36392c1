/*
 * Fragment that moves LazyInit from view creation to onResume and then calls initData, repeating
 * both on every resume while isLoaded stays false.
 */
package com.raltelin.shahe.base.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;

public class ChildFragment extends BaseFragment {

    @Override
    public void onResume() {
        isLazyInit = false;
        super.onResume();
        LogUtils.log(LogUtils.W, "", "onResume");
            if (!isLazyInit && !isLoaded) {
                LazyInit();
                initData();
            }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Set before super so BaseFragment skips its immediate LazyInit call.
        isLazyInit = true;
        super.onViewCreated(view, savedInstanceState);
    }

    public void initData(){}
}
