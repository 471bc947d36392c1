/*
 * Drives the tools reached from the left menu of a started app: screenshot and screen recording
 * through the media projection service, the game cache cleaner, the live plugin offered from the
 * exit popup, and the device info panel with its log window. setUp starts the server and activity,
 * grants audio recording, gives the installed package a signature, creates the projection service
 * and makes binding to it return that service's binder, then builds the menu page's bridge.
 * tearDown ends the chain and stops the recorder singleton and the server. The ScreenFrames shadow
 * changes ImageReader's latest-image call so that each posted frame is handed out once.
 */
package app.ui.gamebox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.jy.b_100725_x.R;
import com.raltelin.shahe.mediaprojection.service.MediaProjectionService;
import com.raltelin.shahe.mediaprojection.service.ProjectionTest;
import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.ui.game.MainActivity;
import com.raltelin.shahe.ui.game.StartChainTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNativeImageReader;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.game.GameView;
import app.game.dialog.DialogsTest;
import app.game.dialog.ExitGamePop;
import app.game2.LiveLifecycleCallbacksTest.Helper;
import app.game.dialog.GameCachePop;
import app.game.dialog.MediaPreviewPop;
import app.game.dialog.MessageDialog;
import app.game2.CacheStore;
import app.recorder.ScreenRecorder;
import app.widgets.BottomRightContent;
import boxserver.BoxServer;

/** The left menu's tools from the app's start: screenshot, recording, cache cleaner, live plugin, info and log. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaToolsTest.ScreenFrames.class)
public class MediaToolsTest {
    /**
     * Package of the live plugin that the exit-popup test installs and binds.
     */
    private static final String HELPER = "com.jy.shahe.helper";
    private BoxServer server;
    private MainActivity activity;
    private Application app;
    private ServiceController<MediaProjectionService> service;
    private H5View.JsBridge page;

    @Before
    public void setUp() {
        server = BoxServer.start();
        server.pointAppHere();
        activity = StartChainTest.start(server, null);
        app = activity.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // An installed app is signed.
        SigningInfo signing = new SigningInfo();
        shadowOf(signing).setSignatures(new Signature[] {new Signature("0102")});
        // The signing info is written into the package manager's own mutable record for this
        // package, so later lookups of the app's package see one signature.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo = signing;
        // The service is only created; binding its component returns this instance's binder, so
        // the app and the test share one service whose reader and output file the test can reach.
        service = Robolectric.buildService(MediaProjectionService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaProjectionService.class),
                service.get().onBind(null));
        page = ((H5View) activity.leftMenuPopup.contentView).new JsBridge();
    }

    @After
    public void tearDown() {
        StartChainTest.end();
        ScreenRecorder.Holder.instance.stop();
        server.stop();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The user consents on the screen-capture page (the system's projection token). */
    private void consent() {
        // The capture call's startActivityForResult request is answered with RESULT_OK and a
        // bundle holding a projection binder under the system's extra key; then a second of looper
        // time lets the capture start.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Bundle token = new Bundle();
        token.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new ProjectionTest.Projection());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtras(token));
        idle(1000);
    }

    private MediaPreviewPop preview() {
        StartChainTest.waitFor(() -> activity.activePopup instanceof MediaPreviewPop);
        return (MediaPreviewPop) activity.activePopup;
    }

    private ExitGamePop exitPopup() {
        // With the drawer marked closed, back is expected to open the exit popup, which is read
        // once 500 ms have passed.
        activity.getComModel().drawerOpen.setValue(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle(500);
        return (ExitGamePop) activity.activePopup;
    }

    private MessageDialog messageDialog() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A MessageDialog is a view added last to the content root, so null means that the top
        // child is anything else.
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof MessageDialog ? (MessageDialog) last : null;
    }

    /**
     * The device's reader, whose latest image is the one frame the screen posted: the native one of
     * Robolectric at SDK 35 hands the same frame again without end.
     */
    @Implements(value = ImageReader.class, callNativeMethodsByDefault = true)
    public static class ScreenFrames extends ShadowNativeImageReader {
        @RealObject private ImageReader reader;

        @Implementation
        protected Image acquireLatestImage() {
            // acquireNextImage takes the queued frame, so a frame is delivered once and a later
            // call finds none.
            return reader.acquireNextImage();
        }
    }

    @Test
    public void gameShotSavesTheWatermarkedScreenAndPreviewsIt() {
        page.gameShot("");
        // gameShot first asks for capture consent, so the request must exist before consent()
        // answers it.
        idle(500);
        consent();
        // The device mirrors one black frame of the screen into the capture.
        Surface screen = service.get().imageReader.getSurface();
        // Drawing black onto the reader's surface posts the one frame the capture receives.
        Canvas canvas = screen.lockCanvas(null);
        canvas.drawColor(Color.BLACK);
        screen.unlockCanvasAndPost(canvas);
        MediaPreviewPop pop = preview();
        File shot = new File(pop.mediaPath);
        assertTrue(shot.getPath(), shot.getPath().startsWith(MediaProjectionService.screenshotDir) && shot.exists());
        assertEquals(activity.getComModel().selectedGame.getValue().getGameName(), MediaProjectionService.watermarkText);
        Bitmap saved = BitmapFactory.decodeFile(shot.getPath());
        // The game's name is drawn in light text at the bottom left, the rest stays black.
        assertTrue(lightPixels(saved, 0, saved.getHeight() - 110, 400, saved.getHeight() - 10) > 100);
        assertEquals(0, lightPixels(saved, 0, 0, saved.getWidth(), saved.getHeight() / 2));

        // Share wraps a chooser whose inner intent streams the image through the file provider
        // with this authority.
        pop.findViewById(R.id.file_share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".utilcode.fileprovider", uri.getAuthority());
        pop.findViewById(R.id.file_save).performClick();
        idle(100);
        assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
        pop.findViewById(R.id.dismiss_iv).performClick();
        idle(500);
        assertFalse(pop.isShow());
    }

    private static int lightPixels(Bitmap bitmap, int left, int top, int right, int bottom) {
        int count = 0;
        // top is clamped to 0 and right to the width, so a band past those edges is cut off;
        // bottom and left are not clamped, so callers keep bottom at most the height and left at
        // least 0.
        for (int y = Math.max(top, 0); y < bottom; y++) {
            for (int x = left; x < Math.min(right, bitmap.getWidth()); x++) {
                if (Color.red(bitmap.getPixel(x, y)) > 60) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void recordCountsDownFromTwentyStopsOnItsButtonAndPreviewsTheLoopingVideo() throws Exception {
        page.record("");
        idle(500);
        consent();
        FloatRecordView control = (FloatRecordView) activity.recordPopup.contentView;
        // The timer starts at 20 and drops by one each second of looper time, and a second record
        // call while recording only shows a toast.
        assertEquals("00 : 20", control.binding.tvTimer.getText().toString());
        idle(1000);
        assertEquals("00 : 19", control.binding.tvTimer.getText().toString());
        page.record("");
        idle(500);
        assertEquals("正在录屏中...", ShadowToast.getTextOfLatestToast());

        List<Integer> stops = new ArrayList<>();
        // Stop events are collected; after the fab tap the control hides, and a further second
        // still leaves exactly one, so the next countdown tick adds no second stop.
        activity.getComModel().stopRecordEvent.observe(activity, stops::add);
        control.binding.fab.performClick();
        idle(500);
        assertFalse(activity.recordPopup.showing);
        idle(1000); // past the next tick of the countdown
        assertEquals(1, stops.size());
        // Four bytes written into the service's output file serve as the recording, and destroying
        // the service is what leads to the preview.
        Files.write(service.get().outputFile.toPath(), new byte[] {0, 0, 0, 24}); // the device's encoder
        service.destroy(); // the system ends the unbound service
        MediaPreviewPop pop = preview();
        assertTrue(pop.mediaPath.endsWith(".mp4"));
        assertEquals(View.GONE, pop.findViewById(R.id.file_upload).getVisibility());
        assertEquals(pop.mediaPath, shadowOf(pop.videoView).getVideoPath());
        // After playback completes the same path is still set, so the video loops.
        shadowOf(pop.videoView).getOnCompletionListener().onCompletion(null);
        assertEquals(pop.mediaPath, shadowOf(pop.videoView).getVideoPath());
        // The "media" provider records inserted rows; the save must leave is_pending at 0 and copy
        // the recording's bytes unchanged.
        DialogsTest.MediaStore album = Robolectric.setupContentProvider(DialogsTest.MediaStore.class, "media");
        pop.findViewById(R.id.file_save).performClick();
        idle(100);
        assertEquals("视频已保存", ShadowToast.getTextOfLatestToast());
        Uri row = album.rows.keySet().iterator().next();
        assertEquals(0, (int) album.rows.get(row).getAsInteger("is_pending"));
        assertArrayEquals(new byte[] {0, 0, 0, 24}, Files.readAllBytes(album.file(row).toPath()));
    }

    @Test
    public void cleanListsTheOpenedGamesAndClearsTheSelectedOnes() throws Exception {
        CacheStore.saveGames(new ArrayList<>()); // the stand-in KV outlives a test
        // Whichever of 42 and 43 is not selected is opened, so that a second page is added.
        String other = "42".equals(activity.getComModel().selectedGame.getValue().getGameId()) ? "43" : "42";
        page.openGame("{\"id\":\"" + other + "\",\"show_ball\":1,\"source\":\"0\"}");
        // Both pages loaded: their cache downloads are done before the clean (and before the next test).
        StartChainTest.waitFor(() -> activity.gameViews.size() == 2 && activity.gameViews.stream()
                .allMatch(view -> shadowOf(((GameView) view).getWebView()).getLastLoadedUrl() != null));
        List<File> dirs = new ArrayList<>();
        // Each opened game is cached and given a cache folder holding a file, so the cleaner lists
        // two entries with something to delete.
        for (Game game : activity.getComModel().openedGames) {
            CacheStore.cacheGame(game);
            File dir = new File(game.getCacheDir());
            dir.mkdirs();
            Files.write(new File(dir, "index.html").toPath(), "x".getBytes());
            dirs.add(dir);
        }
        page.clean();
        idle(100);
        GameCachePop pop = (GameCachePop) activity.activePopup;
        ViewGroup list = pop.findViewById(R.id.cache_game_recyclerView);
        StartChainTest.waitFor(() -> list.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertEquals(activity.getComModel().openedGames.get(i).getGameName(),
                    ((TextView) list.getChildAt(i).findViewById(R.id.gameName)).getText().toString());
        }
        // Confirming with nothing selected only shows a toast.
        pop.cacheConfirm.performClick();
        StartChainTest.waitFor(() -> "请选择需要清理的游戏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请选择需要清理的游戏", ShadowToast.getTextOfLatestToast());

        // After selecting all, confirming asks through a MessageDialog; accepting deletes both
        // folders, empties the cached-game list and shows a toast.
        pop.findViewById(R.id.checkAllCache).performClick();
        pop.cacheConfirm.performClick();
        StartChainTest.waitFor(() -> messageDialog() != null);
        assertEquals("是否清除缓存", messageDialog().contentView.getText().toString());
        messageDialog().confirmButton.performClick();
        StartChainTest.waitFor(() -> !pop.isShow());
        idle(100);
        assertFalse(dirs.get(0).exists());
        assertFalse(dirs.get(1).exists());
        assertTrue(CacheStore.getCachedGames().isEmpty());
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitPopupRunsTheLiveSessionThroughTheHelperAppOrOffersIt() {
        ExitGamePop pop = exitPopup();
        // Without the helper installed, tapping the title only asks for the plugin to be
        // installed.
        pop.findViewById(R.id.tv_title_text).performClick();
        assertEquals("未安装直播插件，请先安装", messageDialog().contentView.getText().toString());
        messageDialog().cancelButton.performClick();

        PackageInfo helperApp = new PackageInfo();
        helperApp.packageName = HELPER;
        // Once the package is installed and its service bound to a Helper, the tap starts a
        // session: state 1 is sent with this app's package name, and a wait dialog shows.
        shadowOf(app.getPackageManager()).installPackage(helperApp);
        Helper helper = new Helper();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(HELPER, "LiveService"), helper);
        pop.findViewById(R.id.tv_title_text).performClick();
        idle(1500);
        assertTrue(pop.isShowWait());
        assertEquals("正在开启直播", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_wait_message)).getText().toString());
        assertEquals(1, helper.calls.size());
        assertTrue(helper.calls.get(0), helper.calls.get(0).startsWith("liveEventMessage[100, 1, {"));
        assertTrue(helper.calls.get(0), helper.calls.get(0).contains("\"packageName\":\"" + app.getPackageName() + "\""));
        // The system pauses and resumes the activity; the helper answers on the bus across apps.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        idle(100);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle(100);
        // The pause and the resume are reported as states 2 and 3.
        assertTrue(helper.calls.get(1), helper.calls.get(1).startsWith("liveEventMessage[100, 2, {"));
        assertTrue(helper.calls.get(2), helper.calls.get(2).startsWith("liveEventMessage[100, 3, {"));
        // The helper's answer across apps, as the bus's receiver hands it on.
        LiveEventBus.get("LIVE_EVENT_H5BOX", String.class).post("{\"type\":1}");
        idle(500);
        // The answer {"type":1} on the bus closes the wait dialog.
        assertFalse(pop.isShowWait());
        // Tapped again, the helper answers at once: no wait dialog comes after its answer.
        pop.findViewById(R.id.tv_title_text).performClick();
        LiveEventBus.get("LIVE_EVENT_H5BOX", String.class).post("{\"type\":1}");
        idle(500);
        assertFalse(pop.isShowWait());

        pop.findViewById(R.id.tvGame).performClick();
        // tvGame offers to uninstall, and confirming starts ACTION_DELETE for the helper package.
        assertEquals("是否卸载直播插件", messageDialog().contentView.getText().toString());
        messageDialog().confirmButton.performClick();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + HELPER, uninstall.getDataString());
    }

    @Test
    public void theInfoPanelShowsTheCollectedFactsAndTheLogWindowTheLog() {
        ExitGamePop pop = exitPopup();
        // Ten taps on the bottom-right icon show a code in a toast; ten taps on the bottom text
        // open an input dialog, and entering that code and pressing tv_cancel opens the info
        // panel.
        tap(pop.findViewById(R.id.iv_bottom_right), 10);
        idle(100);
        String code = ShadowToast.getTextOfLatestToast();
        tap(pop.findViewById(R.id.tv_bottom_text), 10);
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.tv_input_message)).setText(code);
        input.findViewById(R.id.tv_cancel).performClick();
        idle(100);
        DeviceInfoFragment panel = (DeviceInfoFragment) activity.topRightPopup.contentView;
        // The panel fills in asynchronously, so the test waits for any text before it checks the
        // expected facts.
        StartChainTest.waitFor(() -> panel.getText().length() > 0);
        String info = panel.getText().toString();
        for (String fact : new String[] {"USER♡♡♡ID\t：\t未登录", "BOX♡♡♡ID\t：\t" + activity.getString(R.string.boxId),
                "接口地址\t\t：\thttps://sandbox.api.example/api/", "应用包名\t\t：\t" + app.getPackageName(),
                "SDK版本\t\t：\t35", "首次安装", "SignaturesSHA1\t：\n"}) {
            assertTrue(fact + " in " + info, info.contains(fact));
        }

        // While visible, the log window appends LogUtils output; once hidden it is detached from
        // the window.
        activity.getComModel().logWindowVisible.setValue(true);
        idle(100);
        BottomRightContent log = (BottomRightContent) activity.bottomRightPopup.contentView;
        com.blankj.utilcode.util.LogUtils.d("a line of the log");
        idle(100);
        assertTrue(log.logView.getText().toString(), log.logView.getText().toString().contains("a line of the log"));
        // Closed, it stops following the log (the log's listener outlives a test).
        activity.getComModel().logWindowVisible.setValue(false);
        idle(100);
        assertFalse(log.isAttachedToWindow());
    }

    /**
     * Each tap is a separate performClick, so a listener that counts consecutive clicks sees all
     * of them.
     */
    private static void tap(View view, int times) {
        for (int i = 0; i < times; i++) {
            view.performClick();
        }
    }
}
