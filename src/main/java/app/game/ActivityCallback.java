package app.game;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.MutableLiveData;

import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.model.GameLoading;
import com.raltelin.shahe.model.GameZipInfo;
import com.raltelin.shahe.ui.game.MainActivity;

import java.io.File;

import app.game2.CacheStore;
import app.telemetry.FileConfig;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.raltelin.shahe.util.ToastUtil;
import io.reactivex.functions.Function;

/**
 * In onConfirm(), kind 1 loads a game by id in MainActivity, and any other value posts the game as
 * mainGame and shows a toast. apply always extracts the zip for the view's game.
 */
public final class ActivityCallback implements Function, OnConfirmListener {
    public final int kind;
    public final Object target;
    public final Object value;

    public ActivityCallback(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void onConfirm() {
        switch (kind) {
            case 1:
                MainActivity activity = (MainActivity) target;
                String gameId = (String) value;
                activity.loadGameById(gameId);
                return;
            default:
                MainActivity mainActivity = (MainActivity) target;
                Game game = (Game) value;
                Intrinsics.checkNotNullParameter(game, "$game");
                mainActivity.getComModel().mainGame.postValue(game);
                ToastUtil.show("已设置为主游戏");
                return;
        }
    }

    @Override
    public final Object apply(Object input) {
        GameView view = (GameView) this.target;
        GameZipInfo zipInfo = (GameZipInfo) this.value;
        String gameId = view.gameId;
        // With baseDir "/x/" and gameId "g1", the zip is "/x/g1.zip" and the target is
        // "/x/g1/g1/".
        String zipPath = FileConfig.baseDir + gameId + ".zip";
        try {
            ZipUtils.unzipFile(zipPath, FileConfig.baseDir + gameId + File.separator + gameId + File.separator);
        } catch (Exception e) {
            FileUtils.delete(FileUtils.getFileByPath(zipPath));
            LogUtils.d("ZipUtils.unzipFile.Exception", e.getMessage());
            // The zip is gone and its files are not all there: its state is forgotten, so the next
            // load downloads it again. The page still loads, online.
            CacheStore.getKv().remove(zipInfo.getGameId());
            return "";
        }
        FileUtils.delete(FileUtils.getFileByPath(zipPath));
        zipInfo.zipComplete();
        MutableLiveData progress = view.progressLiveData;
        GameLoading zipComplete = GameLoading.zipComplete();
        progress.postValue(zipComplete);
        // The returned empty string carries no result.
        return "";
    }
}
