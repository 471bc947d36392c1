package app.game;

import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.raltelin.shahe.tool.baseokhttp.util.JsonBean;
import com.raltelin.shahe.tool.baseokhttp.util.JsonMap;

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
                GameWebFragment gameWebFragment = (GameWebFragment) this.f$0;
                String str = (String) obj;
                g7.g_2.f("this$0", gameWebFragment);
                // The emitted string is ignored; every change asks the page to show its login
                // button.
                gameWebFragment.loadUrl("javascript:receiveLoginBtnShow('')");
                return;
            default:
                ExitGamePop exitGamePop = (ExitGamePop) this.f$0;
                String str2 = (String) obj;
                int i = ExitGamePop.POP_TYPE;
                g7.g_2.f("this$0", exitGamePop);
                com.blankj.utilcode.util.n_2.b(androidx.activity.b_2.k("LiveEventMessage:", str2));
                LiveEventBean liveEventBean = (LiveEventBean) JsonBean.getBean(new JsonMap(str2), LiveEventBean.class);
                // The wait indicator is hidden for every message, whatever its content.
                exitGamePop.hideWait();
                liveEventBean.getClass();
                return;
        }
    }
}
