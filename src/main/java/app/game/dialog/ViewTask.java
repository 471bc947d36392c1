/*
 * A Runnable that does one of three jobs, chosen by kind. Kind 0 loads cached games into
 * GameCachePop and posts a kind 1 task to the popup's view queue. Kind 1 builds the adapter and
 * connects the item, select-all and button listeners. Every other kind tells a GameView that a
 * download is complete and starts its game. first and second are cast according to kind.
 */
package app.game.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.model.GameLoading;
import com.jy.b_100725_x.R;

import java.io.File;
import java.util.ArrayList;

import app.game2.CacheStore;
import app.game.GameView;
import adapter.ExitGameAdapter;
import lang.Checks;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.game.listeners.GameViewModel;

public final class ViewTask implements Runnable {

    public final Object first;
    public final Object second;
    public final ViewGroup group;
    /**
     * 0 means load the cache, 1 means bind the cache views, and anything else means start the
     * downloaded game.
     */
    public final int kind;//0,1,2

    public ViewTask(ViewGroup group, Object first, Object second, int kind) {
        this.kind = kind;
        this.group = group;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {

        // Casts depend on kind. For kinds 0 and 1, group must be a GameCachePop, first a
        // RecyclerView and second an AppCompatCheckBox; otherwise group must be a GameView, first
        // a File and second a Game.
        switch (kind) {
            case 0:
                //查询缓存列表
                GameCachePop pop = (GameCachePop) group;
                RecyclerView recyclerView = (RecyclerView) first;
                AppCompatCheckBox selectAll = (AppCompatCheckBox) second;
                // Runs on whatever thread runs this task. The UI work is moved to the popup's
                // queue in the next step.
                ArrayList<Game> cachedGames = CacheStore.getCachedGames();
                Checks.checkValue("getCacheGame()", cachedGames);
                pop.cacheList = cachedGames;
                // 设置完adapter后再执行三个click
                pop.post(new ViewTask(pop, recyclerView, selectAll, 1));
                break;
            case 1:
                pop = (GameCachePop) group;
                recyclerView = (RecyclerView) first;
                selectAll = (AppCompatCheckBox) second;
                // The adapter wraps pop.cacheList, so CacheSelectAllListener and the adapter work
                // on the same list.
                ExitGameAdapter cacheAdapter = new ExitGameAdapter(0, pop.cacheList);
                pop.adapter = cacheAdapter;
                recyclerView.setAdapter(cacheAdapter);
                cacheAdapter.addChildClickViewIds(R.id.checkCache);
                BaseQuickAdapter adapter = pop.adapter;
                if (adapter != null) {
                    adapter.setOnItemClickListener(new CacheClearListener(pop));
                }
                if (adapter != null) {
                    adapter.setOnItemChildClickListener(new CacheClearListener(pop));
                }

                selectAll.setOnCheckedChangeListener(new CacheSelectAllListener(pop));

                // Each of the three views must already be bound; a missing one throws through
                // Checks before any click listener is set.
                View[] allViews = new View[3];
                TextView title = pop.titleTV;
                if (title == null) {
                    Checks.throwUninitialized("titleTV");
                    throw null;
                } else {
                    allViews[0] = title;
                    ImageView close = pop.cacheClose;
                    if (close == null) {
                        Checks.throwUninitialized("cacheClose");
                        throw null;
                    } else {
                        allViews[1] = close;
                        Button confirm = pop.cacheConfirm;
                        if (confirm == null) {
                            Checks.throwUninitialized("cacheConfirm");
                            throw null;
                        } else {
                            allViews[2] = confirm;
                            pop.setOnClickListener(allViews);
                            GameViewModel comModel = pop.comModel;
                            if (comModel == null) {
                                Checks.throwUninitialized("comModel");
                                throw null;
                            } else {
                                // Hides the task float while the cache popup is active. This break
                                // is the only normal way out of case 1; every other branch throws,
                                // so the default case is never reached from here.
                                comModel.taskFloatVisible.postValue(Boolean.FALSE);
                                break;
                            }
                        }
                    }
                }
            //下载完成后加载游戏
            default:
                // Reached for kind 2 and any other value that isn't 0 or 1.
                GameView gameView = (GameView) group;
                File downFile = (File) first;
                Game game = (Game) second;
                Checks.checkParameter("$downFile", downFile);
                Checks.checkParameter("$game", game);
                MutableLiveData<GameLoading> loading = gameView.progressLiveData;
                // Tells observers the download has finished before loading starts at 0%. postValue
                // lets this run off the main thread.
                loading.postValue(GameLoading.downBoxUpdateComplete());
                com.blankj.utilcode.util.LogUtils.d("文件已读取完成：" + downFile.getAbsolutePath());
                String gameId = gameView.gameId;
                String url = game.getStartUrl();
                Checks.checkValue("game.startUrl", url);
                loading.postValue(GameLoading.loadIng(0));
                // Requires a start URL; checkValue stops here before loadGame when it is missing.
                gameView.loadGame(gameId, url);
                break;
        }
    }
}
