/*
 * Reacts to values from one MainActivity stream; the caseIndex fixed at construction picks the
 * branch, and each branch casts the value to its own type. Some branches check an app version,
 * select a game, reload the current page, run the game-creation pipeline on RxJava, or start and
 * stop screen recording through the ScreenRecorder singleton. Others animate the top bar, refresh
 * the float game list, log out, toggle the left menu against the float ball, save two preferences
 * and resize the left menu. State is shared with GameStateObserver through the activity's popup
 * fields, including recordPopup, and through the CacheStore keys that its case 8 reads.
 */
package app.game.listeners;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.lifecycle.Observer;

import app.adapter.GameListAdapter;
import app.anim.SlideAnimator;
import app.game.GameView;
import app.game2.CacheStore;
import app.projection.ProjectionHelper;
import app.projection.ProjectionRunnable;
import app.recorder.ScreenRecorder;
import app.tasks.OverlayPopup;
import app.tasks.TouchListener;
import app.tasks.TouchView;
import telemetry.core.TrackerEntry;
import com.raltelin.shahe.util.ToastUtil;
import com.raltelin.shahe.model.AppVersion;
import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.model.GameLoading;
import com.raltelin.shahe.ui.game.MainActivity;
import com.jy.b_100725_x.R;
import com.lxj.xpopup.core.BasePopupView;

import java.util.ArrayList;
import com.blankj.utilcode.util.ScreenUtils;
import com.uber.autodispose.ObservableSubscribeProxy;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import java.util.NoSuchElementException;

/**
 * Any caseIndex from 0 to 12 picks a named case. Other values run the default branch, which
 * resizes the left menu from a Boolean.
 */
public final class MainActivityObserver implements Observer {

    private final int caseIndex;

    public MainActivityObserver(MainActivity activity, int caseIndex) {
        super();
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    /**
     * Every branch reads or changes this activity's comModel, bindings, pages or popups.
     */
    private final MainActivity activity;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Starts true and is cleared only in case 4, when a recording session already exists.
        boolean canRecord = true;
        // Fetched for every emission but used only by cases 4 and 5.
        ScreenRecorder screenRecorder = ScreenRecorder.Holder.instance;
        switch (this.caseIndex) {
            case 0:
                /**
                 * 接收最新版本数据并检查
                 */
                AppVersion version = (AppVersion) obj;
                Intrinsics.checkNotNullExpressionValue(version, "it");
                // A null version throws at the check above, before checkAppVersion runs.
                this.activity.checkAppVersion(version);
                return;
            case 1:
                /**
                 * 1. 与当前选中的游戏比较
                 * 2. 不同时切换到该游戏：selectGame(it)
                 */
                Game game = (Game) obj;
                Game selected = this.activity.getComModel().selectedGame.getValue();
                // A null selection always falls through to selectGame. A non-null selection
                // returns early when its id equals the incoming id, so
                // re-emitting the current game does not reselect it.
                if (selected != null) {
                    Game current = this.activity.getComModel().selectedGame.getValue();
                    if (StringsKt.equals(current != null ? current.getGameId() : null, game.getGameId(), false)) {
                        return;
                    }
                }
                Intrinsics.checkNotNullExpressionValue(game, "it");
                this.activity.selectGame(game);
                return;
            case 2:
                /**
                 * 刷新当前页面
                 */
                this.activity.getComModel().drawerOpen.postValue(false);
                // gameViews is indexed by the pager's current item, so the two must stay
                // aligned and the element must be a GameView.
                GameView gameView = (GameView) this.activity.gameViews.get(this.activity.getMBinding().viewPager.getCurrentItem());
                // The page is reset in order: sync the id, refresh, dismiss its pay popup and
                // dialog, then mark it not loaded with loading off and progress 0. The WebView
                // reload comes last so it starts from the cleared state.
                gameView.syncGameId();
                gameView.refreshPage();
                BasePopupView payPopup = gameView.payPopup;
                if (payPopup != null) {
                    payPopup.dismiss();
                }
                BasePopupView dialog = gameView.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                gameView.pageLoaded = false;
                gameView.loadingState.setValue(false);
                gameView.progressLiveData.setValue(GameLoading.loadIng(0));
                gameView.getWebView().reload();
                return;
            case 3:
                /**
                 * 重置计数并订阅游戏处理流程
                 */
                Game shortcutGame = (Game) obj;
                Intrinsics.checkNotNullExpressionValue(shortcutGame, "it");
                // menuLoadingVisibility is reset before the pipeline is built. A null composer or
                // source throws after this reset, with nothing subscribed.
                this.activity.getComModel().menuLoadingVisibility.setValue(View.VISIBLE);
                // The game passes through MainActivityCallbacks as the map step, then through the
                // activity's obIoToMain transformer for threading.
                Observable gameStream = Observable.just(shortcutGame);
                MainActivityCallbacks mapper = new MainActivityCallbacks(this.activity);
                Observable mapped = gameStream.map(mapper);
                ObservableTransformer transformer = this.activity.obIoToMain();
                if (transformer == null) {
                    throw new NullPointerException("composer is null");
                }
                // The transformed source is wrapped and bound to the activity lifecycle with
                // bindLifecycle before subscribing. GameCreateHandler receives the mapped result,
                // and a second MainActivityCallbacks receives errors.
                ObservableSource source = transformer.apply(mapped);
                if (source == null) {
                    throw new NullPointerException("source is null");
                }
                ((ObservableSubscribeProxy) Observable.wrap(source).as(this.activity.bindLifecycle()))
                        .subscribe(new GameCreateHandler(this.activity, shortcutGame), new MainActivityCallbacks(this.activity));
                return;
            case 4:
                /**
                 * 当前页面请求录屏
                 */
                Integer seconds = (Integer) obj;
                // A non-null session means a recording is already running, so a second request
                // only shows a toast.
                if (screenRecorder.session != null) {
                    canRecord = false;
                }
                if (canRecord) {
                    OverlayPopup leftMenuPopup = this.activity.leftMenuPopup;
                    if (leftMenuPopup != null) {
                        leftMenuPopup.dismiss();
                    }
                    OverlayPopup floatPopup = this.activity.floatPopup;
                    if (floatPopup != null) {
                        floatPopup.show();
                    }
                    this.activity.getComModel().drawerOpen.setValue(false);
                    Intrinsics.checkNotNullExpressionValue(seconds, "it");
                    int time = seconds.intValue();
                    ShowLoadingAndPopupLambda showPreview = new ShowLoadingAndPopupLambda(this.activity);
                    MainActivity mainActivity = this.activity;
                    screenRecorder.start(mainActivity);
                    // The seconds value and showPreview go to ProjectionRunnable, which is posted
                    // on ProjectionHelper's handler to run 200 ms after the recorder start.
                    ProjectionHelper.handler.postDelayed(new ProjectionRunnable(time, mainActivity, showPreview), 200L);
                    return;
                }
                ToastUtil.show("正在录屏中...");
                return;
            case 5:
                /**
                 * 当前页面关闭录屏
                 */
                // recordPopup is the recording popup that GameStateObserver case 4 stores. It is
                // dismissed before the recorder stops.
                OverlayPopup recordPopup = this.activity.recordPopup;
                if (recordPopup != null) {
                    recordPopup.dismiss();
                }
                // stop runs even when no recording popup was stored.
                screenRecorder.stop();
                return;
            case 6:
                /**
                 * 顶部栏显隐动画
                 */
                Boolean show = (Boolean) obj;
                Intrinsics.checkNotNullExpressionValue(show, "it");
                if (show.booleanValue()) {
                    // Two separate animations are loaded. A plain one is set on topPanel, and the
                    // one carrying RotateResetAnimationListener is started on topContent, so that
                    // listener follows topContent's animation only.
                    Animation showAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.window_top_in);
                    showAnimation.setAnimationListener(new RotateResetAnimationListener(this.activity));
                    this.activity.getMBinding().topPanel.setAnimation(
                            AnimationUtils.loadAnimation(this.activity, R.anim.window_top_in));
                    this.activity.getMBinding().topPanel.setVisibility(View.VISIBLE);
                    this.activity.getMBinding().topContent.startAnimation(showAnimation);
                    return;
                }
                // Hiding animates hidePanel rather than topPanel, with HideRotateAnimationListener
                // attached as its listener.
                Animation hideAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.window_top_out);
                hideAnimation.setAnimationListener(new HideRotateAnimationListener(this.activity));
                this.activity.getMBinding().hidePanel.startAnimation(hideAnimation);
                return;
            case 7:
                Boolean logWindowShown = (Boolean) obj;
                Intrinsics.checkNotNullExpressionValue(logWindowShown, "it");
                // The boxed Boolean is passed on as is after the null check.
                this.activity.toggleBottomRightPopup(logWindowShown);
                return;
            case 8:
                /**
                 * 刷新浮窗游戏列表
                 */
                GameListAdapter gameListAdapter = this.activity.floatAdapter;
                if (gameListAdapter != null) {
                    // Skipped while the float adapter does not exist; otherwise the adapter is
                    // given the openedGames list itself.
                    gameListAdapter.setGames(this.activity.getComModel().openedGames);
                }
                return;
            case 9:
                /**
                 * 1. 退出登录操作
                 * 2. 重置UI，清空导航栏列表
                 * 3. 清空缓存User相关
                 */
                // Logout clears the tracker id, the cached user under both storage paths, the
                // selected role, the in-memory user and the remaining page's game account, in that
                // order.
                TrackerEntry.setUserUniqueId(null);
                this.activity.getComModel().drawerOpen.setValue(false);
                OverlayPopup floatBallPopup = this.activity.floatPopup;
                if (floatBallPopup != null) {
                    floatBallPopup.dismiss();
                }
                OverlayPopup taskPopup = this.activity.taskPopup;
                if (taskPopup != null) {
                    taskPopup.dismiss();
                }
                // The user is cleared under both stores: the saved user object and the JSON_USER
                // string.
                CacheStore.saveUser(null);
                CacheStore.putStringOrRemove("JSON_USER", null);
                this.activity.getComModel().selectedRole.postValue(null);

                this.activity.getComModel().user = null;
                // Removes from the end until one game is left, e.g. [A, B, C] becomes [A], so the
                // first opened game stays. At least one game and one page must exist, since index
                // 0 of each is read below.
                while (this.activity.getComModel().openedGames.size() > 1) {
                    ArrayList<Game> games = this.activity.getComModel().openedGames;
                    if (games.isEmpty()) {
                        throw new NoSuchElementException("List is empty.");
                    }
                    games.remove(games.size() - 1);
                }
                // gameViews is trimmed the same way so it stays aligned with openedGames and the
                // pager.
                while (this.activity.gameViews.size() > 1) {
                    ArrayList pages = this.activity.gameViews;
                    if (pages.isEmpty()) {
                        throw new NoSuchElementException("List is empty.");
                    }
                    pages.remove(pages.size() - 1);
                }
                androidx.viewpager.widget.PagerAdapter pagerAdapter = this.activity.pagerAdapter;
                if (pagerAdapter != null) {
                    // The pager adapter is told about the trimmed gameViews before the
                    // selection is reset to the remaining game.
                    pagerAdapter.notifyDataSetChanged();
                }
                // setValue dispatches to active selectedGame observers before returning. That
                // happens before the remaining page's account is cleared and its WebView reloaded.
                this.activity.getComModel().selectedGame.setValue(this.activity.getComModel().openedGames.get(0));
                ((GameView) this.activity.gameViews.get(0)).account = null;
                ((GameView) this.activity.gameViews.get(0)).getWebView().reload();
                return;
            case 10:
                /**
                 * 切换左侧菜单与悬浮窗的显示
                 */
                Boolean open = (Boolean) obj;
                Intrinsics.checkNotNullExpressionValue(open, "it");
                // true shows the left menu and hides the float ball, and false does the reverse.
                // Each popup is null-checked separately.
                if (open.booleanValue()) {
                    OverlayPopup leftMenu = this.activity.leftMenuPopup;
                    if (leftMenu != null) {
                        leftMenu.show();
                    }
                    OverlayPopup floatBall = this.activity.floatPopup;
                    if (floatBall != null) {
                        floatBall.dismiss();
                    }
                } else {
                    OverlayPopup leftMenu = this.activity.leftMenuPopup;
                    if (leftMenu != null) {
                        leftMenu.dismiss();
                    }
                    OverlayPopup floatBall = this.activity.floatPopup;
                    if (floatBall != null) {
                        floatBall.show();
                    }
                }
                return;
            case 11:
                /**
                 * 保存快游类型偏好
                 */
                Integer quickGameType = (Integer) obj;
                // The value is saved as is, including null. Only exactly 1 enables quick game, so
                // null or any other number posts false. GameStateObserver case 8 reads this key
                // back with default 1.
                CacheStore.putCache("QUICK_GAME_TYPE", quickGameType);
                this.activity.getComModel().quickGameEnabled.postValue(
                        quickGameType != null && quickGameType.intValue() == 1);
                return;
            case 12:
                /**
                 * 保存任务显示类型偏好
                 */
                Integer taskShowType = (Integer) obj;
                // Same rule for the task float: only 1 posts true. GameStateObserver case 8 reads
                // this key back with default 0.
                CacheStore.putCache("TASK_SHOW_TYPE", taskShowType);
                this.activity.getComModel().taskFloatVisible.postValue(
                        taskShowType != null && taskShowType.intValue() == 1);
                return;
            default:
                Boolean fullScreen = (Boolean) obj;
                Intrinsics.checkNotNullExpressionValue(fullScreen, "it");
                // true: the left menu gets FLAG_NOT_TOUCHABLE cleared, its touch view is enabled with
                // a TouchListener, and it is sized to the full screen width and height.
                if (fullScreen.booleanValue()) {
                    OverlayPopup dragMenu = this.activity.leftMenuPopup;
                    if (dragMenu != null) {
                        // touchView is used without a null check, so a left menu reaching this
                        // branch must have one. The TouchListener is given the menu itself.
                        final TouchView touchView = dragMenu.touchView;
                        dragMenu.setPopupMode(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        touchView.setEnabled(true);
                        touchView.setOnTouchListener(new TouchListener(dragMenu));
                    }
                    OverlayPopup widthMenu = this.activity.leftMenuPopup;
                    if (widthMenu != null) {
                        // Width and height come straight from ScreenUtils. Each step re-reads
                        // leftMenuPopup and stops if it is null.
                        widthMenu.setWidth(ScreenUtils.getScreenWidth());
                    }
                    OverlayPopup heightMenu = this.activity.leftMenuPopup;
                    if (heightMenu == null) {
                        return;
                    }
                    heightMenu.setHeight(ScreenUtils.getScreenHeight());
                    return;
                }
                // Out of fullscreen, the menu uses SlideAnimator, a width of 30% of the screen
                // width and a height of 55% of that width. For a 1000 px wide screen it is 300 px
                // wide and 165 px high; the height depends on screen width, not screen height.
                OverlayPopup animMenu = this.activity.leftMenuPopup;
                if (animMenu != null) {
                    animMenu.setAnimator(new SlideAnimator());
                }
                OverlayPopup widthMenu = this.activity.leftMenuPopup;
                if (widthMenu != null) {
                    widthMenu.setWidth((int) (ScreenUtils.getScreenWidth() * 0.3));
                }
                OverlayPopup heightMenu = this.activity.leftMenuPopup;
                if (heightMenu == null) {
                    return;
                }
                heightMenu.setHeight(
                        (int) ((ScreenUtils.getScreenWidth() * 0.3) * 0.55d));
                return;
        }
    }
}
