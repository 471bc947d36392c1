/*
 * Drives a BaseActivity under Robolectric to check two UI pieces. The first is the loading view
 * that loadingShow attaches to the activity's content view and loadingDismiss removes. The second
 * is a WaitDialog builder whose message, button text and click listener must carry through prepare
 * and create into the shown BaseDialog. Each test idles the main looper after showing, so posted
 * work runs before the assertions.
 */
package com.raltelin.shahe.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jy.b_100725_x.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.game.dialog.WaitDialog;
import base.BaseDialog;

/** The loading popup of a BaseActivity and the wait dialog of the popups. */
@RunWith(RobolectricTestRunner.class)
public class BaseUiTest {

    @Test
    public void loadingPopupShowsOverTheActivityAndHides() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.loadingShow();
        // Idling runs any posted show work before the parent is checked.
        shadowOf(Looper.getMainLooper()).idle();
        View content = activity.findViewById(android.R.id.content);
        assertTrue(activity.loadingView.isShow());
        assertSame(content, activity.loadingView.getParent());
        // With no text given, the loading label stays hidden.
        assertEquals(View.GONE, activity.loadingView.findViewById(R.id.tv_loading_text).getVisibility());

        activity.loadingDismiss();
        // These checks run without idling, so loadingDismiss must detach the view at once.
        assertFalse(activity.loadingView.isShow());
        assertNull(activity.loadingView.getParent());
    }

    @Test
    public void waitDialogShowsMessageAndButton() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // A one-element array lets the lambda count clicks, because captured locals must be
        // effectively final.
        int[] clicks = {0};
        WaitDialog builder = new WaitDialog(activity);
        builder.messageView.setText("正在查询支付状态");
        builder.commitButton.setText("取消查询");
        builder.commitButton.setOnClickListener(v -> clicks[0]++);
        // The views are set up before prepare and create, so the test shows the values survive
        // into the built dialog.
        builder.prepare();
        BaseDialog dialog = builder.create();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        // The shown dialog must be the same instance create returned.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        assertEquals("正在查询支付状态", ((TextView) dialog.findViewById(R.id.tv_wait_message)).getText().toString());
        Button button = dialog.findViewById(R.id.btn_wait_commit);
        assertEquals("取消查询", button.getText().toString());
        button.performClick();
        assertEquals(1, clicks[0]);
    }
}
