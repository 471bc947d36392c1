package app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raltelin.shahe.model.Game;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of games on screen, refreshed with setGames (the float-ball list is one).
 */
public abstract class GameListAdapter extends BaseQuickAdapter<Game, BaseViewHolder> {
    public GameListAdapter(int layoutId, List<Game> games) {
        super(layoutId, games);
    }

    public void setGames(ArrayList<Game> games) {
        setList(games);
    }
}
