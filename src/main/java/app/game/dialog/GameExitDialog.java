/*
 * Centered exit-confirmation dialog for a running game. It shows the game's name and rounded icon,
 * and its title repeats the name in red before a fixed question. Confirm and icon taps dismiss the
 * dialog and then call the optional ExitListener's onConfirm or onIconClick, while cancel only
 * dismisses.
 */
package app.game.dialog;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseDialog;
import com.raltelin.shahe.base.glide.GlideApp;
import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.ui.game.MainActivity;
import com.jy.b_100725_x.R;

public final class GameExitDialog extends BaseDialog.DialogBuilder<GameExitDialog> {
    public ExitListener listener;
    public final ImageView gameIcon;
    public final TextView tvCancel;
    public final TextView tvConfirm;

    public GameExitDialog(MainActivity activity, Game gameInfo) {
        super(activity);
        setContentView(R.layout.game_set_main);
        setAnimStyle(R.style.IOSAnimStyle);
        setGravity(Gravity.CENTER);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvGName = (TextView) findViewById(R.id.tvGName);
        gameIcon = (ImageView) findViewById(R.id.gameIcon);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        setOnClickListener(tvConfirm, tvCancel, gameIcon);
        // The red span covers exactly the name's characters: a name of length 4 colors indices 0
        // to 3 and leaves the appended question in the default color.
        final int nameLength = gameInfo.getGameName().length();
        SpannableString styledTitle = new SpannableString(gameInfo.getGameName() + "游戏中，是否退出？");
        styledTitle.setSpan(new ForegroundColorSpan(Color.RED), 0, nameLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The corners are rounded by the dp_8 dimension cut to whole pixels, and the launcher icon
        // is shown if loading fails.
        GlideApp.with(context).load(gameInfo.getGameIcon()).transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners((int) context.getResources().getDimension(R.dimen.dp_8))).error(R.drawable.ic_launcher).into(gameIcon);

        tvTitle.setText(styledTitle);
        tvGName.setText(gameInfo.getGameName());
    }

    @Override
    public final void onClick(View v) {
        // Each branch dismisses first, so the listener runs after the dialog has closed; with no
        // listener set, a tap only closes it.
        if (v == tvConfirm) {
            dismiss();
            if (listener == null) {
                return;
            }
            listener.onConfirm();
        } else if (v == tvCancel) {
            dismiss();
        } else if (v == gameIcon) {
            dismiss();
            if (listener == null) {
                return;
            }
            listener.onIconClick();
        }

    }

    @Override
    public final BaseDialog create() {
        return super.create();
    }
}
