package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Stand-in for XPopup's CenterPopupView (com.github.li-xiaojun:XPopup, not served): the layout
 * of getImplLayoutId in the middle of the screen, sized by getPopupWidth/Height and capped by
 * getMaxWidth/Height.
 */
public class CenterPopupView extends BasePopupView {

    public CenterPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        FrameLayout container = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(limit(widthMeasureSpec, getPopupWidth(), getMaxWidth()),
                        limit(heightMeasureSpec, getPopupHeight(), getMaxHeight()));
            }
        };
        LayoutInflater.from(getContext()).inflate(getImplLayoutId(), container, true);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private static int limit(int measureSpec, int size, int max) {
        int available = MeasureSpec.getSize(measureSpec);
        if (size > 0) {
            available = Math.min(available, size);
        }
        if (max > 0) {
            available = Math.min(available, max);
        }
        return MeasureSpec.makeMeasureSpec(available, size > 0 ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }
}
