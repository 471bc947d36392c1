package ui.bottomsheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import shape.ShapedDrawable;

public final class ShapeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	public final BottomSheetBehavior behavior;

	public ShapeUpdateListener(BottomSheetBehavior behavior) {
		this.behavior = behavior;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float value = (float) animation.getAnimatedValue();
		ShapedDrawable materialShapeDrawable = behavior.i;
		// Does nothing when no drawable is set.
		if (materialShapeDrawable != null) {
			ShapedDrawable.DrawableState state = materialShapeDrawable.drawableState;
			// Redraws only when the value changes. The path is marked dirty so it is rebuilt
			// before the redraw.
			if (state.interpolation != value) {
				state.interpolation = value;
				materialShapeDrawable.pathDirty = true;
				materialShapeDrawable.invalidateSelf();
			}
		}
	}
}
