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
 * In a(), $r8$classId 1 loads a game by id in MainActivity, and any other value posts the game as
 * mainGame and shows a toast. apply always extracts the zip for the fragment's game.
 */
public final class ActivityCallback implements Function, OnConfirmListener {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ Object f$1;

    public /* synthetic */ ActivityCallback(int i, Object obj, Object obj2) {
        this.$r8$classId = i;
        this.f$0 = obj;
        this.f$1 = obj2;
    }

    @Override // n5.c_2
    public final void onConfirm() {
        int i = this.$r8$classId;
        Object obj = this.f$0;
        Object obj2 = this.f$1;
        switch (i) {
            case 1:
                MainActivity mainActivity = (MainActivity) obj;
                String str = (String) obj2;
                int i2 = MainActivity.ZERO_CODE;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.loadGameById(str);
                return;
            default:
                MainActivity mainActivity2 = (MainActivity) obj;
                Game game = (Game) obj2;
                Intrinsics.checkNotNullParameter(mainActivity2, "this$0");
                Intrinsics.checkNotNullParameter(game, "$game");
                mainActivity2.getComModel().mainGame.postValue(game);
                ToastUtil.show("已设置为主游戏");
                return;
        }
    }

    @Override // h6.c_2
    public final Object apply(Object obj) {
        GameView gameWebFragment = (GameView) this.f$0;
        GameZipInfo gameZipInfo = (GameZipInfo) this.f$1;
        // The Integer input is only checked and never used.
        Integer num = (Integer) obj;
        Intrinsics.checkNotNullParameter(gameWebFragment, "this$0");
        Intrinsics.checkNotNullParameter(gameZipInfo, "$zipInfo");
        Intrinsics.checkNotNullParameter(num, "it");
        String str = gameWebFragment.gameId;
        Intrinsics.checkNotNullParameter(str, "gameId");
        // With baseDir "/x/" and gameId "g1", the zip is "/x/g1.zip" and the target is
        // "/x/g1/g1/".
        String str2 = FileConfig.baseDir + str + ".zip";
        try {
            String str3 = gameWebFragment.gameId;
            Intrinsics.checkNotNullParameter(str3, "gameId");
            ZipUtils.unzipFile(str2, FileConfig.baseDir + str3 + File.separator + str3 + File.separator);
        } catch (Exception e) {
            FileUtils.delete(FileUtils.getFileByPath(str2));
            LogUtils.d("ZipUtils.unzipFile.Exception", e.getMessage());
            // The zip is gone and its files are not all there: its state is forgotten, so the next
            // load downloads it again. The page still loads, online.
            CacheStore.getKv().remove(gameZipInfo.getGameId());
            return "";
        }
        FileUtils.delete(FileUtils.getFileByPath(str2));
        gameZipInfo.zipComplete();
        MutableLiveData mutableLiveData = gameWebFragment.progressLiveData;
        GameLoading zipComplete = GameLoading.zipComplete();
        mutableLiveData.postValue(zipComplete);
        // The returned empty string carries no result.
        return "";
    }
}
