/*
 * Gives a Chip's view the outline of its ChipDrawable, which the framework uses for the elevation
 * shadow. Without a drawable the outline is made fully transparent, so no shadow is cast.
 */
package ui.chip;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

public final class ChipOutlineProvider extends ViewOutlineProvider {
   public final Chip chip;

   public ChipOutlineProvider(Chip chip) {
      this.chip = chip;
   }

   @Override
   @TargetApi(21)
   public final void getOutline(View view, Outline outline) {
      ChipDrawable chipDrawable = (ChipDrawable) this.chip.getChipDrawable();
      if (chipDrawable != null) {
         chipDrawable.getOutline(outline);
      } else {
         outline.setAlpha(0.0F);
      }

   }
}
