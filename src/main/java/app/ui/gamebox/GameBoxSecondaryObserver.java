/*
 * Second observer for H5View, again choosing its action by kind. Unlike GameBoxObserver, it sends
 * plain JSON to the page without Base64.
 */
package app.ui.gamebox;

import android.view.View;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonElement;

public final class GameBoxSecondaryObserver implements Observer {

    public final H5View owner;
    public final int kind;

    public GameBoxSecondaryObserver(H5View owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object data) {
        int kind = this.kind;
        H5View owner = this.owner;
        switch (kind) {
            case 0:
                String json = GsonUtils.toJson((JsonElement) data);
                owner.getMHandler().post(new BoxStringJsRunnable(owner, json, 1));
                return;
            case 1:
                owner.getBoxBind().loadingView.setVisibility(View.VISIBLE);
                owner.getBoxBind().loadingView.setVisibility(View.VISIBLE);
                owner.loadLoginPage();
                return;
            case 2:
                // Action 1 passes the integer to closeBox.
                owner.getMHandler().post(new BoxJsCallRunnable(owner, (Integer) data, 1));
                return;
            case 3: {
                View loadingView = owner.getBoxBind().loadingView;
                // data is used directly as a View visibility constant.
                loadingView.setVisibility((Integer) data);
                return;
            }
            // Any kind above 3 reloads the login page without showing the loading view.
            default:
                owner.loadLoginPage();
        }
    }
}
