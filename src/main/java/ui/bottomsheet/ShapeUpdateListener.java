/*
 * Drives the sheet background's shape interpolation from an animator, so a MaterialShapeDrawable
 * background morphs as the animation runs; other backgrounds are left alone.
 */
package ui.bottomsheet;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.shape.MaterialShapeDrawable;

public final class ShapeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	public final BottomSheetBehavior behavior;
	/** The sheet: its behavior lays its shape drawable out as the sheet's background. */
	public final View sheet;

	public ShapeUpdateListener(View sheet) {
		// BottomSheetBehavior.from throws IllegalArgumentException unless the sheet is a
		// CoordinatorLayout child with a BottomSheetBehavior.
		this.behavior = BottomSheetBehavior.from(sheet);
		this.sheet = sheet;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The animator must produce Float values; any other type fails this cast.
		float value = (float) animation.getAnimatedValue();
		Drawable background = sheet.getBackground();
		if (background instanceof MaterialShapeDrawable) {
			((MaterialShapeDrawable) background).setInterpolation(value);
		}
	}
}
