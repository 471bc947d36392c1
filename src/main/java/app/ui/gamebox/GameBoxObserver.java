/*
 * LiveData observer whose kind chooses how a change reaches the H5View box. Most kinds post a
 * JavaScript call to the box's handler; others call box methods or reload the page directly.
 * Payloads for the page are written as JSON with Gson, encoded as UTF-8 bytes, then Base64 encoded
 * before being quoted into the call.
 */
package app.ui.gamebox;

import android.view.View;

import androidx.lifecycle.Observer;

import app.game2.AppHelper;
import app.telemetry.FileConfig;
import com.blankj.utilcode.util.EncodeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.raltelin.shahe.model.Game;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;

public final class GameBoxObserver implements Observer {

    public final H5View owner;
    public final int kind;

    public GameBoxObserver(H5View owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object data) {
        int kind = this.kind;
        H5View owner = this.owner;
        switch(kind) {
            // data must be a non-null Integer; action 1 passes it to keyboard in the page.
            case 0: {
                int value = (Integer) data;
                owner.getMHandler().post(new BoxIntJsRunnable(owner, value, 1));
                return;
            }
            // checkNotNull fails when no game is selected. The params go through a writer from
            // gson.newJsonWriter, and an IOException is rethrown as Gson's unchecked
            // JsonIOException. The result reaches appGameLogin through action 2, then the drawer
            // is marked open.
            case 1: {
                Game selectedGame = owner.getComModel().selectedGame.getValue();
                Intrinsics.checkNotNull(selectedGame);
                JsonElement params = AppHelper.toGameParams(selectedGame);
                Gson gson = new Gson();
                StringWriter writer = new StringWriter();
                try {
                    gson.toJson(params, gson.newJsonWriter(writer));
                } catch (IOException e) {
                    throw new JsonIOException(e);
                }
                String json = writer.toString();
                byte[] bytes = json.getBytes(Charsets.UTF_8);
                String encoded = EncodeUtils.base64Encode2String(bytes);
                owner.getMHandler().post(new BoxStringJsRunnable(owner, encoded, 2));
                owner.getComModel().drawerOpen.setValue(Boolean.TRUE);
                return;
            }
            case 2: {
                owner.sendUserInfo();
                return;
            }
            // The loading view shown here is hidden by the chrome client half a second after
            // progress reaches 100.
            case 3: {
                owner.getBoxBind().loadingView.setVisibility(View.VISIBLE);
                owner.getBoxBind().webView.loadUrl(FileConfig.formatUrl("https://gamebox.example"));
                return;
            }
            case 4: {
                // A null or FALSE loginComplete drops this change. Otherwise sendCurGame gets the
                // opened games under gameList and the selected game under currentGame.
                if(Intrinsics.areEqual(owner.getComModel().loginComplete.getValue(), Boolean.TRUE)) {
                    HashMap map = new HashMap<>();
                    map.put("gameList", owner.getComModel().openedGames);
                    map.put("currentGame", owner.getComModel().selectedGame.getValue());
                    String json = new Gson().toJson(map);
                    byte[] bytes = json.getBytes(Charsets.UTF_8);
                    String encoded = EncodeUtils.base64Encode2String(bytes);
                    owner.getMHandler().post(new BoxStringJsRunnable(owner, encoded, 0));
                    return;
                }
                return;
            }
        }
        // Only kinds outside 0 to 4 get here, since each case returns. data must then be a
        // non-null Boolean, and true makes the page call sendTokenFailed.
        if ((Boolean) data) {
            owner.getMHandler().post(new BoxHideOrNotifyRunnable(owner, 1));
        }
    }
}
