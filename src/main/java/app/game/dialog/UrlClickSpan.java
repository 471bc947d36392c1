/*
 * Clickable link span for MessageDialog2 text. It is drawn green without an underline, and a tap
 * opens the span's URL in the GameOldWebView activity.
 */
package app.game.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.nqr.common.tool.ui.GameOldWebView;

public final class UrlClickSpan extends ClickableSpan {
    public final URLSpan urlSpan;
    public final MessageDialog2 dialog;

    public UrlClickSpan(MessageDialog2 dialog, URLSpan urlSpan) {
        this.dialog = dialog;
        this.urlSpan = urlSpan;
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        ds.setColor(Color.parseColor("#00ce88"));
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(dialog.context, GameOldWebView.class);
        intent.setAction(Intent.ACTION_MAIN);
        // The new-task flag lets the activity start even from a context that isn't an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The link's address is passed under the "url" key.
        intent.putExtra("url", urlSpan.getURL());
        com.blankj.utilcode.util.ActivityUtils.startActivity(intent);
    }
}
