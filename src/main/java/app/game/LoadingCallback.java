package app.game;

import androidx.lifecycle.MutableLiveData;

import com.raltelin.shahe.base.nets.BoxParameter;
import com.raltelin.shahe.model.GameLoading;
import com.raltelin.shahe.tool.baseokhttp.HttpRequest;

import com.lxj.xpopup.interfaces.OnCancelListener;
import io.reactivex.functions.Consumer;

import app.game.dialog.PayTypeDialog;

/**
 * One object serves several callback types, told apart by kind. In accept, 0 posts download
 * progress and any other value posts unzip progress. In onCancel, 3 marks a pending update and
 * starts login, and any other value refreshes the token.
 */
public final class LoadingCallback implements Consumer, PayTypeDialog.PayTypeListener, OnCancelListener {
    public final int kind;
    public final GameView view;

    public LoadingCallback(GameView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0:
                long tick = ((Long) obj).longValue();
                // The int cast keeps only the low 32 bits, e.g. 4294967297L becomes 1.
                GameLoading loadIng = GameLoading.loadIng((int) tick);
                MutableLiveData progress = view.progressLiveData;
                // postValue may be called from any thread.
                progress.postValue(loadIng);
                return;
            default:
                long zipTick = ((Long) obj).longValue();
                GameLoading zipIng = GameLoading.zipIng((int) zipTick);
                MutableLiveData zipProgress = view.progressLiveData;
                zipProgress.postValue(zipIng);
                return;
        }
    }

    @Override // com.lxj.xpopup.interfaces.OnCancelListener
    public final void onCancel() {
        switch (kind) {
            case 3:
                // loginStarted is set before startLogin, so it is already true when login begins.
                view.comModel.loginStarted.setValue(Boolean.TRUE);
                view.startLogin();
                return;
            default:
                // The loading text goes up before the refresh request is sent; nothing here hides
                // it.
                view.showLoading("加载登录");
                HttpRequest.POST(view.getContext(), BoxParameter.POST_TYPE.BOX_BM_TOKEN_REFRESH, BoxParameter.bmRefreshToken(view.gameId), new BmTokenCallback(view));
                return;
        }
    }
}
