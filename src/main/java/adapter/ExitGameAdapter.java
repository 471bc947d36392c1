package adapter;

import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jy.b_100725_x.R;
import com.raltelin.shahe.model.Game;

import java.util.List;

/**
 * A list of games with icon and name: type 1 is the quit popup's recommended games (item_game),
 * type 0 the cache-clean list (item_cache_game), whose box shows whether the game is checked.
 */
public class ExitGameAdapter extends BaseQuickAdapter<Game, BaseViewHolder> {
    public final int type;

    public ExitGameAdapter(int type, List<Game> data) {
        super(type == 1 ? R.layout.item_game : R.layout.item_cache_game, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, Game game) {
        holder.setText(R.id.gameName, game.getGameName());
        Glide.with(getContext()).load(game.getGameIcon()).error(R.drawable.ic_launcher).into((ImageView) holder.getView(R.id.gameIcon));
        if (type == 0) {
            ((CompoundButton) holder.getView(R.id.checkCache)).setChecked(game.isCheck());
        }
    }
}
