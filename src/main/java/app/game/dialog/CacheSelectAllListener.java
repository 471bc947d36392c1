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
        GameCachePop dialog = host;
        Checks.checkParameter("this$0", dialog);
        int size = dialog.cacheList.size();
        for (int i = 0; i < size; i++) {
            Object value = dialog.cacheList.get(i);
            Checks.checkValue("gameCacheList[i]", value);
            Game game = (Game) value;
            game.setCheck(isChecked);
            List it = Casts.asMutableList(dialog.cacheList);
            if (it != null) {
                Game replaced = (Game) it.set(i, game);
            }
            BaseQuickAdapter adapter = dialog.adapter;
            if (adapter != null) {
                adapter.setList(dialog.cacheList);
            }
            CacheStore.saveGames(dialog.cacheList);
        }
    }
}
