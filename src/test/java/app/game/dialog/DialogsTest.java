/*
 * Exercises the app's popups and dialogs under Robolectric against a BoxServer that each test
 * starts and points the app at. Covered are the agreement dialog's links, the quit popup's
 * recommended games and hidden log-window code, the cache clean popup, MediaPreviewPop's share and
 * save, and PayWebDialog's link handling and paid-order check. Tests that need the running box go
 * through started(), which launches MainActivity, accepts the first dialog and waits for gameStart
 * and one game view. await() alternates idling the main looper by 50 ms with real 30 ms sleeps, so
 * both posted delays and work on other threads can finish. MediaStore is a content provider that
 * the album test registers to see what a save inserts.
 */
package app.game.dialog;

import static com.raltelin.shahe.ui.game.StartChainTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.jy.b_100725_x.R;
import com.nqr.common.tool.ui.GameOldWebView;
import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.model.GamePayInfo;
import com.raltelin.shahe.model.OrderInfo;
import com.raltelin.shahe.ui.game.MainActivity;
import com.raltelin.shahe.ui.game.StartChainTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import analytics.Analytics;
import analytics.event.AnalyticsEvent;
import app.game2.CacheStore;
import app.telemetry.FileConfig;
import boxserver.BoxServer;

/** The popups and dialogs: agreement links, quit popup, debug code, cache clean, preview, payment. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private BoxServer server;

    @Before
    public void setUp() {
        server = BoxServer.start();
        server.pointAppHere();
        CacheStore.getKv().removeValueForKey("Protocol1"); // the stand-in KV outlives a test
    }

    @After
    public void tearDown() {
        StartChainTest.end();
        server.stop();
    }

    /**
     * Polls up to 300 times, each time moving the main looper's clock 50 ms and sleeping 30 ms,
     * which is about 15 s of looper time and 9 s of real time before the final assert fails with
     * timed out.
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as an unchecked error instead of letting the loop go
                // on.
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** MainActivity as the app starts it. */
    private static MainActivity main() {
        // launch(null) yields an activity controller, whose created MainActivity is returned.
        return StartChainTest.launch(null).get();
    }

    /** MainActivity after the user accepted the agreement and the box started. */
    private MainActivity started() {
        MainActivity activity = main();
        // The first dialog shown is the agreement, and tv_ui_confirm accepts it.
        await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        // Start counts as done once the server has seen gameStart and the activity has exactly one
        // game view; a further second of looper time lets posted start work settle.
        await(() -> !server.received("gameStart").isEmpty() && activity.gameViews.size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** Back on the main screen, the drawer closed. */
    private static ExitGamePop quitPopup(MainActivity activity) {
        // With drawerOpen false, the back press is expected to show the quit popup, which the
        // activity keeps in activePopup.
        activity.getComModel().drawerOpen.setValue(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
        return (ExitGamePop) activity.activePopup;
    }

    private static void tap(View view, int times) {
        for (int i = 0; i < times; i++) {
            view.performClick();
        }
    }

    @Test
    public void agreementLinksOpenInTheInAppWebPage() {
        main();
        await(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_message);
        Spanned text = (Spanned) message.getText();
        // The agreement text has no plain URLSpan; its links are UrlClickSpan, and the first one
        // starts GameOldWebView with this server's user agreement page as its url extra.
        assertEquals(0, text.getSpans(0, text.length(), URLSpan.class).length);
        UrlClickSpan[] links = text.getSpans(0, text.length(), UrlClickSpan.class);
        links[0].onClick(message);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameOldWebView.class.getName(), started.getComponent().getClassName());
        assertEquals(server.url("/pages/user.html"), started.getStringExtra("url"));
    }

    @Test
    public void backShowsTheRecommendedGamesAndATapOpensOne() {
        MainActivity activity = started();
        ExitGamePop pop = quitPopup(activity);
        // The recommendations come from gamehall/advise with type 2. The wait needs both the
        // adapter's 2 games and at least one laid-out row.
        await(() -> pop.getAdapter().getData().size() == 2 && pop.getExitList().getChildCount() > 0);
        assertEquals("2", server.received("gamehall/advise").get(0).params.get("type"));
        assertEquals("Star Sea", ((TextView) pop.getExitList().getChildAt(0).findViewById(R.id.gameName)).getText().toString());
        // Tapping the first row closes the popup and posts an open-game event with that game's id,
        // 43.
        pop.getExitList().getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pop.isShow());
        assertEquals("43", activity.getComModel().openGameEvent.getValue().getGameId());
    }

    @Test
    public void theHiddenCodeOfTheQuitPopupOpensTheLogWindow() {
        MainActivity activity = started();
        ExitGamePop pop = quitPopup(activity);
        // Ten taps on the bottom-left icon make the popup toast a code, which the test keeps as
        // the right answer.
        tap(pop.getBottomLeftIcon(), 10);
        shadowOf(Looper.getMainLooper()).idle();
        String code = ShadowToast.getTextOfLatestToast();
        // Ten taps on the bottom text open an input dialog; after 600 ms of looper time the soft
        // keyboard must be visible.
        tap(pop.getBottomText(), 10);
        Dialog input = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(shadowOf(activity.getSystemService(android.view.inputmethod.InputMethodManager.class)).isSoftInputVisible());
        ((TextView) input.findViewById(R.id.tv_input_message)).setText("wrong");
        // A wrong code leaves logWindowVisible unset (null), and the popup can be tapped again.
        input.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getComModel().logWindowVisible.getValue());

        tap(pop.getBottomText(), 10);
        input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.tv_input_message)).setText(code);
        // The toasted code sets logWindowVisible to true and closes the quit popup.
        input.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, activity.getComModel().logWindowVisible.getValue());
        assertFalse(pop.isShow());
    }

    @Test
    public void theCacheCleanDeletesOnlyTheCheckedGame() throws Exception {
        MainActivity activity = started();
        List<File> dirs = new ArrayList<>();
        ArrayList<Game> games = new ArrayList<>();
        // Games 42 and 43 each get a cache directory under FileConfig.baseDir holding js/main.js,
        // so a deletion shows on disk.
        for (String id : new String[] {"42", "43"}) {
            File dir = new File(FileConfig.baseDir, "clean" + id);
            new File(dir, "js").mkdirs();
            Files.write(new File(dir, "js/main.js").toPath(), "x".getBytes());
            Game game = GsonUtils.fromJson("{\"id\":\"" + id + "\",\"gameName\":\"g" + id + "\"}", Game.class);
            game.setCacheDir(dir.getPath());
            games.add(game);
            dirs.add(dir);
        }
        // The clean popup lists the games saved here in CacheStore.
        CacheStore.saveGames(games);
        activity.getComModel().cleanCacheEvent.setValue(1); // the menu page's clean()
        // Setting cleanCacheEvent makes the activity show the clean popup as its activePopup.
        GameCachePop pop = (GameCachePop) activity.activePopup;
        ViewGroup list = pop.findViewById(R.id.cache_game_recyclerView);
        await(() -> list.getChildCount() == 2);
        // Only the second row, game 43, is checked; the first row's box stays unchecked.
        list.getChildAt(1).findViewById(R.id.checkCache).performClick();
        assertTrue(pop.cacheList.get(1).isCheck());
        assertFalse(((CompoundButton) list.getChildAt(0).findViewById(R.id.checkCache)).isChecked());
        // Confirm asks again in a MessageDialog, and only that dialog's confirm deletes.
        pop.cacheConfirm.performClick();
        await(() -> popup(activity, MessageDialog.class) != null);
        popup(activity, MessageDialog.class).confirmButton.performClick();
        await(() -> !pop.isShow());
        shadowOf(Looper.getMainLooper()).idle();
        // Game 42's directory survives, 43's is gone, and CacheStore lists only 42.
        assertTrue(dirs.get(0).isDirectory());
        assertFalse(dirs.get(1).exists());
        assertEquals(Arrays.asList("42"), ids(CacheStore.getCachedGames()));
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Keeps the list's order, so the equality check compares ids in order.
     */
    private static List<String> ids(List<Game> games) {
        List<String> ids = new ArrayList<>();
        for (Game game : games) {
            ids.add(game.getGameId());
        }
        return ids;
    }

    @Test
    public void thePreviewSharesAVideoAsVideoAndSavesOnlyAScreenshotThatExists() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A plain AppCompatActivity hosts the preview, with no start chain.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File video = new File(FileConfig.storagePath, "record.mp4");
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24});
        MediaPreviewPop videoPop = new MediaPreviewPop(activity, video.getPath());
        videoPop.show();
        shadowOf(Looper.getMainLooper()).idle();
        videoPop.findViewById(R.id.file_share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The chooser wraps the share intent, which must carry video/mp4 for the .mp4 file.
        assertEquals("video/mp4", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // For a path with no file, saving must not report the image as saved.
        MediaPreviewPop missing = new MediaPreviewPop(activity, new File(FileConfig.storagePath, "none.png").getPath());
        missing.show();
        shadowOf(Looper.getMainLooper()).idle();
        missing.findViewById(R.id.file_save).performClick();
        assertNotEquals("图片已保存", ShadowToast.getTextOfLatestToast());

        File shot = new File(FileConfig.storagePath, "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A 4x4 bitmap is written out as an actual PNG file for the save to use.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaPreviewPop image = new MediaPreviewPop(activity, shot.getPath());
        image.show();
        shadowOf(Looper.getMainLooper()).idle();
        image.findViewById(R.id.file_save).performClick();
        // The success toast is awaited rather than asserted right away.
        await(() -> "图片已保存".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The device's media store: a row per insert and its file; a full store takes no row. */
    public static final class MediaStore extends ContentProvider {
        /**
         * Inserted rows keyed by their URI; a test reads this to see whether a save reached the
         * store.
         */
        public final Map<Uri, ContentValues> rows = new HashMap<>();
        /**
         * While true, insert returns null and stores nothing.
         */
        public boolean full;

        /**
         * A row's file sits under storagePath, named media followed by the row id, so row .../1
         * maps to media1.
         */
        public File file(Uri row) {
            return new File(FileConfig.storagePath, "media" + row.getLastPathSegment());
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ids start at rows.size() + 1, so the first insert into an empty store gets id 1.
            Uri row = full ? null : ContentUris.withAppendedId(uri, rows.size() + 1);
            if (row != null) rows.put(row, values);
            return row;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the row's file in the requested mode, so whoever writes the row gets a real
            // file descriptor.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            // Merges the new values into the stored row and reports one row changed.
            rows.get(uri).putAll(values);
            return 1;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            // Returns 1 when the row existed and was removed, 0 otherwise.
            return rows.remove(uri) == null ? 0 : 1;
        }
    }

    @Test
    public void aVideoThatDoesNotReachTheAlbumIsNotReportedSaved() throws Exception {
        // media is the authority of the platform's MediaStore, so the app's album inserts land in
        // this provider.
        MediaStore album = Robolectric.setupContentProvider(MediaStore.class, "media");
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The recording is gone: the copy fails and leaves no entry.
        MediaPreviewPop gone = new MediaPreviewPop(controller.get(), new File(FileConfig.storagePath, "gone.mp4").getPath());
        gone.show();
        shadowOf(Looper.getMainLooper()).idle();
        gone.findViewById(R.id.file_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A missing recording adds no row and gives no success toast.
        assertTrue(album.rows.isEmpty());
        assertNotEquals("视频已保存", ShadowToast.getTextOfLatestToast());
        // A full store takes no entry.
        album.full = true;
        File video = new File(FileConfig.storagePath, "record.mp4");
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24});
        MediaPreviewPop pop = new MediaPreviewPop(controller.get(), video.getPath());
        pop.show();
        shadowOf(Looper.getMainLooper()).idle();
        pop.findViewById(R.id.file_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With full set the insert returns null, and the save must not report success.
        assertNotEquals("视频已保存", ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }

    @Test
    public void thePayPageLoadsItsLinksOnceAndClosesWhenTheOrderIsPaid() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The dialog is built directly from the parsed order and pay info, with the pay info's url
        // on this server.
        OrderInfo order = GsonUtils.fromJson("{\"money\":\"12.50\",\"productName\":\"60 gems\"}", OrderInfo.class);
        GamePayInfo payInfo = GsonUtils.fromJson("{\"orderNumber\":\"BOX7\",\"payType\":\"1\",\"url\":\"" + server.url("/pay") + "\"}", GamePayInfo.class);
        PayWebDialog dialog = new PayWebDialog(activity, payInfo, order);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        WebViewClient client = shadowOf(dialog.webView).getWebViewClient();
        // A link inside the pay page is claimed by the client and loaded into the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(dialog.webView, server.url("/pay/next")));
        assertEquals(server.url("/pay/next"), shadowOf(dialog.webView).getLastLoadedUrl());

        // sendQueryMessage sends one query directly, without a scheduler; an unpaid answer leaves
        // the dialog open even 200 ms later.
        PayWebDialog.sendQueryMessage(dialog);
        await(() -> server.received("query/order").size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(dialog.isShow());
        // Once BOX7 is marked paid, the next query closes the dialog, toasts success and records
        // EVENT_ORDER_PAIED with 12.5.
        server.markPaid("BOX7");
        PayWebDialog.sendQueryMessage(dialog);
        await(() -> !dialog.isShow());
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        List<AnalyticsEvent> events = Analytics.EventBus.INSTANCE.analytics.events;
        AnalyticsEvent paid = events.get(events.size() - 1);
        assertEquals("EVENT_ORDER_PAIED", paid.name);
        assertEquals(12.5, paid.value, 0);
    }
}
