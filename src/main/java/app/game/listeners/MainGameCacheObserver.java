/*
 * Observer whose caseIndex, fixed at construction, picks the action. Case 0 writes the emitted
 * Game into the key-value store from CacheStore.getKv() under "mainGM"; other indexes store
 * nothing.
 */
package app.game.listeners;

import androidx.lifecycle.Observer;

import app.game2.CacheStore;
import com.raltelin.shahe.model.Game;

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
                CacheStore.getKv().encode("mainGM", game);
                break;
            default:
                Boolean bool = (Boolean) o;
                break;
        }
    }


}
