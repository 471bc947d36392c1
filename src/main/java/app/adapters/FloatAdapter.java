/*
 * Shows the opened games of the float-ball list, one row per Game with its name and icon on the
 * item_float_game layout, and hands a row tap to listener with the row's adapter position.
 */
package app.adapters;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jy.b_100725_x.R;
import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.ui.game.MainActivity;

import java.util.List;

import app.adapter.GameListAdapter;
import app.game.listeners.MainActivityCallbacks;

/**
 * The opened games in the float-ball list: icon and name; a tap goes to listener.
 */
public final class FloatAdapter extends GameListAdapter {
    public MainActivity activity;
    /**
     * Set after construction; while it is null, row taps do nothing.
     */
    public OnItemClickListener listener;
    public MainActivityCallbacks callbacks;

    public FloatAdapter(List<Game> games) {
        super(R.layout.item_float_game, games);
    }

    @Override
    protected void convert(BaseViewHolder holder, Game game) {
        holder.setText(R.id.tvGName, game.getGameName());
        Glide.with(holder.itemView).load(game.getGameIcon()).into((ImageView) holder.getView(R.id.gameIcon));
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                // The position is read at tap time, so it stays right after rows above it move.
                listener.onItemClick(this, view, holder.getAdapterPosition());
            }
        });
    }
}
