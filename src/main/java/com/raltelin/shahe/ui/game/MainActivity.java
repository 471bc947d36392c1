/*
 * Hosts the game box screen and its opened games. onCreate binds the layout, creates the
 * GameViewModel, fades in the loading view and requests the agreement. initOpenInstall configures
 * the install SDK, two tracking SDKs and analytics, then posts a version request; checkAppVersion
 * either shows an update dialog or posts a JS file request. loadGameById shows the loading layer
 * and on success schedules a GameLoadTask, while addGamePage appends a game and its GameView to
 * two index-aligned lists, notifies the pager and selects it. init wires observers, popups, back
 * handling, drawer and pager once, and onResume and onPause report page time.
 */
package com.raltelin.shahe.ui.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.NotchUtils;
import com.raltelin.shahe.base.glide.ScreenCaptureCallback;
import com.raltelin.shahe.base.nets.BoxBeanResponseListener;
import com.raltelin.shahe.base.nets.BoxParameter;
import com.raltelin.shahe.base.ui.BaseActivity;
import com.raltelin.shahe.model.AppVersion;
import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.tool.baseokhttp.HttpRequest;
import com.raltelin.shahe.tool.baseokhttp.util.Parameter;
import com.jy.b_100725_x.R;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;

import analytics.Analytics;
import analytics.PageTimes;
import analytics.event.AnalyticsEvent;
import app.actions.InstallAction;
import app.adapters.FloatAdapter;
import app.animators.ScaleAnimator;
import app.anim.SlideAnimator;
import app.game2.AppHelper;
import app.game2.CacheStore;
import app.databinding.MainBinding;
import app.game.ActivityCallback;
import app.game.GameView;
import app.game.IntentTask;
import app.game.SystemCallback;
import app.game.WebTask;
import app.game.dialog.ClickDispatcher;
import app.game.dialog.ExitGamePop;
import app.game.dialog.MessageDialog;
import app.game.dialog.UpdateDialog;
import app.game.listeners.AgreementListener;
import app.game.listeners.AppVersionResponseListener;
import app.game.listeners.GameLoadTask;
import app.game.listeners.GameObserver;
import app.game.listeners.GamePagerAdapter;
import app.game.listeners.GameViewModel;
import app.game.listeners.JsVersionResponseListener;
import app.game.listeners.LaunchIntentAnimationListener;
import app.game.listeners.MainActivityCallbacks;
import app.game.listeners.MainActivityListener;
import app.game.listeners.MainActivityObserver;
import app.game.listeners.MainGameCacheObserver;
import app.game.listeners.PopupView;
import app.game.listeners.ToastSuccessResponseListener;
import app.projection.ProjectionHelper;
import app.tasks.DispatchRunnable;
import app.tasks.FloatClickListener;
import app.tasks.PopupBuilder;
import app.telemetry.ActivityTracker;
import app.telemetry.FileConfig;
import app.telemetry.PageTracker;
import app.telemetry.TelemetrySdk;
import app.telemetry.TelemetryUtils;
import app.ui.gamebox.DeviceInfoFragment;
import app.ui.gamebox.H5View;
import app.widgets.BottomRightContent;
import installsdk.DebugLog;
import installsdk.InstallDataManager;
import installsdk.MetaDataUtils;
import installsdk.OpenInstallConfig;
import installsdk.api.OpenInstallOptions;
import installsdk.api.OpenInstallState;
import oaid.OaidHelper;
import telemetry.core.DbConfig;
import telemetry.core.TrackProperties;
import telemetry.core.TrackerEntry;
import telemetry.listeners.Listeners;
import telemetry.log.LoggerFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class MainActivity extends BaseActivity {
    /**
     * Bound to the main looper, so the runnables posted with delays here (game loads, web tasks,
     * intent tasks, dispatch) all run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holds one GameView per opened game. addGamePage appends to this list and to openedGames
     * together, so a game has the same index in both, and both lists go to the pager adapter.
     */
    public final ArrayList gameViews = new ArrayList();

    public final InstallListener installListener = new InstallListener();

    /**
     * Set in onCreate from DataBindingUtil.setContentView; setLoadingVisible, addGamePage,
     * selectGame and init read it without a null check, so they need onCreate to have run.
     */
    public MainBinding mBinding = null;

    /**
     * Assigned in onCreate from ViewModelProvider and returned by getComModel; every observer
     * registered in init listens to one of its LiveData fields.
     */
    public GameViewModel comModel = null;

    /**
     * Null until init creates it; addGamePage only calls notifyDataSetChanged when it is non-null,
     * and init builds it from openedGames and gameViews.
     */
    public GamePagerAdapter pagerAdapter = null;

    /**
     * Replaced by a new adapter each time addGamePage opens a game whose show_ball is 1.
     */
    public FloatAdapter floatAdapter = null;

    /**
     * Holds whichever dialog was shown last, the update dialog or the exit dialog; each show
     * overwrites it.
     */
    public BasePopupView activePopup = null;

    /**
     * Only the popup from the latest show in toggleBottomRightPopup is kept, and a hide dismisses
     * just that one.
     */
    public PopupBuilder<PopupBuilder<?>> bottomRightPopup = null;

    public PopupBuilder<PopupBuilder<?>> topRightPopup = null;

    /**
     * Dismissed in onDestroy when it has been set.
     */
    public PopupBuilder<PopupBuilder<?>> taskPopup = null;

    /**
     * Non-null once init has run, which init checks to return early; onResume shows the float ball
     * only while this popup exists and is not showing.
     */
    public PopupBuilder<PopupBuilder<?>> leftMenuPopup = null;

    /**
     * The float ball built by addGamePage for games with show_ball 1; onResume shows it again when
     * the view model has a user, and onDestroy dismisses it.
     */
    public PopupBuilder<PopupBuilder<?>> floatPopup = null;

    public PopupBuilder<PopupBuilder<?>> recordPopup = null;

    /**
     * The "gameId" extra wins, then the "gameId" query parameter of the intent data. When noCache
     * is true the query value is returned as is, so the result may be null. Otherwise an empty
     * query value falls back to the cached "mainGM" game and then to "", so the result is never
     * null.
     */
    public static String getGameIdFromIntent(Intent intent, boolean noCache) {
        String gameId = intent.getStringExtra("gameId");
        if (!StringUtils.isEmpty(gameId)) {
            return gameId;
        }
        Uri data = intent.getData();
        String queryGameId;
        if (data != null) {
            queryGameId = data.getQueryParameter("gameId");
        } else {
            queryGameId = null;
        }
        if (noCache) {
            return queryGameId;
        }
        if (!StringUtils.isEmpty(queryGameId)) {
            return queryGameId;
        }
        // Fall back to the last cached main game
        String cachedGameId = null;
        // The cached main game is read as a Parcelable from the key-value store; with no entry the
        // game is null and the method falls through to "".
        Game game = CacheStore.getKv().decodeParcelable("mainGM", Game.class);
        if (game != null) {
            cachedGameId = game.getGameId();
        }
        return StringUtils.isEmpty(cachedGameId) ? "" : cachedGameId;
    }

    /**
     * Runs its steps in a fixed order: install key and singleton binding, device id, the tracker
     * SDK, the analytics SDK, then the version request. Each SDK block is guarded by its own flag
     * under a lock, so a repeated call skips re-initialising but still rewrites the install
     * config, the device id and the tracker crash flag, and posts the version request again.
     */
    public static final void initOpenInstall(MainActivity mainActivity) {
        String appKey;
        OpenInstallOptions options = new OpenInstallOptions(new OpenInstallOptions.Builder());
        Context context = mainActivity.getApplicationContext();
        Context applContext = context.getApplicationContext();
        // The key comes from manifest meta-data; a missing entry, or one whose String.valueOf
        // throws, becomes an empty key.
        Object metaData = MetaDataUtils.getMetaData(mainActivity, "com.openinstall.APP_KEY");
        if (metaData != null) {
            try {
                appKey = String.valueOf(metaData);
            } catch (Exception e) {
                appKey = "";
            }
        } else {
            appKey = "";
        }
        // An empty key stops the method with IllegalArgumentException before any install, tracker
        // or analytics config is written.
        if (TextUtils.isEmpty(appKey))
            throw new IllegalArgumentException("请在AndroidManifest.xml中配置OpenInstall提供的AppKey");

        if (TextUtils.isEmpty(appKey))
            throw new IllegalArgumentException("请前往OpenInstall控制台的 “Android集成” -> “Android应用配置” 中获取AppKey");

        DebugLog.debug("SDK Version : " + "2.7.0");
        OpenInstallConfig config = OpenInstallConfig.INSTANCE;
        config.applicationContext = applContext;
        config.appKey = appKey;
        config.options = options;
        // The install data manager gets only a weak reference, so this binding alone does not keep
        // the activity from being collected.
        WeakReference<Activity> activityRef = new WeakReference<>(mainActivity);

        // Double-checked creation of the InstallDataManager singleton inside the state lock; the
        // activity is bound only while OpenInstallState.initialized is still false, that is on the
        // first call.
        synchronized (OpenInstallState.class) {
            if (!OpenInstallState.initialized) {
                if (InstallDataManager.instance == null) {
                    synchronized (InstallDataManager.class) {
                        if (InstallDataManager.instance == null) {
                            InstallDataManager.instance = new InstallDataManager();
                        }
                    }
                }
                InstallDataManager.instance.bindActivity(activityRef);
                OpenInstallState.initialized = true;
            }
        }

        // Copies AppHelper.udid into the key-value store under DEVICE_ID, logging it first, on
        // every call.
        String strKey = "DEVICE_ID";
        String udid = AppHelper.udid;
        LogUtils.d("setDeviceId:" + udid);
        CacheStore.getKv().putString(strKey, udid);

        // The tracker config takes its app id and channel from string resources; logging is off,
        // auto-tracking, A/B and activation are on, and stored data is not cleared.
        DbConfig dbConfig = new DbConfig(mainActivity.getResources().getString(R.string.douyin_appid),
                mainActivity.getResources().getString(R.string.douyin_channel));
        dbConfig.logger = Listeners.defaultLogger;
        dbConfig.logEnabled = false;
        dbConfig.autoTrack = true;
        dbConfig.abEnabled = true;
        dbConfig.autoActivity = true;
        dbConfig.autoStart = true;
        dbConfig.activated = true;
        dbConfig.clearData = false;
        dbConfig.sendEnabled = true;
        dbConfig.forceUpload = false;

        TelemetrySdk sdk = TrackerEntry.sdk;
        sdk.crashReportEnabled = false;
        // Under the TrackerEntry lock the enabled flag lets init run once, and a later call only
        // logs a warning; a config without a session id gets "applog_stats".
        synchronized (TrackerEntry.class) {
            boolean alreadyInitialized;
            if (!TrackerEntry.enabled) {
                alreadyInitialized = false;
            } else {
                LoggerFactory.get().warn("Default AppLog is initialized, please create another instance by `AppLog.newInstance()`");
                alreadyInitialized = true;
            }
            if (!alreadyInitialized) {
                TrackerEntry.enabled = true;

                if (TextUtils.isEmpty(dbConfig.sessionId) && !TextUtils.isEmpty("applog_stats")) {
                    dbConfig.sessionId = "applog_stats";
                }

                sdk.init(mainActivity, dbConfig);
            }
        }

        // Starting is guarded apart from init by sdk.started, and the page tracker is kicked off
        // once by sending an empty message to its handler.
        if (!sdk.started) {
            sdk.started = true;

            PageTracker pageTracker = sdk.pageTracker;
            if (!pageTracker.started) {
                pageTracker.started = true;
                pageTracker.handler.sendEmptyMessage(1);
            }
        }

        String appId = mainActivity.getResources().getString(R.string.kuaishou_appid);
        String appName = mainActivity.getResources().getString(R.string.kuaishou_appName);
        String channel = mainActivity.getResources().getString(R.string.kuaishou_channel);
        // The analytics singleton is configured once under its own lock: the flag is set first,
        // then context, ids, channel and package name, file logging settings, the OaidHelper call
        // with the app context, and finally init.
        Analytics instance = Analytics.EventBus.INSTANCE.analytics;

        synchronized (instance) {
            if (!instance.initialized) {
                instance.initialized = true;

                Context appContext = instance.context = mainActivity.getApplicationContext();
                instance.appId = appId;
                instance.appName = appName;
                instance.channel = channel;
                instance.packageName = appContext.getPackageName();

                FileConfig.logTag = "KS_LOG_1.0.13";
                FileConfig.logEnabled = true;
                FileConfig.printStackEnabled = false;

                OaidHelper.getOaid(instance.context);

                instance.init();
            }
        }

        // Posted last, after all SDK setup; AppVersionResponseListener receives the response
        // together with this activity.
        HttpRequest.POST(mainActivity, BoxParameter.POST_TYPE.BOX_VERSION, BoxParameter.version(),
                new AppVersionResponseListener(mainActivity));
    }

    /**
     * The update dialog appears only when the server version code is higher than the installed one
     * and a url is present: server 12 against installed 11 with a url shows it, while 11 against
     * 11 or an empty url posts the JS file request instead. The dialog is shifted left by the
     * notch height converted to dp.
     */
    public final void checkAppVersion(AppVersion appVersion) {
        if (appVersion.versionCode > AppUtils.getAppVersionCode() && !StringUtils.isEmpty(appVersion.url)) {
            PopupInfo popupInfo = new PopupInfo();
            popupInfo.offsetX = -SizeUtils.px2dp(NotchUtils.getNotchHeight(ActivityUtils.getTopActivity()));
            UpdateDialog updateDialog = new UpdateDialog(this, appVersion);
            updateDialog.listener = new MainActivityListener(this, 0);
            updateDialog.popupInfo = popupInfo;
            activePopup = updateDialog.show();
        } else {
            HttpRequest.POST(this, BoxParameter.POST_TYPE.BOX_JS_FILE, BoxParameter.version(),
                    new JsVersionResponseListener(this));
        }
    }

    /**
     * A null id does nothing; otherwise the loading layer is shown and then hidden again in both
     * the failure and the success callback.
     */
    public final void loadGameById(String gameId) {
        if (gameId == null)
            return;

        setLoadingVisible(true);

        BoxBeanResponseListener<Game> responseListener = new BoxBeanResponseListener<Game>() {
            @Override
            public final void onFail(Context context, BoxParameter.POST_TYPE postType, String response,
                                     Parameter parameter, Exception error) {
                String cancelText;

                super.onFail(context, postType, response, parameter, error);

                MainActivity activity = MainActivity.this;
                activity.setLoadingVisible(false);

                // The second button's label depends on how many games are open: more than one
                // gives a cancel label, one or none an exit label; the retry button's
                // ActivityCallback carries the same gameId.
                if (activity.getComModel().openedGames.size() > 1) {
                    cancelText = "取消";
                } else {
                    cancelText = "退出";
                }

                ActivityCallback confirm = new ActivityCallback(1, activity, gameId);
                com.raltelin.shahe.base.glide.ScreenCaptureCallback cancelListener = new com.raltelin.shahe.base.glide.ScreenCaptureCallback(cancelText);

                PopupInfo popupInfo = new PopupInfo();
                // The failure dialog is set to stay up on outside touches and back presses,
                // leaving its two buttons to close it.
                popupInfo.isDismissOnTouchOutside = (popupInfo.isDismissOnBackPressed = Boolean.FALSE);

                MessageDialog messageDialog = new MessageDialog(activity, "提示", "游戏加载失败", "重试", cancelText,
                        confirm, cancelListener);
                messageDialog.popupInfo = popupInfo;
                messageDialog.show();
            }

            @Override
            public final void onSuccess(Context context, BoxParameter.POST_TYPE postType, Game game) {
                MainActivity activity = MainActivity.this;
                activity.setLoadingVisible(false);

                // The page is opened by GameLoadTask two seconds after the response, on the main
                // handler, with the loading layer already hidden.
                activity.handler.postDelayed(new GameLoadTask(activity, game, 1), 2000L);
            }
        };

        HttpRequest.POST(this, BoxParameter.POST_TYPE.BOX_GAME_BY_ID, BoxParameter.getGameById(gameId),
                responseListener);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * For show_ball 1 a new float ball popup and float list adapter are built first; then every
     * game gets a GameView, a cache dir under FileConfig.cacheRoot, a WebTask 500 ms later, a slot
     * in both lists, selection and caching.
     */
    public final void addGamePage(Game game) {
        if (game.getShow_ball() == 1) {
            PopupBuilder popupBuilder = new PopupBuilder(this);
            popupBuilder.setLayout(R.layout.item_floatview);
            popupBuilder.setGravity(Gravity.START | Gravity.BOTTOM);
            popupBuilder.setAnimation(R.style.IOSAnimStyle);
            popupBuilder.layoutParams.y = SizeUtils.dp2px(-80f);
            popupBuilder.build();
            popupBuilder.setAnimator(new ScaleAnimator());
            MainActivityCallbacks callbacks = new MainActivityCallbacks(this);
            View ballView = popupBuilder.contentView;
            popupBuilder.setPopupMode(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            ballView.setClickable(true);
            ballView.setOnClickListener(new FloatClickListener(popupBuilder, callbacks));
            // The new ball takes the place of the one on screen.
            if (floatPopup != null && floatPopup.showing) {
                floatPopup.dismiss();
                popupBuilder.show();
            }
            // When no ball was on screen the new one is stored without being shown here; onResume
            // shows it later when the view model has a user and the left menu is hidden.
            floatPopup = popupBuilder;
            MainBinding mainBinding = mBinding;
            mainBinding.floatBallView.setVisibility(View.VISIBLE);
            // A new list adapter over openedGames replaces the old one, with this activity, a
            // MainActivityListener and callbacks attached.
            FloatAdapter listAdapter = new FloatAdapter(getComModel().openedGames);
            floatAdapter = listAdapter;
            listAdapter.activity = this;
            listAdapter.listener = new MainActivityListener(this, 2);
            listAdapter.callbacks = new MainActivityCallbacks(this);
            mainBinding.floatList.setAdapter(listAdapter);
            ClickDispatcher action = new ClickDispatcher(this, 2);
            mainBinding.floatButton.setOnClickListener(action);
        }
        GameView gameView = new GameView(this, game, getComModel());
        String cacheDir = game.getGameId();
        String gameId = game.getGameId();
        // Ids with an underscore share the cache dir of their prefix
        if (gameId.contains("_")) {
            cacheDir = gameId.substring(0, gameId.indexOf('_'));
        }
        // Example: id "123_2" gives cacheRoot + "123", and id "123" also gives cacheRoot + "123",
        // so both share one cache dir.
        game.setCacheDir(FileConfig.cacheRoot + cacheDir);
        // The web view work runs 500 ms later through WebTask on the main handler.
        handler.postDelayed(new WebTask(3, gameView, game), 500L);
        getComModel().openedGames.add(game);
        // Appended right after the game so gameViews and openedGames stay index-aligned for the
        // pager adapter.
        gameViews.add(gameView);
        // selectedGame is set here and set again to the same game by selectGame below.
        MutableLiveData<Game> selectedGameLiveData = getComModel().selectedGame;
        selectedGameLiveData.setValue(game);
        PagerAdapter adapter = this.pagerAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Runs after notifyDataSetChanged, so the pager already counts the new page when
        // setCurrentItem moves to it.
        selectGame(game);
        CacheStore.cacheGame(game);
    }

    /**
     * The game must already be in openedGames: indexOf gives its pager position, so the third
     * opened game is item 2, while an absent game gives -1 and the get call throws
     * IndexOutOfBoundsException.
     */
    public final void selectGame(Game game) {
        List<Game> games = getComModel().openedGames;
        int position = games.indexOf(game);
        mBinding.viewPager.setCurrentItem(position);
        getComModel().selectedGame.setValue(games.get(position));
    }

    /**
     * Wires up the observers, the left menu popup, keyboard tracking, back handling, the drawer
     * and the pager, once: a later JS-file check finds the screen set up and does nothing.
     */
    public final void init() {
        // leftMenuPopup is assigned further down in this method, so a non-null value means init
        // already ran.
        if (leftMenuPopup != null) {
            return;
        }
        // Reports box start first; the response only goes to ToastSuccessResponseListener.
        HttpRequest.POST(this, BoxParameter.POST_TYPE.DATA_BOX_START, BoxParameter.dataBoxStart(),
                new ToastSuccessResponseListener());

        // Observe game data
        getComModel().appVersion.observe(this, new MainActivityObserver(this,0));
        // Every observer is tied to this activity's lifecycle; MainActivityObserver gets indices 0
        // to 13 and GameObserver 0 to 11, each index used once per class.
        getComModel().shareGameEvent.observe(this, new GameObserver(this,5));
        getComModel().mainGame.observe(this, new MainGameCacheObserver(0));
        getComModel().drawerOpen.observe(this, new MainActivityObserver(this,10));
        getComModel().menuFocusable.observe(this, new GameObserver(this,9));
        getComModel().quickGameType.observe(this, new MainActivityObserver(this,11));
        getComModel().quickGameEnabled.observe(this, new GameObserver(this,10));
        getComModel().taskShowType.observe(this, new MainActivityObserver(this,12));
        getComModel().taskFloatVisible.observe(this, new GameObserver(this,11));
        getComModel().menuFullScreen.observe(this, new MainActivityObserver(this,13));
        getComModel().openGameEvent.observe(this, new GameObserver(this,0));
        getComModel().changeGameEvent.observe(this, new MainActivityObserver(this,1));
        getComModel().exitGameEvent.observe(this, new GameObserver(this,1));
        getComModel().refreshGameEvent.observe(this, new MainActivityObserver(this,2));
        getComModel().screenshotEvent.observe(this, new GameObserver(this,2));
        getComModel().shortcutEvent.observe(this, new MainActivityObserver(this,3));
        getComModel().cleanCacheEvent.observe(this, new GameObserver(this,3));
        getComModel().recordSeconds.observe(this, new MainActivityObserver(this,4));
        getComModel().timeLeft.observe(this, new GameObserver(this,4));
        getComModel().stopRecordEvent.observe(this, new MainActivityObserver(this,5));
        getComModel().topBarVisible.observe(this, new MainActivityObserver(this,6));
        getComModel().reopenDrawerEvent.observe(this, new GameObserver(this,6));
        getComModel().logWindowVisible.observe(this, new MainActivityObserver(this,7));
        getComModel().deviceInfoVisible.observe(this, new GameObserver(this,7));
        getComModel().selectedGame.observe(this, new MainActivityObserver(this,8));
        getComModel().gameAccountJson.observe(this, new GameObserver(this,8));
        getComModel().logoutEvent.observe(this, new MainActivityObserver(this,9));

        // Left menu popup
        PopupBuilder popupBuilder = new PopupBuilder(this);
        // The left menu is an H5View in a popup that neither takes focus nor blocks touches
        // outside it, so the game page behind it keeps receiving input.
        H5View h5View = new H5View(this);
        popupBuilder.setView(h5View);
        popupBuilder.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams lp = popupBuilder.layoutParams;
        lp.flags |= (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        popupBuilder.build();
        popupBuilder.build();
        popupBuilder.setAnimation(R.style.LeftAnimStyle);
        // Sized to the whole screen with an 80 dp vertical offset; ADJUST_PAN pans its content
        // rather than resizing it when the keyboard opens.
        popupBuilder.setWidth(ScreenUtils.getScreenWidth());
        popupBuilder.setHeight(ScreenUtils.getScreenHeight());
        popupBuilder.layoutParams.y = SizeUtils.dp2px(80f);
        popupBuilder.build();
        popupBuilder.layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        popupBuilder.setPopupMode(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        popupBuilder.build();
        leftMenuPopup = popupBuilder;
        // PopupView is the popup's listener, and the MainActivityCallbacks made next also receives
        // the soft keyboard changes registered below.
        popupBuilder.listener = new PopupView(this);
        MainActivityCallbacks callbacks = new MainActivityCallbacks(this);

        // Watch the content view's layout to follow soft keyboard changes
        Window window = getWindow();
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        KeyboardUtils.registerSoftInputChangedListener(window, callbacks);

        // Back first closes an open drawer through drawerOpen; only when drawerOpen is not TRUE,
        // meaning false or unset, does it show the exit dialog, which stays up on outside touches.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                if (Boolean.TRUE.equals(getComModel().drawerOpen.getValue())) {
                    getComModel().drawerOpen.postValue(Boolean.FALSE);
                } else {
                    PopupInfo info = new PopupInfo();
                    info.isDismissOnTouchOutside = Boolean.FALSE;
                    ExitGamePop dialog = new ExitGamePop(MainActivity.this);
                    dialog.callback = new InstallAction(4);
                    dialog.gameClickListener = new MainActivityListener(MainActivity.this, 1);
                    dialog.popupInfo = info;
                    activePopup = dialog.show();
                }
            }
        });

        // Drawer setup
        MainBinding mainBinding = mBinding;
        DrawerLayout drawerLayout = mainBinding.drawerLayout;
        // Locked closed, so a swipe cannot open the drawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // With the drawer locked, it opens only from code, and this listener just mirrors it into
        // drawerMenuVisibility: GONE when closed, VISIBLE when opened.
        DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerClosed(View view) {
                getComModel().drawerMenuVisibility.setValue(View.GONE);
            }

            @Override
            public void onDrawerOpened(View view) {
                getComModel().drawerMenuVisibility.setValue(View.VISIBLE);
            }

            @Override
            public void onDrawerSlide(View view, float slideOffset) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {}
        };
        drawerLayout.addDrawerListener(drawerListener);

        // ViewPager setup
        ViewPager viewPager = mBinding.viewPager;
        // Five pages on each side of the current one are retained, so up to eleven game pages stay
        // in place without the pager destroying them.
        viewPager.setOffscreenPageLimit(5);
        // addGamePage appends to these two lists and then calls notifyDataSetChanged on this
        // adapter.
        GamePagerAdapter gamePagerAdapter = new GamePagerAdapter(getComModel().openedGames, gameViews);
        pagerAdapter = gamePagerAdapter;
        viewPager.setAdapter(gamePagerAdapter);
        // DispatchRunnable runs 500 ms later on the main handler, after the adapter is set.
        handler.postDelayed(new DispatchRunnable(4, this), 500L);

        // Keep screen on
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Each show builds a new popup and replaces the stored one; a hide dismisses the stored one
     * and does nothing before any show, as in onCreate.
     */
    public final void toggleBottomRightPopup(boolean show) {
        if (show) {
            PopupBuilder popupBuilder = new PopupBuilder(this);
            popupBuilder.setView(new BottomRightContent(this));
            popupBuilder.setGravity(Gravity.END | Gravity.BOTTOM);
            popupBuilder.setAnimation(R.style.IOSAnimStyle);
            bottomRightPopup = popupBuilder;
            popupBuilder.show();
        } else {
            PopupBuilder popupBuilder = bottomRightPopup;
            if (popupBuilder != null) {
                popupBuilder.dismiss();
                return;
            }
            return;
        }
    }

    public final void toggleTopRightPopup(boolean show) {
        if (show) {
            PopupBuilder popupBuilder = new PopupBuilder(this);
            popupBuilder.setView(new DeviceInfoFragment(this));
            popupBuilder.setGravity(Gravity.END | Gravity.TOP);
            popupBuilder.setAnimation(R.style.IOSAnimStyle);
            popupBuilder.setAnimator(new SlideAnimator());
            // As with the bottom-right popup, only the latest instance is kept.
            topRightPopup = popupBuilder;
            popupBuilder.show();
            return;
        }
        // Hiding before any show, as onCreate does, finds null and does nothing.
        PopupBuilder popupBuilder = topRightPopup;
        if (popupBuilder != null) {
            popupBuilder.dismiss();
        }
    }

    public final MainBinding getMBinding() {
        return mBinding;
    }

    public final GameViewModel getComModel() {
        return comModel;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden loading layer takes no layout space.
     */
    public final void setLoadingVisible(boolean visible) {
        MainBinding mainBinding = mBinding;
        mainBinding.loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Dismisses the task popup and the float ball when they exist, then ends the whole process
     * with System.exit(0).
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        PopupBuilder popup = taskPopup;
        if (popup != null) {
            popup.dismiss();
        }

        PopupBuilder floatBall = floatPopup;
        if (floatBall != null) {
            floatBall.dismiss();
        }

        System.exit(0);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With noCache true there is no cache fallback, so null means the intent names no game.
        String gameId = getGameIdFromIntent(intent, true);
        if (gameId != null) {
            // The named game is handled 300 ms later by IntentTask on the main handler.
            handler.postDelayed(new IntentTask(this, gameId), 300L);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The tracker hears of the pause only when it has an activity tracker, and null is passed
        // as the activity.
        TelemetrySdk trackerSdk = TrackerEntry.sdk;
        if (trackerSdk.activityTracker != null) {
            trackerSdk.activityTracker.onActivityPaused(null);
        }
        String name = MainActivity.class.getName();
        if (TextUtils.isEmpty(name)) {
            String error = "pageName is empty:" + name;
            FileConfig.logError(error);
            return;
        }
        // Measures from the time onResume stored for this class name: no stored time logs a
        // message, under 3000 ms such as 2500 is logged as ignored, and 3000 ms or more such as
        // 45000 is tracked as a duration event and returns without logging.
        Long lastTime = PageTimes.lastTimes.get(name);
        String msg = null;
        if (lastTime == null) {
            msg = "lastTime is null in pageName:" + name;
        } else {
            long endTime = System.currentTimeMillis();
            long duration = endTime - lastTime;
            if (duration < 3000) {
                msg = "ignore this time while duration is less than 3s";
            } else {
                AnalyticsEvent analyticsEvent = new AnalyticsEvent("EVENT_GAME_REPORT_DURATION");
                analyticsEvent.duration = duration;
                Analytics analytics = Analytics.EventBus.INSTANCE.analytics;
                analytics.track(analyticsEvent);
                return;
            }
        }
        String tag = "GameDurationHelper";
        FileConfig.logInfo(tag, msg);
    }

    @Override
    public final void onResume() {
        super.onResume();
        TelemetrySdk trackerSdk = TrackerEntry.sdk;
        // The hash code identifies this activity instance: firstResume is 1 when resumedPages had
        // no entry for it and 0 when remove finds and clears one.
        int hashCode = hashCode();
        ActivityTracker activityTracker = trackerSdk.activityTracker;
        if (activityTracker != null) {
            long currentTimeMillis = System.currentTimeMillis();
            String pageName = MainActivity.class.getName();
            String title = TelemetryUtils.getTitle(this);
            String path = TelemetryUtils.getPath(this);
            JSONObject properties;
            // Extra properties only come from activities that supply them
            if ((Object) this instanceof TrackProperties) {
                try {
                    properties = ((TrackProperties) (Object) this).getTrackProperties();
                } catch (Throwable e) {
                    LoggerFactory.get().error(TelemetryUtils.LOG_TAGS, "Cannot get track properties from activity", e,
                            new Object[0]);
                    properties = null;
                }
            } else {
                properties = null;
            }
            (ActivityTracker.currentPage = ActivityTracker.createPage(MainActivity.class, pageName, title, path,
                    currentTimeMillis, properties)).firstResume = !ActivityTracker.resumedPages.remove(hashCode) ? 1 : 0;
        }
        String name = MainActivity.class.getName();
        if (TextUtils.isEmpty(name)) {
            String error = "pageName is empty:" + name;
            FileConfig.logError(error);
        } else {
            // onPause subtracts this stored time from the current time to get the page duration.
            PageTimes.lastTimes.put(name, Long.valueOf(System.currentTimeMillis()));
        }
        // The float ball comes back only when the view model has a user and the left menu exists
        // but is not showing.
        if (getComModel().user != null) {
            PopupBuilder leftPopup = leftMenuPopup;
            if (leftPopup != null && !leftPopup.showing) {
                PopupBuilder floatBall = floatPopup;
                if (floatBall != null) {
                    floatBall.show();
                }
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Turning to portrait closes the drawer.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getComModel().drawerOpen.setValue(Boolean.FALSE);
        }
    }

    @SuppressLint("AutoDispose")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // An EVENT_ACTIVE analytics event is tracked before the layout is bound.
        super.onCreate(savedInstanceState);
        Analytics.EventBus eventBus = Analytics.EventBus.INSTANCE;
        Analytics analytics = eventBus.analytics;
        AnalyticsEvent analyticsEvent = new AnalyticsEvent("EVENT_ACTIVE");
        analytics.track(analyticsEvent);

        MainBinding mainBinding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        mBinding = mainBinding;

        String versionName = AppUtils.getAppVersionName();
        // The installed version name is formatted into the box_v string for the version label.
        mainBinding.versionText.setText(StringUtils.format(getString(R.string.box_v), versionName));
        GameViewModel viewModel = new ViewModelProvider(this).get(GameViewModel.class);
        comModel = viewModel;

        // The loading view fades from 30% to full opacity over 800 ms;
        // LaunchIntentAnimationListener gets its callbacks along with this activity.
        Animation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(800);
        animation.setAnimationListener(new LaunchIntentAnimationListener(this));
        mainBinding.loadingView.startAnimation(animation);

        // Both calls hide, and since no popup exists yet, they do nothing.
        toggleBottomRightPopup(false);
        toggleTopRightPopup(false);

        HttpRequest.POST(this, BoxParameter.POST_TYPE.BOX_AGREEMENT, BoxParameter.agreement(),
                new AgreementListener(this));
        // Reads the channel from the installed APK file at getPackageResourcePath.
        AppHelper.readApkChannel(getPackageResourcePath());

        // ViewModelProvider with the same owner and class returns the same GameViewModel as
        // comModel, which ProjectionHelper then holds statically.
        GameViewModel sharedModel = new ViewModelProvider(this).get(GameViewModel.class);
        ProjectionHelper.viewModel = sharedModel;

        // Registered in onCreate because the Activity Result API requires registration before the
        // activity starts; results go to SystemCallback(1).
        ProjectionHelper.launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new SystemCallback(1));
    }
}
