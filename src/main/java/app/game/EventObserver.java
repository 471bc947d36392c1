/*
 * LiveData observer whose reaction depends on kind. For a GameView, every change makes the page
 * call its receiveLoginBtnShow function. For an ExitGamePop, the posted string is logged, parsed
 * as JSON into a LiveEventBean, and the pop's wait indicator is hidden.
 */
package app.game;

import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.raltelin.shahe.tool.baseokhttp.util.JsonBean;
import com.raltelin.shahe.tool.baseokhttp.util.JsonMap;

import com.blankj.utilcode.util.LogUtils;

import app.bean.LiveEventBean;
import app.game.dialog.ExitGamePop;

/**
 * kind decides how the ViewGroup is cast: 0 as GameView, any other value as
 * ExitGamePop. A mismatched pairing fails the cast.
 */
public final class EventObserver implements Observer {
    public final int kind;
    public final ViewGroup target;

    public EventObserver(ViewGroup target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                GameView view = (GameView) this.target;
                // The changed value is not read, so every post reaches the page the same way.
                view.loadUrl("javascript:receiveLoginBtnShow('')");
                return;
            default:
                ExitGamePop exitGamePop = (ExitGamePop) this.target;
                String message = (String) obj;
                LogUtils.d("LiveEventMessage:" + message);
                LiveEventBean liveEventBean = JsonBean.getBean(new JsonMap(message), LiveEventBean.class);
                exitGamePop.hideWait();
                // getClass() throws NullPointerException if getBean returned null, and by then
                // hideWait has already run.
                liveEventBean.getClass();
                return;
        }
    }
}
