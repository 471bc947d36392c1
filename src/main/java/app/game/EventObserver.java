package app.game;

import kotlin.jvm.internal.Intrinsics;

import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.raltelin.shahe.tool.baseokhttp.util.JsonBean;
import com.raltelin.shahe.tool.baseokhttp.util.JsonMap;

import com.blankj.utilcode.util.LogUtils;

import app.bean.LiveEventBean;
import app.game.dialog.ExitGamePop;

/**
 * $r8$classId decides how the ViewGroup is cast: 0 as GameWebFragment, any other value as
 * ExitGamePop. A mismatched pairing fails the cast.
 */
public final class EventObserver implements Observer {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ ViewGroup f$0;

    public /* synthetic */ EventObserver(ViewGroup viewGroup, int i) {
        this.$r8$classId = i;
        this.f$0 = viewGroup;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.$r8$classId) {
            case 0:
                GameView gameWebFragment = (GameView) this.f$0;
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(gameWebFragment, "this$0");
                // The emitted string is ignored; every change asks the page to show its login
                // button.
                gameWebFragment.loadUrl("javascript:receiveLoginBtnShow('')");
                return;
            default:
                ExitGamePop exitGamePop = (ExitGamePop) this.f$0;
                String str2 = (String) obj;
                int i = ExitGamePop.POP_TYPE;
                Intrinsics.checkNotNullParameter(exitGamePop, "this$0");
                LogUtils.d("LiveEventMessage:" + str2);
                LiveEventBean liveEventBean = (LiveEventBean) JsonBean.getBean(new JsonMap(str2), LiveEventBean.class);
                // The wait indicator is hidden for every message, whatever its content.
                exitGamePop.hideWait();
                liveEventBean.getClass();
                return;
        }
    }
}
