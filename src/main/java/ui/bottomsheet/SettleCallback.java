package ui.bottomsheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.internal.o;

public final class SettleCallback implements o.a_2 {
	public final BottomSheetBehavior behavior;
	public final boolean enabled;

	public SettleCallback(BottomSheetBehavior behavior, boolean paddingBottomSystemWindowInsets) {
		this.behavior = behavior;
		// The paddingBottomSystemWindowInsets argument is kept as enabled.
		this.enabled = paddingBottomSystemWindowInsets;
	}
}
