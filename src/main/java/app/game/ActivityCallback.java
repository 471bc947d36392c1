package app.game;

import androidx.lifecycle.MutableLiveData;

import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.model.GameLoading;
import com.raltelin.shahe.model.GameZipInfo;
import com.raltelin.shahe.ui.game.MainActivity;

import java.io.File;

import app.telemetry.FileConfig;
import app.util.ToastUtil;

/**
 * In a(), $r8$classId 1 loads a game by id in MainActivity, and any other value posts the game as
 * pendingGame and shows a toast. apply always extracts the zip for the fragment's game.
 */
public final class ActivityCallback implements h6.c_2, com.lxj.xpopup.interfaces.OnConfirmListener {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ Object f$1;

    public /* synthetic */ ActivityCallback(int i, Object obj, Object obj2) {
        this.$r8$classId = i;
        this.f$0 = obj;
        this.f$1 = obj2;
    }

    @Override // com.lxj.xpopup.interfaces.OnConfirmListener
    public final void onConfirm() {
        int i = this.$r8$classId;
        Object obj = this.f$0;
        Object obj2 = this.f$1;
        switch (i) {
            case 1:
                MainActivity mainActivity = (MainActivity) obj;
                String str = (String) obj2;
                int i2 = MainActivity.ZERO_CODE;
                g7.g_2.f("this$0", mainActivity);
                mainActivity.loadGameById(str);
                return;
            default:
                MainActivity mainActivity2 = (MainActivity) obj;
                Game game = (Game) obj2;
                g7.g_2.f("this$0", mainActivity2);
                g7.g_2.f("$game", game);
                mainActivity2.getComModel().pendingGame.postValue(game);
                ToastUtil.showShort("已设置为主游戏");
                return;
        }
    }

    @Override // h6.c_2
    public final Object apply(Object obj) {
        GameWebFragment gameWebFragment = (GameWebFragment) this.f$0;
        GameZipInfo gameZipInfo = (GameZipInfo) this.f$1;
        // The Integer input is only checked and never used.
        Integer num = (Integer) obj;
        g7.g_2.f("this$0", gameWebFragment);
        g7.g_2.f("$zipInfo", gameZipInfo);
        g7.g_2.f("it", num);
        String str = gameWebFragment.gameId;
        g7.g_2.f("gameId", str);
        // With baseDir "/x/" and gameId "g1", the zip is "/x/g1.zip" and the target is
        // "/x/g1/g1/".
        String str2 = FileConfig.baseDir + str + ".zip";
        try {
            String str3 = gameWebFragment.gameId;
            g7.g_2.f("gameId", str3);
            com.blankj.utilcode.util.e0_2.c(str2, FileConfig.baseDir + str3 + File.separator + str3 + File.separator);
        } catch (Exception e) {
            com.blankj.utilcode.util.h_2.b(com.blankj.utilcode.util.h_2.e(str2));
            com.blankj.utilcode.util.n_2.b("ZipUtils.unzipFile.Exception", e.getMessage());
        }
        // Errors do not stop the flow: whether or not extraction succeeded, the same zip path is
        // passed on here and zipComplete is recorded and posted.
        com.blankj.utilcode.util.h_2.b(com.blankj.utilcode.util.h_2.e(str2));
        gameZipInfo.zipComplete();
        MutableLiveData mutableLiveData = gameWebFragment.progressLiveData;
        GameLoading zipComplete = GameLoading.zipComplete();
        mutableLiveData.postValue(zipComplete);
        // The returned empty string carries no result.
        return "";
    }
}
