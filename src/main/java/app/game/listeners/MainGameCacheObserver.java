package app.game.listeners;

import androidx.lifecycle.Observer;

import app.game2.CacheStore;
import app.ui.gamebox.H5View;
import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.ui.game.MainActivity;

/**
 * caseIndex 0 caches every emitted Game under "mainGM". Any other index casts the value to Boolean
 * and stores nothing.
 */
public final class MainGameCacheObserver implements Observer {

    private final int caseIndex;

    public MainGameCacheObserver(int caseIndex) {
        super();
        this.caseIndex = caseIndex;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object o) {
        switch (this.caseIndex) {
            case 0:
                // 缓存主游戏
                Game game = (Game) o;
                int i = MainActivity.ZERO_CODE;
                CacheStore.getKv().encode("mainGM", game);
                break;
            default:
                Boolean bool = (Boolean) o;
                int i2 = H5View.zeroInt;
                break;
        }
    }


}
