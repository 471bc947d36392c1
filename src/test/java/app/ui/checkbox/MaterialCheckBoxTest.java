/*
 * Builds the project's MaterialCheckBox and the Material Components checkbox from the same themed
 * context and attributes. It then requires both to read useMaterialThemeColors as true and, once
 * theme colours are on, to give the same button tint for every state set that the project class
 * lists.
 */
package app.ui.checkbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.jy.b_100725_x.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The checkbox reads its attributes and tints its states as Material's MaterialCheckBox does. */
@RunWith(RobolectricTestRunner.class)
public class MaterialCheckBoxTest {

    @Test
    public void tintStatesAsMaterials() {
        // The light MaterialComponents theme supplies the colour attributes from which both boxes
        // resolve their tints.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light);
        // The attribute set carries only useMaterialThemeColors, so each box reads every other
        // value from the theme.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.useMaterialThemeColors, "true").build();
        MaterialCheckBox box = new MaterialCheckBox(context, attrs);
        com.google.android.material.checkbox.MaterialCheckBox material =
                new com.google.android.material.checkbox.MaterialCheckBox(context, attrs);
        assertTrue(box.useMaterialThemeColors);
        assertEquals(material.isUseMaterialThemeColors(), box.useMaterialThemeColors);
        box.setUseMaterialThemeColors(true);
        material.setUseMaterialThemeColors(true);
        ColorStateList ours = box.getButtonTintList();
        ColorStateList theirs = material.getButtonTintList();
        for (int[] state : MaterialCheckBox.STATE_SETS) {
            // The two fallback colours differ (0 and 1), so a state that is missing from our list
            // cannot pass by both sides falling back to the same default.
            assertEquals(theirs.getColorForState(state, 0), ours.getColorForState(state, 1));
        }
    }
}
