package app.game.listeners;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.lifecycle.MutableLiveData;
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
 * One Observer type serves several LiveData sources. caseIndex is fixed at construction and picks
 * the switch branch for every value; the emitted object is cast to the type that branch expects,
 * so a mismatched source throws ClassCastException.
 */
public final class MainActivityObserver implements Observer {

    private final int caseIndex;

    public MainActivityObserver(MainActivity activity, int caseIndex) {
        super();
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    private final MainActivity activity;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        boolean z = true;
        ScreenRecorder screenRecorder = ScreenRecorder.Holder.instance;
        switch (this.caseIndex) {
            case 0:
                /**
                 * 接收最新版本数据并检查
                 */
                AppVersion version = (AppVersion) obj;
                Intrinsics.checkNotNullExpressionValue(version, "it");
                this.activity.checkAppVersion(version);
                return;
            case 1:
                /**
                 * 1. 与当前选中的游戏比较
                 * 2. 不同时切换到该游戏：selectGame(it)
                 */
                Game game = (Game) obj;
                Game value = this.activity.getComModel().selectedGame.getValue();
                // A null selection always falls through to selectGame. A non-null selection
                // returns early when the y1 check on its id and the incoming id passes, so
                // re-emitting the current game does not reselect it.
                if (value != null) {
                    Game value2 = this.activity.getComModel().selectedGame.getValue();
                    if (StringsKt.equals(value2 != null ? value2.getGameId() : null, game.getGameId(), false)) {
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
                Integer num = (Integer) obj;
                this.activity.getComModel().drawerOpen.postValue(false);
                // pendingTasks is indexed by the pager's current item, so the two must stay
                // aligned and the element must be a GameView.
                GameView gameView = (GameView) this.activity.pendingTasks.get(this.activity.getMBinding().viewPager.getCurrentItem());
                gameView.syncGameId();
                gameView.refreshPage();
                // Both popups are dismissed before the reload so neither stays over the page being
                // rebuilt.
                BasePopupView payPopup = gameView.payPopup;
                if (payPopup != null) {
                    payPopup.dismiss();
                }
                BasePopupView dialog = gameView.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Loaded flag, loading state and progress are reset before reload(), so the page
                // starts again from progress 0.
                gameView.pageLoaded = false;
                gameView.loadingState.setValue(false);
                gameView.progressLiveData.setValue(GameLoading.loadIng(0));
                gameView.getWebView().reload();
                return;
            case 3:
                /**
                 * 重置计数并订阅游戏处理流程
                 */
                Game game2 = (Game) obj;
                Intrinsics.checkNotNullExpressionValue(game2, "it");
                // menuLoadingVisibility is reset before the pipeline is built. A null composer or source
                // throws after this reset, with nothing subscribed.
                this.activity.getComModel().menuLoadingVisibility.setValue(0);
                Observable just = Observable.just(game2);
                MainActivityCallbacks mapper = new MainActivityCallbacks(this.activity);
                Observable mapped = just.map(mapper);
                ObservableTransformer transformer = this.activity.obITM();
                if (transformer == null) {
                    throw new NullPointerException("composer is null");
                }
                ObservableSource source = transformer.apply(mapped);
                if (source == null) {
                    throw new NullPointerException("source is null");
                }
                ((ObservableSubscribeProxy) Observable.wrap(source).as(this.activity.bindLifecycle()))
                        .subscribe(new GameCreateHandler(this.activity, game2), new MainActivityCallbacks(this.activity));
                return;
            case 4:
                /**
                 * 当前页面请求录屏
                 */
                Integer num2 = (Integer) obj;
                GameViewModel viewModel = ProjectionHelper.viewModel;
                // Recording starts only when no session exists; with a session already present,
                // the toast below is shown instead.
                if (screenRecorder.session != null) {
                    z = false;
                }
                if (z) {
                    OverlayPopup overlayPopup = this.activity.leftMenuPopup;
                    if (overlayPopup != null) {
                        overlayPopup.dismiss();
                    }
                    OverlayPopup overlayPopup2 = this.activity.floatPopup;
                    if (overlayPopup2 != null) {
                        overlayPopup2.show();
                    }
                    this.activity.getComModel().drawerOpen.setValue(false);
                    Intrinsics.checkNotNullExpressionValue(num2, "it");
                    int intValue = ((Number) num2).intValue();
                    ShowLoadingAndPopupLambda showLoadingAndPopupLambda = new ShowLoadingAndPopupLambda(this.activity);
                    MainActivity mainActivity2 = this.activity;
                    // The recorder is started first. The ProjectionRunnable with the requested int
                    // runs 200 ms later on ProjectionHelper.handler, not inline.
                    screenRecorder.start(mainActivity2);
                    ProjectionHelper.handler.postDelayed(new ProjectionRunnable(intValue, mainActivity2, showLoadingAndPopupLambda), 200L);
                    return;
                }
                ToastUtil.show("正在录屏中...");
                return;
            case 5:
                /**
                 * 当前页面关闭录屏
                 */
                Integer num3 = (Integer) obj;
                // dialogPopup is the recording popup that GameStateObserver case 4 stores. It is
                // dismissed before the recorder stops.
                OverlayPopup overlayPopup3 = this.activity.dialogPopup;
                if (overlayPopup3 != null) {
                    overlayPopup3.dismiss();
                }
                GameViewModel viewModel2 = ProjectionHelper.viewModel;
                screenRecorder.stop();
                return;
            case 6:
                /**
                 * 顶部栏显隐动画
                 */
                Boolean bool = (Boolean) obj;
                Intrinsics.checkNotNullExpressionValue(bool, "it");
                if (bool.booleanValue()) {
                    Animation loadAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.window_top_in);
                    Intrinsics.checkNotNullExpressionValue(loadAnimation, "loadAnimation(this, R.anim.window_top_in)");
                    // Only this instance carries the listener and runs on topContent. topPanel
                    // gets a separate fresh instance without a listener.
                    loadAnimation.setAnimationListener(new RotateResetAnimationListener(this.activity));
                    this.activity.getMBinding().topPanel.setAnimation(
                            AnimationUtils.loadAnimation(this.activity, R.anim.window_top_in));
                    // The panel is made visible before the content animation starts.
                    this.activity.getMBinding().topPanel.setVisibility(View.VISIBLE);
                    this.activity.getMBinding().topContent.startAnimation(loadAnimation);
                    return;
                }
                Animation loadAnimation2 = AnimationUtils.loadAnimation(this.activity, R.anim.window_top_out);
                Intrinsics.checkNotNullExpressionValue(loadAnimation2, "loadAnimation(this, R.anim.window_top_out)");
                loadAnimation2.setAnimationListener(new HideRotateAnimationListener(this.activity));
                this.activity.getMBinding().hidePanel.startAnimation(loadAnimation2);
                return;
            case 7:
                Boolean bool2 = (Boolean) obj;
                Intrinsics.checkNotNullExpressionValue(bool2, "it");
                this.activity.toggleBottomRightPopup(bool2);
                return;
            case 8:
                /**
                 * 刷新浮窗游戏列表
                 */
                Game game3 = (Game) obj;
                GameListAdapter gameListAdapter = this.activity.floatAdapter;
                if (gameListAdapter != null) {
                    gameListAdapter.setGames(this.activity.getComModel().openedGames);
                }
                return;
            case 9:
                /**
                 * 1. 退出登录操作
                 * 2. 重置UI，清空导航栏列表
                 * 3. 清空缓存User相关
                 */
                Integer num4 = (Integer) obj;
                // Logout clears the tracker id, the cached user under both storage paths, the
                // selected role, the in-memory user and the remaining page's game account, in that
                // order.
                TrackerEntry.setUserUniqueId(null);
                this.activity.getComModel().drawerOpen.setValue(false);
                OverlayPopup overlayPopup4 = this.activity.floatPopup;
                if (overlayPopup4 != null) {
                    overlayPopup4.dismiss();
                }
                OverlayPopup overlayPopup5 = this.activity.menuPopup;
                if (overlayPopup5 != null) {
                    overlayPopup5.dismiss();
                }
                CacheStore.saveUser(null);
                CacheStore.putStringOrRemove("JSON_USER", null);
                this.activity.getComModel().selectedRole.postValue(null);

                this.activity.getComModel().user = null;
                // Games are removed from the end until one is left, so index 0 survives. Both
                // loops need at least one element at the end, because get(0) follows.
                while (this.activity.getComModel().openedGames.size() > 1) {
                    ArrayList<Game> arrayList = this.activity.getComModel().openedGames;
                    Intrinsics.checkNotNullParameter(arrayList, "<this>");
                    if (arrayList.isEmpty()) {
                        throw new NoSuchElementException("List is empty.");
                    }
                    arrayList.remove(arrayList.size() - 1);
                }
                while (this.activity.pendingTasks.size() > 1) {
                    ArrayList arrayList2 = this.activity.pendingTasks;
                    Intrinsics.checkNotNullParameter(arrayList2, "<this>");
                    if (arrayList2.isEmpty()) {
                        throw new NoSuchElementException("List is empty.");
                    }
                    arrayList2.remove(arrayList2.size() - 1);
                }
                androidx.viewpager.widget.PagerAdapter pagerAdapter = this.activity.pagerAdapter;
                if (pagerAdapter != null) {
                    // The pager adapter is told about the trimmed pendingTasks before the
                    // selection is reset to the remaining game.
                    pagerAdapter.notifyDataSetChanged();
                }
                ((MutableLiveData) this.activity.getComModel().selectedGame).setValue(this.activity.getComModel().openedGames.get(0));
                ((GameView) this.activity.pendingTasks.get(0)).account = null;
                ((GameView) this.activity.pendingTasks.get(0)).getWebView().reload();
                return;
            case 10:
                /**
                 * 切换左侧菜单与悬浮窗的显示
                 */
                Boolean bool3 = (Boolean) obj;
                Intrinsics.checkNotNullExpressionValue(bool3, "it");
                if (bool3.booleanValue()) {
                    OverlayPopup overlayPopup6 = this.activity.leftMenuPopup;
                    if (overlayPopup6 != null) {
                        overlayPopup6.show();
                    }
                    OverlayPopup overlayPopup7 = this.activity.floatPopup;
                    if (overlayPopup7 != null) {
                        overlayPopup7.dismiss();
                    }
                } else {
                    OverlayPopup overlayPopup8 = this.activity.leftMenuPopup;
                    if (overlayPopup8 != null) {
                        overlayPopup8.dismiss();
                    }
                    OverlayPopup overlayPopup9 = this.activity.floatPopup;
                    if (overlayPopup9 != null) {
                        overlayPopup9.show();
                    }
                }
                return;
            case 11:
                /**
                 * 保存快游类型偏好
                 */
                Integer num5 = (Integer) obj;
                // The raw value, including null, goes to the cache. The posted flag is true only
                // for exactly 1; null or any other number gives false.
                CacheStore.putCache("QUICK_GAME_TYPE", num5);
                this.activity.getComModel().quickGameEnabled.postValue(
                        num5 != null && num5.intValue() == 1);
                return;
            case 12:
                /**
                 * 保存任务显示类型偏好
                 */
                Integer num6 = (Integer) obj;
                // Same rule as case 11: the value is cached as is, and true is posted only for 1.
                CacheStore.putCache("TASK_SHOW_TYPE", num6);
                this.activity.getComModel().taskFloatVisible.postValue(
                        num6 != null && num6.intValue() == 1);
                return;
            default:
                Boolean bool4 = (Boolean) obj;
                Intrinsics.checkNotNullExpressionValue(bool4, "it");
                // true: the left menu gets flag 16 added, its touch view is enabled with a
                // TouchListener, and it is sized to the full b() and a() values.
                if (bool4.booleanValue()) {
                    OverlayPopup overlayPopup10 = this.activity.leftMenuPopup;
                    if (overlayPopup10 != null) {
                        final TouchView touchView = overlayPopup10.touchView;
                        overlayPopup10.setPopupMode(16);
                        touchView.setEnabled(true);
                        touchView.setOnTouchListener(new TouchListener(overlayPopup10));
                    }
                    OverlayPopup overlayPopup11 = this.activity.leftMenuPopup;
                    if (overlayPopup11 != null) {
                        overlayPopup11.setWidth(ScreenUtils.getScreenWidth());
                    }
                    OverlayPopup overlayPopup12 = this.activity.leftMenuPopup;
                    if (overlayPopup12 == null) {
                        return;
                    }
                    overlayPopup12.setHeight(ScreenUtils.getScreenHeight());
                    return;
                }
                OverlayPopup overlayPopup13 = this.activity.leftMenuPopup;
                if (overlayPopup13 != null) {
                    overlayPopup13.setAnimator(new SlideAnimator());
                }
                OverlayPopup overlayPopup14 = this.activity.leftMenuPopup;
                if (overlayPopup14 != null) {
                    overlayPopup14.setWidth((int) (ScreenUtils.getScreenWidth() * 0.3));
                }
                OverlayPopup overlayPopup15 = this.activity.leftMenuPopup;
                if (overlayPopup15 == null) {
                    return;
                }
                overlayPopup15.setHeight(
                        (int) ((ScreenUtils.getScreenWidth() * 0.3) * 0.55d));
                return;
        }
    }
}
