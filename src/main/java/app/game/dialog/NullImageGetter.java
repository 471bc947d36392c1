/*
 * Image getter for Html parsing that returns null for every image source, so no picture is
 * supplied.
 */
package app.game.dialog;

import android.graphics.drawable.Drawable;
import android.text.Html;

public final class NullImageGetter implements Html.ImageGetter {

    @Override
    public final Drawable getDrawable(String source) {
        return null;
    }
}
