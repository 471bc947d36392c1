/*
 * Checks the app's persisted store through its static CacheStore methods: a saved user that also
 * feeds the request headers, a list of cached games, and typed key/value entries. setUp gives the
 * utility library and the file config the Robolectric application before any test runs, and every
 * store call relies on that having happened.
 */
package app.game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.raltelin.shahe.base.nets.BoxParameter;
import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.telemetry.FileConfig;

/** The stored values the app's jobs read back. */
@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {
    /**
     * Gson builds the model objects from literal JSON, so the tests need no constructors or
     * setters on Game or User.
     */
    private final Gson gson = new Gson();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        FileConfig.init(app);
    }

    /**
     * The id and name are pasted into the JSON without escaping, so neither may contain a double
     * quote.
     */
    private Game game(String id, String name) {
        return gson.fromJson("{\"id\":\"" + id + "\",\"gameName\":\"" + name + "\"}", Game.class);
    }

    @Test
    public void userIsKeptForTheHeadersUntilRemoved() {
        // The user's token is expected to reach the request headers as well: "tk7" becomes the
        // "token" header value.
        CacheStore.saveUser(gson.fromJson("{\"id\":\"7\",\"token\":\"tk7\"}", User.class));
        assertEquals("7", CacheStore.getUser().getId());
        assertEquals("tk7", BoxParameter.headersParameter().get("token"));

        // Saving null is the removal case, so both the stored user and the header must disappear.
        CacheStore.saveUser(null);
        assertNull(CacheStore.getUser());
        assertNull(BoxParameter.headersParameter().get("token"));
    }

    @Test
    public void cachedGameReplacesTheEntryWithItsIdAndGoesLast() {
        // The list is emptied first because stored values outlive a single test.
        CacheStore.saveGames(new ArrayList<>());
        CacheStore.cacheGame(game("42", "first"));
        CacheStore.cacheGame(game("43", "other"));
        // Trace: after 42 and 43 the list is [42, 43]; caching 42 again drops the old entry and
        // appends the new one, giving [43, 42 "again"], which is the size and order asserted
        // below.
        CacheStore.cacheGame(game("42", "again"));

        List<Game> games = CacheStore.getCachedGames();
        assertEquals(2, games.size());
        assertEquals("43", games.get(0).getGameId());
        assertEquals("again", games.get(1).getGameName());
    }

    @Test
    public void typedValuesRoundTripAndNullRemovesAString() {
        CacheStore.putCache("Protocol3", Boolean.TRUE);
        CacheStore.putCache("TASK_SHOW_TYPE", 2);
        CacheStore.putStringOrRemove("JSON_USER", "{}");
        // The second argument of getCache is the fallback default; the Boolean comes back as
        // Object, hence the cast.
        assertTrue((Boolean) CacheStore.getCache("Protocol3", false));
        assertEquals(2, CacheStore.getCache("TASK_SHOW_TYPE", 0));
        assertEquals("{}", CacheStore.getCache("JSON_USER", null));

        // Unlike putCache, putStringOrRemove treats null as a delete, so the read falls back to
        // its null default.
        CacheStore.putStringOrRemove("JSON_USER", null);
        assertNull(CacheStore.getCache("JSON_USER", null));
    }
}
