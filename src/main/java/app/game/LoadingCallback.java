package app.game;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.MutableLiveData;

import com.raltelin.shahe.base.nets.BoxParameter;
import com.raltelin.shahe.model.GameLoading;
import com.raltelin.shahe.tool.baseokhttp.HttpRequest;

import com.lxj.xpopup.interfaces.OnCancelListener;
import io.reactivex.functions.Consumer;

import app.game.dialog.PayTypeDialog;

/**
 * One object serves several callback types, told apart by $r8$classId. In accept, 0 posts download
 * progress and any other value posts unzip progress. In onCancel, 3 marks a pending update and
 * starts login, and any other value refreshes the token.
 */
public final class LoadingCallback implements Consumer, PayTypeDialog.PayTypeListener, OnCancelListener {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ GameView f$0;

    public /* synthetic */ LoadingCallback(GameView gameWebFragment, int i) {
        this.$r8$classId = i;
        this.f$0 = gameWebFragment;
    }

    @Override // h6.b_2
    public final void accept(Object obj) {
        int i = this.$r8$classId;
        GameView gameWebFragment = this.f$0;
        switch (i) {
            case 0:
                long longValue = ((Long) obj).longValue();
                Intrinsics.checkNotNullParameter(gameWebFragment, "this$0");
                // The int cast keeps only the low 32 bits, e.g. 4294967297L becomes 1.
                GameLoading loadIng = GameLoading.loadIng((int) longValue);
                MutableLiveData mutableLiveData = gameWebFragment.progressLiveData;
                // postValue may be called from any thread.
                mutableLiveData.postValue(loadIng);
                return;
            default:
                long longValue2 = ((Long) obj).longValue();
                Intrinsics.checkNotNullParameter(gameWebFragment, "this$0");
                GameLoading zipIng = GameLoading.zipIng((int) longValue2);
                MutableLiveData mutableLiveData2 = gameWebFragment.progressLiveData;
                mutableLiveData2.postValue(zipIng);
                return;
        }
    }

    @Override // app.game.dialog.PayTypeDialog.PayTypeListener
    public final void onCancel() {
        int i = this.$r8$classId;
        GameView gameWebFragment = this.f$0;
        switch (i) {
            case 3:
                Intrinsics.checkNotNullParameter(gameWebFragment, "this$0");
                // loginStarted is set before startLogin, so it is already true when login begins.
                gameWebFragment.comModel.loginStarted.setValue(Boolean.TRUE);
                gameWebFragment.startLogin();
                return;
            default:
                Intrinsics.checkNotNullParameter(gameWebFragment, "this$0");
                // The loading text goes up before the refresh request is sent; nothing here hides
                // it.
                gameWebFragment.showLoading("加载登录");
                HttpRequest.POST(gameWebFragment.getContext(), BoxParameter.POST_TYPE.BOX_BM_TOKEN_REFRESH, BoxParameter.bmRefreshToken(gameWebFragment.gameId), new BmTokenCallback(gameWebFragment));
                return;
        }
    }
}
