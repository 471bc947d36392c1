/*
 * Centered popup that shows a game's name and rounded icon, with cancel and confirm buttons. The
 * game must be passed to the constructor, because onCreate reads it when the views are bound.
 * Cancel goes through ClickDispatcher kind 0, which dismisses after 100 ms and then calls
 * cancelListener if one is set. Confirm goes to PayClickListener with kind 1.
 */
package app.game.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.game.PayClickListener;
import com.raltelin.shahe.base.glide.GlideApp;
import com.raltelin.shahe.base.ui.BaseCenterPop;
import com.raltelin.shahe.model.Game;
import com.jy.b_100725_x.R;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnCancelListener;

@SuppressLint("ViewConstructor")
public final class GameSetDialog extends BaseCenterPop {

    public OnCancelListener cancelListener;
    public final Game game;
    public OnConfirmListener dismissCallback;

    @Override
    public final void doAfterShow() {
        super.doAfterShow();
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.game_set_main;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        TextView tvGName = (TextView) findViewById(R.id.tvGName);
        View tvCancel = (TextView) findViewById(R.id.tvCancel);
        View tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        ImageView gameIcon = (ImageView) findViewById(R.id.gameIcon);
        tvGName.setVisibility(View.VISIBLE);
        tvGName.setText(game.getGameName());
        // Same icon loading as the exit dialog: a dp_8 corner radius, with the launcher icon on
        // failure.
        GlideApp.with(getContext()).load(game.getGameIcon()).transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners((int) getContext().getResources().getDimension(R.dimen.dp_8))).error(R.drawable.ic_launcher).into(gameIcon);
        // Kind 0 makes ClickDispatcher cast its target to GameSetDialog, so this pairing must stay
        // in step with that switch.
        tvCancel.setOnClickListener(new ClickDispatcher(this, 0));
        tvConfirm.setOnClickListener(new PayClickListener(this, 1));
    }

    public GameSetDialog(AppCompatActivity activity, Game game) {
        super(activity);
        this.game = game;
    }

}
