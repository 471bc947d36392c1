/*
 * Checks GameZipInfo, which derives a game's cache zip url from its start page and its local path
 * from FileConfig.baseDir. It keeps download progress and completion per game id in CacheStore's
 * key-value store. setUp initializes Utils and FileConfig before any lookup, and it clears id 42
 * so that id starts with no stored state.
 */
package com.raltelin.shahe.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.game2.CacheStore;
import app.telemetry.FileConfig;

/** A game's cache zip: where it comes from, where it goes, and its stored state. */
@RunWith(RobolectricTestRunner.class)
public class GameZipInfoTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        FileConfig.init(app);
        CacheStore.getKv().removeValueForKey("42"); // the stand-in KV outlives the app-start tests
    }

    @Test
    public void zipIsBesideTheStartPageAndGoesUnderTheGameCache() {
        GameZipInfo info = GameZipInfo.getGameZipInfo("42", "http://127.0.0.1:8/games/42/indexapp.html");
        // The last path segment, indexapp.html, is replaced with cache/cache.zip.
        assertEquals("http://127.0.0.1:8/games/42/cache/cache.zip", info.getDownUrl());
        // The local file is named after the game id under the base directory.
        assertEquals(FileConfig.baseDir + "42.zip", info.getPath());
    }

    @Test
    public void progressAndCompletionAreKeptPerGame() {
        GameZipInfo info = GameZipInfo.getGameZipInfo("77", "http://127.0.0.1:8/games/77/indexapp.html");
        info.changeCru(10, 100);
        info.downComplete();

        // A null url reads back the stored record, including the url saved by the first lookup.
        GameZipInfo stored = GameZipInfo.getGameZipInfo("77", null);
        assertTrue(stored.isDownLoadComplete());
        assertEquals(10, stored.getCru());
        assertEquals(100, stored.getTotal());
        assertEquals("http://127.0.0.1:8/games/77/cache/cache.zip", stored.getDownUrl());
        // An id that was never stored reports the download as not complete.
        assertFalse(GameZipInfo.getGameZipInfo("78", null).isDownLoadComplete());

        // The unzip state is a separate flag, read back here through a fresh lookup.
        stored.zipComplete();
        assertTrue(GameZipInfo.getGameZipInfo("77", null).isUnZip());
    }
}
