/*
 * Accessibility action that moves a bottom sheet to one fixed state when performed.
 */
package ui.bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.view.accessibility.AccessibilityViewCommand;

public final class StateClickListener implements AccessibilityViewCommand {
	public final BottomSheetBehavior behavior;
	public final int state;

	public StateClickListener(BottomSheetBehavior behavior, int state) {
		this.behavior = behavior;
		this.state = state;
	}

	@Override
	public boolean perform(View child, CommandArguments arguments) {
		behavior.setState(state);
		// Always reports the action as handled, whatever state the sheet was in.
		return true;
	}
}
