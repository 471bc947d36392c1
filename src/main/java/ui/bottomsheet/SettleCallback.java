/*
 * Window inset listener for a bottom sheet that, when enabled, adds the system window's bottom
 * inset to the sheet's bottom padding.
 */
package ui.bottomsheet;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.internal.ViewUtils;

public final class SettleCallback implements ViewUtils.OnApplyWindowInsetsListener {
	public final BottomSheetBehavior behavior;
	public final boolean paddingBottomSystemWindowInsets;

	public SettleCallback(BottomSheetBehavior behavior, boolean paddingBottomSystemWindowInsets) {
		this.behavior = behavior;
		this.paddingBottomSystemWindowInsets = paddingBottomSystemWindowInsets;
	}

	/**
	 * When paddingBottomSystemWindowInsets is set, pads the sheet's bottom by the system window
	 * inset, over its own padding.
	 */
	@Override
	public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding) {
		if (paddingBottomSystemWindowInsets) {
			// Example: an initial bottom padding of 16 and an inset of 48 give 64. The insets are
			// returned unconsumed, so other views still receive them.
			initialPadding.bottom += insets.getSystemWindowInsetBottom();
			initialPadding.applyToView(view);
		}
		return insets;
	}
}
