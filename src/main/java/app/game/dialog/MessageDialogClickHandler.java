package app.game.dialog;

import android.view.View;

import callback.CancelCallback;
import lang.Checks;
import listener.LoadingDialog;
import recycler.GameListAdapter;
import app.game.listeners.GameViewModel;

public final class MessageDialogClickHandler implements CancelCallback, LoadingDialog {
    public final ExitGamePop owner;

    public MessageDialogClickHandler(ExitGamePop owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        ExitGamePop owner = this.owner;
        Checks.checkParameter("this$0", owner);
        // 已安装助手插件时直接切换，否则提示安装
        if (com.blankj.utilcode.util.d_2.f("com.jy.shahe.helper")) {
            GameViewModel comModel = owner.comModel;
            Checks.checkNotNull(comModel);
            comModel.gameCount.postValue(4);
            int index = ExitGamePop.DEFAULT_INDEX;
        } else {
            owner.showInstallPluginTip();
        }
    }

    @Override
    public void onItemClick(GameListAdapter adapter, View view, int position) {
        ExitGamePop owner = this.owner;
        Checks.checkParameter("this$0", owner);
        LoadingDialog mLoadingModel = owner.loadingDialog;
        Checks.checkNotNull(mLoadingModel);
        Checks.checkNotNull(view);
        mLoadingModel.onItemClick(adapter, view, position);
    }
}
