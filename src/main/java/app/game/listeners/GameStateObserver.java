/*
 * Reacts to values emitted to one MainActivity stream. The caseIndex fixed at construction picks
 * the branch, and each onChanged call casts the value to the type that branch expects before
 * acting on the activity. The branches open, select or exit games, start screen recording with a
 * game-name watermark, and show popups and the task and recording floats. Others share a link,
 * handle a game account login and adjust the left menu's window flags. All of them share state
 * through the activity: the comModel LiveData fields, the popup fields, and gameViews, which is
 * indexed by the view pager's current item.
 */
package app.game.listeners;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.Observer;

import app.anim.SlideAnimator;
import app.game.ClockTask;
import app.game.GameView;
import app.game.WebTask;
import app.game.dialog.GameCachePop;
import app.game2.AppHelper;
import app.game2.CacheStore;
import app.projection.ProjectionHelper;
import app.recorder.ScreenRecorder;
import app.tasks.OverlayPopup;
import app.tasks.PopupBuilder;
import app.telemetry.FileConfig;
import app.ui.gamebox.FloatRecordView;
import app.ui.gamebox.TaskFloatView;
import com.raltelin.shahe.util.ToastUtil;
import com.raltelin.shahe.base.nets.BoxParameter;
import com.raltelin.shahe.mediaprojection.service.MediaProjectionService;
import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.model.SmallAccount;
import com.raltelin.shahe.tool.baseokhttp.HttpRequest;
import com.raltelin.shahe.ui.game.MainActivity;
import com.jy.b_100725_x.R;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * A value of the wrong type for the chosen branch fails at that branch's cast with
 * ClassCastException, since no branch checks the type first.
 */
public class GameStateObserver implements Observer {

    /**
     * Values 0 to 10 pick a named case. Any other value, negative ones included, runs the default
     * branch that shows or hides the task float.
     */
    private final int caseIndex;

    public GameStateObserver(MainActivity activity, int caseIndex) {
        super();
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    /**
     * Every branch acts on this activity's comModel, view bindings and popup fields.
     */
    private final MainActivity activity;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Declared ahead of the switch because case 2 assigns it inside its null test.
        String gameName;
        switch (this.caseIndex) {
            case 0:
                /**
                 * 打开或切换游戏
                 */
                Game game = (Game) obj;
                // The drawer is closed before any of the three branches below runs, so it closes
                // even when the game is already current.
                this.activity.getComModel().drawerOpen.setValue(false);

                String gameId = game.getGameId();
                Intrinsics.checkNotNullExpressionValue(gameId, "it.gameId");
                // Ids that contain "_" (copies) show the float ball instead of a page. An
                // already-opened game is selected unless it is the current one. Any other id is
                // loaded fresh.
                if (StringsKt.contains(gameId, "_", false)) {
                    this.activity.addGamePage(game);
                    return;
                } else if (this.activity.getComModel().openedGames.contains(game)) {
                    // When nothing is selected, the id test is skipped and selectGame runs.
                    // Otherwise the selection is read a second time for the id comparison.
                    Game selected = this.activity.getComModel().selectedGame.getValue();
                    if (selected != null) {
                        Game current = this.activity.getComModel().selectedGame.getValue();
                        if (StringsKt.equals(current != null ? current.getGameId() : null, game.getGameId(), false)) {
                            return;
                        }
                    }
                    this.activity.selectGame(game);
                    return;
                } else {
                    this.activity.loadGameById(game.getGameId());
                    return;
                }
            case 1:
                /**
                 * 仅剩一个游戏时不能退出
                 */
                Game exitGame = (Game) obj;
                // Only a list of exactly one game blocks the exit; with more games the exit
                // proceeds.
                if (this.activity.getComModel().openedGames.size() == 1) {
                    ToastUtil.showLong("无法退出了");
                    return;
                }
                Intrinsics.checkNotNullExpressionValue(exitGame, "it");
                // The exit work runs later on activity.handler instead of inside this callback,
                // after the current LiveData dispatch returns.
                this.activity.handler.post(
                        new GameLoadTask(this.activity,exitGame,0));
                return;
            case 2:
                /**
                 * 开始录屏
                 */
                Game watermarkGame = this.activity.getComModel().selectedGame.getValue();
                // Falls back to the app name when no game is selected or its name is null, so the
                // watermark text is never null.
                if (watermarkGame == null || (gameName = watermarkGame.getGameName()) == null) {
                    gameName = this.activity.getString(R.string.app_name);
                }

                ShowLoadingLambda showPreview = new ShowLoadingLambda(this.activity);

                // The recorder is started first. The static MediaProjectionService fields are
                // written next, so they are all in place before the task posted below runs.
                ScreenRecorder.Holder.instance.start(this.activity);
                // These are static fields, so the reset width and the watermark text and position
                // apply through the service class rather than to this activity alone.
                MediaProjectionService.lastWidth = 0;
                MediaProjectionService.watermarkText = gameName;
                MediaProjectionService.watermarkPosition = 3;

                // showPreview is handed to the WebTask, which is posted on ProjectionHelper's
                // handler to run 200 ms after the recorder start.
                ProjectionHelper.handler.postDelayed(new WebTask(1,this.activity,showPreview), 200L);
                // Recording switches the UI from the left menu to the float ball, and each popup
                // is guarded against null.
                OverlayPopup leftMenuPopup = this.activity.leftMenuPopup;
                if (leftMenuPopup != null) {
                    leftMenuPopup.dismiss();
                }
                OverlayPopup floatPopup = this.activity.floatPopup;
                if (floatPopup != null) {
                    floatPopup.show();
                }
                this.activity.getComModel().drawerOpen.setValue(false);
                return;
            case 3:
                /**
                 * 显示弹窗
                 */
                this.activity.getComModel().drawerOpen.setValue(false);
                // isDestroyOnDismiss makes the popup release its view when dismissed, so each
                // emission builds a fresh GameCachePop. activePopup keeps the instance returned by
                // show.
                PopupInfo popupInfo = new PopupInfo();
                popupInfo.isDestroyOnDismiss = true;
                BasePopupView popupView = new GameCachePop(this.activity);
                popupView.popupInfo = popupInfo;
                this.activity.activePopup = popupView.show();
                this.activity.getComModel().drawerOpen.setValue(false);
                return;
            case 4:
                /**
                 * 当前页面录屏浮窗
                 */
                Integer seconds = (Integer) obj;
                // A null emission throws here, before any popup is built.
                Intrinsics.checkNotNullExpressionValue(seconds, "it");

                int time = seconds.intValue();
                PopupBuilder recordPopup = new PopupBuilder(this.activity);
                FloatRecordView recordView = new FloatRecordView(this.activity,time);
                recordView.setTag("RECORD_VIEW");
                recordPopup.setContentView(recordView);
                // Anchored at start and bottom, then offset 30 dp from the bottom and 80 dp from
                // the start. updateLayout follows each offset so each change is applied to the
                // window.
                recordPopup.setGravity(Gravity.START | Gravity.BOTTOM);
                recordPopup.layoutParams.y = SizeUtils.dp2px(30.0f);
                recordPopup.updateLayout();
                recordPopup.layoutParams.x = SizeUtils.dp2px(80.0f);
                recordPopup.updateLayout();
                recordPopup.setAnimStyle(R.style.IOSAnimStyle);
                recordPopup.setAnimator(new SlideAnimator());

                // Each emission builds a new popup and replaces the recordPopup reference.
                // MainActivityObserver case 5 dismisses whatever is stored here.
                this.activity.recordPopup = recordPopup;
                recordPopup.show();


                return;
            case 5:
                /**
                 * 打开H5页面
                 */
                String key = (String) obj;
                // The joined id is key, boxId and user id separated by "_". For "a", "b" and 7 it
                // is "a_b_7"; with no user the last part becomes "null".
                String info = String.format("%s_%s_%s", key, this.activity.getString(R.string.boxId), this.activity.getComModel().user != null ? this.activity.getComModel().user.getId() : null);
                // The joined id becomes the info query parameter. The URL is sent through a
                // share-text intent started by ActivityUtils, not opened in a page.
                String shareUrl = String.format("http://files.example/sb/splash.html?info=%s", info);
                ActivityUtils.startActivity(IntentUtils.getShareTextIntent(shareUrl));
                return;
            case 6:
                // postValue delivers on the main thread later, so observers of drawerOpen see true
                // only after this callback returns.
                this.activity.getComModel().drawerOpen.postValue(
                        true);
                return;
            case 7:
                Boolean deviceInfoShown = (Boolean) obj;
                Intrinsics.checkNotNullExpressionValue(deviceInfoShown, "it");
                // Unboxed after the null check, so a null value throws before toggleTopRightPopup
                // is called.
                this.activity.toggleTopRightPopup(deviceInfoShown.booleanValue());
                return;
            case 8:
                /**
                 * 处理游戏账号信息
                 */
                String accountJson = (String) obj;
                // Hidden before the try, so the error view is gone even when parsing below fails.
                this.activity.getMBinding().errorView.setVisibility(View.GONE);
                try {
                    Game selected = this.activity.getComModel().selectedGame.getValue();
                    // Source "1" skips parsing and sends the raw string to the current page with a
                    // "BMSJ" prefix, e.g. "{\"id\":5}" becomes "BMSJ{\"id\":5}". Other sources
                    // parse the "smallAccount" object into a SmallAccount.
                    if (Intrinsics.areEqual("1", selected != null ? selected.getSource() : null)) {
                        ArrayList<GameView> pages = this.activity.gameViews;
                        ((GameView) pages.get(this.activity.getMBinding().viewPager.getCurrentItem())).sendUserId("BMSJ" + accountJson);
                    } else {
                        JsonObject account = AppHelper.parseDocument(accountJson);
                        Intrinsics.checkNotNullExpressionValue(account, "stringToGsonJsonObject(it)");
                        // The Type comes from the type field of SmallAccountResponseListener and
                        // is wrapped in a TypeToken for Gson.
                        Type smallAccountType = new SmallAccountResponseListener().type;
                        // A missing "smallAccount" key or a non-object value throws here. The
                        // catch logs it and skips every later step, including the float ball, the
                        // preference restore, the timer and the server update.
                        Object parsed = GsonUtils.getGson().fromJson(account.get("smallAccount").getAsJsonObject().toString(), TypeToken.get(smallAccountType));
                        Intrinsics.checkNotNullExpressionValue(parsed,
                                "fromJson(gameAccountObj.\u2026nObject.toString(), type)");
                        SmallAccount smallAccount = (SmallAccount) parsed;
                        ((GameView) this.activity.gameViews.get(this.activity.getMBinding().viewPager.getCurrentItem())).onAccountLogin(smallAccount);
                    }
                    OverlayPopup floatBall = this.activity.floatPopup;
                    if (floatBall != null) {
                        floatBall.show();
                    }
                    this.activity.getComModel().drawerOpen.postValue(false);

                    // Restores the preferences that MainActivityObserver cases 11 and 12 save.
                    // When nothing is cached, TASK_SHOW_TYPE defaults to 0 and QUICK_GAME_TYPE to
                    // 1.
                    this.activity.getComModel().taskShowType.postValue((Integer) CacheStore.getCache("TASK_SHOW_TYPE", 0));
                    this.activity.getComModel().quickGameType.postValue((Integer) CacheStore.getCache("QUICK_GAME_TYPE", 1));
                    // ClockTask is posted on the activity handler to run 8000 ms later.
                    this.activity.handler.postDelayed(new ClockTask(4,this.activity), 8000L);
                    FileConfig.logEvent(this.activity.getResources().getString(R.string.event_title));

                    Game updatedGame = this.activity.getComModel().selectedGame.getValue();
                    // The account update is posted only when a game is still selected; request
                    // errors go to ToastErrorResponseListener.
                    if (updatedGame != null) {
                        HttpRequest.POST(this.activity, BoxParameter.POST_TYPE.DATA_ACCOUNT_UPDATE,
                                BoxParameter.dataGameAccount(updatedGame.getGameId(), this.activity.getComModel().user), new ToastErrorResponseListener());
                    }
                } catch (Exception e) {
                    // Any exception in the steps above ends here with a debug log only, and
                    // nothing is shown to the user.
                    LogUtils.d("accountGameInfo:" + e);
                    return;
                }
                return;
            case 9:
                /**
                 * 切换左侧菜单的窗口标志，全屏时保留全屏标志
                 */
                Boolean focusable = (Boolean) obj;
                Intrinsics.checkNotNullExpressionValue(focusable, "it");
                if (focusable.booleanValue()) {
                    OverlayPopup leftMenu = this.activity.leftMenuPopup;
                    if (leftMenu != null) {
                        // true clears bit 8 (the menu takes the keyboard). false below replaces all flags
                        // with 8, which also drops any fullscreen bit.
                        leftMenu.setPopupMode(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                } else {
                    OverlayPopup leftMenu = this.activity.leftMenuPopup;
                    if (leftMenu != null) {
                        leftMenu.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                        leftMenu.updateLayout();
                    }
                }
                // Fullscreen is detected from either the window flag or the decor view's system UI
                // visibility. Either one adds FLAG_FULLSCREEN back to the left menu after the
                // focus change above.
                if ((this.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0
                        || (this.activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
                    OverlayPopup leftMenu = this.activity.leftMenuPopup;
                    if (leftMenu != null) {
                        leftMenu.layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        leftMenu.updateLayout();
                    }
                }
                return;
            case 10:
                Boolean enabled = (Boolean) obj;
                Intrinsics.checkNotNullExpressionValue(enabled, "it");
                if (enabled.booleanValue()) {
                    Game selected = this.activity.getComModel().selectedGame.getValue();
                    // Enabling takes effect only when the selected game has show_ball equal to 1:
                    // the top bar is shown, the drawer is closed and the hide panel becomes
                    // visible. Disabling always hides the panel.
                    if (selected != null && selected.getShow_ball() == 1) {
                        this.activity.getComModel().topBarVisible.postValue(true);
                        this.activity.getComModel().drawerOpen.postValue(false);

                        this.activity.getMBinding().hidePanel.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.activity.getMBinding().hidePanel.setVisibility(View.GONE);
                }
                return;
            default:
                /**
                 * 任务浮窗显隐
                 */
                Boolean taskFloatShown = (Boolean) obj;
                Intrinsics.checkNotNullExpressionValue(taskFloatShown, "it");
                if (taskFloatShown.booleanValue()) {
                    // The task popup is built once and then reused.
                    if (this.activity.taskPopup == null) {
                        PopupBuilder taskPopup = new PopupBuilder(this.activity);
                        TaskFloatView floatView = new TaskFloatView(this.activity);
                        floatView.setTag("TASK_VIEW");
                        taskPopup.setContentView(floatView);
                        taskPopup.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                        taskPopup.setAnimStyle(R.style.IOSAnimStyle);
                        taskPopup.layoutParams.y = SizeUtils.dp2px(80.0f);
                        taskPopup.updateLayout();
                        taskPopup.setAnimator(new SlideAnimator());
                        this.activity.taskPopup = taskPopup;
                    }
                    // Read again after the possible creation above, so the first true emission
                    // shows the new popup.
                    OverlayPopup taskPopup = this.activity.taskPopup;
                    if (taskPopup != null) {
                        taskPopup.show();
                    }
                } else {
                    // Dismissing keeps the instance in taskPopup, so the next true emission reuses
                    // it.
                    OverlayPopup taskPopup = this.activity.taskPopup;
                    if (taskPopup != null) {
                        taskPopup.dismiss();
                    }
                }
                return;
        }
    }
}
