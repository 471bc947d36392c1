/*
 * Reacts to the "select all" checkbox of GameCachePop by setting the check flag of every cached
 * game to the box's new state, then refreshing the list adapter and persisting the list.
 */
package app.game.dialog;

import android.widget.CompoundButton;

import com.raltelin.shahe.model.Game;

import java.util.List;

import app.game2.CacheStore;
import lang.Casts;
import lang.Checks;
import com.chad.library.adapter.base.BaseQuickAdapter;

public final class CacheSelectAllListener implements CompoundButton.OnCheckedChangeListener {
    public final GameCachePop host;

    public CacheSelectAllListener(GameCachePop host) {
        this.host = host;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int size = host.cacheList.size();
        for (int i = 0; i < size; i++) {
            Game game = host.cacheList.get(i);
            Checks.checkValue("cacheList[i]", game);
            game.setCheck(isChecked);
            // Writes the game back only when Casts returns a mutable view of the list; otherwise
            // the flag change on the game object itself is what remains.
            List list = Casts.asMutableList(host.cacheList);
            if (list != null) {
                list.set(i, game);
            }
            BaseQuickAdapter adapter = host.adapter;
            if (adapter != null) {
                adapter.setList(host.cacheList);
            }
            // Runs inside the loop, so the adapter refresh and the save repeat once per game. With
            // 3 games there are 3 saves, and the last one holds all 3 flags.
            CacheStore.saveGames(host.cacheList);
        }
    }
}
