/*
 * Handles the agreement dialog. Accepting runs the activity's OpenInstall setup and records
 * acceptance for this agreement version. Declining exits the app.
 */
package app.game.listeners;

import com.blankj.utilcode.util.AppUtils;
import com.raltelin.shahe.model.GameAgreement;
import com.raltelin.shahe.ui.game.MainActivity;

import app.game.dialog.ConfirmListener;

import app.game2.CacheStore;

public final class ProtocolAgreementCallback implements ConfirmListener {
    public final MainActivity activity;
    public final GameAgreement agreement;

    public ProtocolAgreementCallback(MainActivity activity, GameAgreement agreement) {
        this.activity = activity;
        this.agreement = agreement;
    }

    @Override
    public final void onConfirm() {
        MainActivity.initOpenInstall(this.activity);
        // The key includes the version, so version 2 gives Protocol2 and a newer version starts
        // with no stored acceptance.
        CacheStore.putCache("Protocol" + agreement.getVersion(), Boolean.TRUE);
    }

    @Override
    public final void onCancel() {
        AppUtils.exitApp();
    }
}
