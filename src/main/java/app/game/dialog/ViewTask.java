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

import app.telemetry.FileConfig;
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
    public final int mode;//0,1,2

    public ViewTask(ViewGroup group, Object first, Object second, int mode) {
        this.mode = mode;
        this.group = group;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {

        switch (mode) {
            case 0:
                //查询缓存列表
                GameCachePop thisDialog = (GameCachePop) group;
                RecyclerView recyclerView = (RecyclerView) first;
                AppCompatCheckBox checkBox = (AppCompatCheckBox) second;
                Checks.checkParameter("this$0", thisDialog);
                ArrayList<Game> cacheGame = CacheStore.getCachedGames();
                Checks.checkValue("getCacheGame()", cacheGame);
                thisDialog.cacheList = cacheGame;
                // 设置完adapter后再执行三个click
                Runnable runnable = new ViewTask(thisDialog, recyclerView, checkBox, 1);
                thisDialog.post(runnable);
                break;
            case 1:
                thisDialog = (GameCachePop) group;
                recyclerView = (RecyclerView) first;
                AppCompatCheckBox checkBox2 = (AppCompatCheckBox) second;
                Checks.checkParameter("this$0", thisDialog);
                ExitGameAdapter newAdapt = new ExitGameAdapter(0, thisDialog.cacheList);
                thisDialog.adapter = newAdapt;
                recyclerView.setAdapter(newAdapt);
                newAdapt.addChildClickViewIds(R.id.checkCache);
                GameCachePop thisDialog2 = thisDialog;
                BaseQuickAdapter adapter = thisDialog2.adapter;
                if (adapter != null) {
                    adapter.setOnItemClickListener(new CacheClearListener(thisDialog2));
                }
                if (adapter != null) {
                    adapter.setOnItemChildClickListener(new CacheClearListener(thisDialog2));
                }

                checkBox2.setOnCheckedChangeListener(new CacheSelectAllListener(thisDialog));

                View[] allViews = new View[3];
                TextView title = thisDialog.titleTV;
                if (title == null) {
                    Checks.throwUninitialized("titleTV");
                    throw null;
                } else {
                    allViews[0] = title;
                    ImageView close = thisDialog.cacheClose;
                    if (close == null) {
                        Checks.throwUninitialized("cacheClose");
                        throw null;
                    } else {
                        allViews[1] = close;
                        Button confirm = thisDialog.cacheConfirm;
                        if (confirm == null) {
                            Checks.throwUninitialized("cacheConfirm");
                            throw null;
                        } else {
                            allViews[2] = confirm;
                            thisDialog2.setOnClickListener(allViews);
                            GameViewModel mComViewModel = thisDialog2.comModel;
                            if (mComViewModel == null) {
                                Checks.throwUninitialized("comModel");
                                throw null;
                            } else {
                                mComViewModel.taskFloatVisible.postValue(Boolean.FALSE);
                                break;
                            }
                        }
                    }
                }
            //下载完成后加载游戏
            default:
                GameView gameView = (GameView) group;
                File downFile = (File) first;
                Game game = (Game) second;
                Checks.checkParameter("this$0", gameView);
                Checks.checkParameter("$downFile", downFile);
                Checks.checkParameter("$game", game);
                MutableLiveData<GameLoading> loading = gameView.progressLiveData;
                loading.postValue(GameLoading.downBoxUpdateComplete());
                com.blankj.utilcode.util.LogUtils.d("文件已读取完成：" + downFile.getAbsolutePath());
                String gameId = gameView.gameId;
                String url = game.getStartUrl();
                Checks.checkValue("game.startUrl", url);
                loading.postValue(GameLoading.loadIng(0));
                gameView.loadGame(gameId, url);
                break;
        }
    }
}
