/*
 * Checks three bottom-sheet helpers against a bare BottomSheetBehavior and a plain View under
 * Robolectric. StateClickListener's perform sets the behavior's state and reports true,
 * ShapeUpdateListener copies an animator's value into the interpolation of the sheet's
 * MaterialShapeDrawable background, and SettleCallback's insets handler adds the bottom system
 * inset to the sheet's saved bottom padding.
 */
package ui.bottomsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.shape.MaterialShapeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bottom-sheet pieces do what BottomSheetBehavior's own listeners do. */
@RunWith(RobolectricTestRunner.class)
public class BottomSheetFragmentsTest {
    private final BottomSheetBehavior<View> behavior = new BottomSheetBehavior<>();
    private final View sheet = new View(RuntimeEnvironment.getApplication());

    @Test
    public void stateCommandSetsState() {
        assertTrue(new StateClickListener(behavior, BottomSheetBehavior.STATE_EXPANDED).perform(sheet, null));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.getState());
    }

    @Test
    public void shapeAnimationSetsSheetInterpolation() {
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(-1, -1);
        // The behavior is attached through the sheet's CoordinatorLayout params, as it would be in
        // a real sheet layout.
        params.setBehavior(behavior);
        sheet.setLayoutParams(params);
        MaterialShapeDrawable shape = new MaterialShapeDrawable();
        sheet.setBackground(shape);
        // Both ends are 0.25, so the animated value is 0.25 at any fraction; the assertion then
        // shows the listener copies the value, not the fraction 0.5.
        ValueAnimator animator = ValueAnimator.ofFloat(0.25f, 0.25f);
        animator.setCurrentFraction(0.5f);
        new ShapeUpdateListener(sheet).onAnimationUpdate(animator);
        assertEquals(0.25f, shape.getInterpolation(), 0f);
    }

    @Test
    public void insetsPadSheetBottom() {
        sheet.setPadding(1, 2, 3, 4);
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(0, 0, 0, 48)).build();
        // Expected bottom padding: 4 from the saved RelativePadding plus the 48-pixel bottom inset
        // gives 52.
        new SettleCallback(behavior, true).onApplyWindowInsets(sheet, insets, new ViewUtils.RelativePadding(1, 2, 3, 4));
        assertEquals(52, sheet.getPaddingBottom());
    }
}
