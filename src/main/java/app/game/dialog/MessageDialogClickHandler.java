/*
 * Connects the exit-game popup to two actions. Confirming a message dialog either switches state
 * through the view model, if a helper package is installed, or asks the owner to show the install
 * tip. Item taps are passed on to the owner's game click listener.
 */
package app.game.dialog;

import android.view.View;

import com.lxj.xpopup.interfaces.OnConfirmListener;
import lang.Checks;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.game.listeners.GameViewModel;

public final class MessageDialogClickHandler implements OnConfirmListener, OnItemClickListener {
    public final ExitGamePop owner;

    public MessageDialogClickHandler(ExitGamePop owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        // 已安装助手插件时直接切换，否则提示安装
        if (com.blankj.utilcode.util.AppUtils.isAppInstalled("com.jy.shahe.helper")) {
            // Posting 4 to liveState is the only effect here. postValue delivers it to observers
            // on the main thread.
            GameViewModel comModel = owner.getComModel();
            Checks.checkNotNull(comModel);
            comModel.liveState.postValue(4);
        } else {
            owner.showInstallPluginTip();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Fails fast if the owner has no game click listener yet or the clicked view is null,
        // instead of dropping the tap.
        OnItemClickListener gameClickListener = owner.gameClickListener;
        Checks.checkNotNull(gameClickListener);
        Checks.checkNotNull(view);
        gameClickListener.onItemClick(adapter, view, position);
    }
}
