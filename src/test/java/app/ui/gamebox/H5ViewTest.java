package app.ui.gamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltelin.shahe.ui.game.MainActivity;
import com.raltelin.shahe.ui.game.StartChainTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.game2.CacheStore;
import boxserver.BoxServer;

/** The left-menu page: what it loads and what its $App bridge calls send back to it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H5ViewTest {
    private BoxServer server;
    private MainActivity activity;
    private H5View h5;
    private H5View.JsBridge page;

    @Before
    public void setUp() {
        server = BoxServer.start();
        server.pointAppHere();
        activity = StartChainTest.start(server, null);
        h5 = (H5View) activity.leftMenuPopup.contentView;
        page = h5.new JsBridge();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String lastUrl() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(h5.getBoxBind().webView).getLastLoadedUrl();
    }

    /** The part of a javascript:fn('arg') call between the quotes. */
    private String argument(String js, String function) {
        assertTrue(js, js.startsWith("javascript:" + function + "('"));
        return js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\''));
    }

    @Test
    public void loginPageOnThisMachineThenBoxPageOnRefresh() {
        String login = lastUrl();
        assertTrue(login, login.startsWith(server.url("/pages/login.html?newLogin=1&info={")));
        assertTrue(login, login.contains("\"deviceId\":\"" + CacheStore.getDeviceId() + "\""));
        page.refresh();
        assertEquals(server.url("/pages/menu.html"), lastUrl());
        page.loginOut();
        assertTrue(lastUrl().startsWith(server.url("/pages/login.html")));
    }

    @Test
    public void getGamesSendsTheOpenGamesToThePage() {
        page.getGames("");
        String json = new String(Base64.decode(argument(lastUrl(), "sendCurGame"), Base64.DEFAULT));
        JsonObject games = JsonParser.parseString(json).getAsJsonObject();
        assertEquals("Sword Shadow", games.getAsJsonArray("gameList").get(0).getAsJsonObject().get("gameName").getAsString());
        assertEquals("42", games.getAsJsonObject("currentGame").get("id").getAsString());
    }

    @Test
    public void quickChangeStateComesBackToThePage() {
        page.quickChangeGame(1);
        shadowOf(Looper.getMainLooper()).idle();
        page.getQuickChangeState("");
        assertEquals("javascript:sendQuickChangeState('1')", lastUrl());
    }
}
