/*
 * Lifecycle callbacks that count play time and drive a remote live service through the
 * GameViewModel of the current activity. Creating an activity fetches its view model, starts one
 * shared five-second ticker, and observes liveState. State 1 binds to the helper package's remote
 * service through AndLinker and builds a proxy, while states 1 to 4 each send a report built by
 * AppHelper.buildReportJson. Pausing posts state 2, resuming posts state 3, and destruction or
 * state 4 disconnects, so the observer, the handler and disconnectService all share the connector
 * and service fields.
 */
package app.game2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.game.listeners.GameViewModel;
import app.telemetry.FileConfig;

import com.blankj.utilcode.util.LogUtils;
import com.raltelin.shahe.model.ComModelFactory;
import com.raltelin.shahe.tool.tencent.live.ITXLiveService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

/**
 * 直播
 */

public final class LiveLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Runs the delayed first report on the main thread, which lets disconnectService cancel it if
     * it has not run yet.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public com.codezjx.andlinker.AndLinker liveConnector;
    public ITXLiveService liveService;
    /**
     * Null until the first activity is created; the null check below stops later activities from
     * starting a second ticker.
     */
    public ScheduledExecutorService scheduler;
    public GameViewModel viewModel;

    public LiveLifecycleCallbacks() {

    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // The scheduler task reads this field on every tick, so it always works on the view model
        // of the activity most recently created or resumed.
        viewModel = new ViewModelProvider((ViewModelStoreOwner) activity, new ComModelFactory()).get(GameViewModel.class);
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(4);
            // Starts after 3 seconds and then runs 5 seconds after each run ends, matching the 5
            // seconds added to each role per tick.
            scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    // Counting runs only while a role is selected, playTimeCounting is true and there are
                    // entries.
                    if (viewModel.selectedRole.getValue() != null && Boolean.TRUE.equals(viewModel.playTimeCounting.getValue()) && !viewModel.rolePlaySeconds.isEmpty()) {
                        viewModel.rolePlaySeconds.forEach(new BiConsumer<String, Integer>() {
                            @Override
                            public void accept(String roleId, Integer seconds) {
                                // Each tick adds 5 seconds; for example, 175 becomes 180, and 180
                                // % 180 is 0, so that role id is posted as due for a report every
                                // three minutes of counted play.
                                int total = (seconds + 5);
                                int sinceReport = total % (3 * 60);
                                if (sinceReport == 0) {
                                    viewModel.playTimeRoleId.postValue(roleId);
                                }
                                viewModel.rolePlaySeconds.put(roleId, total);
                            }
                        });

                    }
                }
            }, 3, 5, TimeUnit.SECONDS);
        }
        // A new observer is added for each created activity and is tied to that activity's
        // lifecycle.
        viewModel.liveState.observe((LifecycleOwner) activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                // State 1 connects on first use; when a connection already exists it only sends
                // the report.
                if (state == 1) {
                    if (liveConnector == null && liveService == null) {
                        ArrayList callAdapterFactories = new ArrayList<>();
                        if (FileConfig.isEmpty("com.jy.shahe.helper")) {
                            throw new IllegalStateException("Package name required.");
                        }
                        if (FileConfig.isEmpty("com.jy.shahe.hepler.andlinker.REMOTE_SERVICE_ACTION") && FileConfig.isEmpty(null)) {
                            throw new IllegalStateException("You must set one of the action or className.");
                        }
                        com.codezjx.andlinker.AndLinker connector = new com.codezjx.andlinker.AndLinker(activity, "com.jy.shahe.helper",
                                "com.jy.shahe.hepler.andlinker.REMOTE_SERVICE_ACTION", callAdapterFactories);
                        // Stored before binding so that disconnectService can unbind it even
                        // before the remote side connects.
                        liveConnector = connector;
                        // 尚未连接远程服务时才绑定
                        if (connector.mTransferService == null) {
                            Intent intent = new Intent();
                            String action = connector.mAction;
                            boolean noAction = FileConfig.isEmpty(action);
                            String packageName = connector.mPackageName;
                            if (!noAction) {
                                intent.setAction(action);
                            } else if (!FileConfig.isEmpty(null)) {
                                intent.setClassName(packageName, null);
                            }
                            intent.setPackage(packageName);
                            // The bind completes asynchronously, which is why the first report
                            // below is delayed.
                            connector.mContext.bindService(intent, connector.mServiceConnection, Context.BIND_AUTO_CREATE);
                        }
                        FileConfig.validateServiceInterface(ITXLiveService.class);
                        // The proxy sends each ITXLiveService call through the connector's
                        // invocation handler.
                        liveService = (ITXLiveService) Proxy.newProxyInstance(ITXLiveService.class.getClassLoader(),
                                new Class[]{ITXLiveService.class}, new com.codezjx.andlinker.RemoteInvocationHandler(liveConnector));
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                liveService.liveEventMessage(100, 1, AppHelper.buildReportJson());
                            }
                        }, 1000);
                    } else {
                        // With a connection already in place, the state-1 report is sent at once.
                        liveService.liveEventMessage(100, 1, AppHelper.buildReportJson());
                    }
                } else if (state == 2) {
                    // States 2 to 4 are ignored while no service exists.
                    if (liveService == null) return;
                    liveService.liveEventMessage(100, 2, AppHelper.buildReportJson());
                } else if (state == 3) {
                    if (liveService == null) return;
                    liveService.liveEventMessage(100, 3, AppHelper.buildReportJson());
                    // After the state-3 report, a pid of 0 from the remote side tears the
                    // connection down.
                    if (liveService.getPid() == 0) {
                        disconnectService();
                    }
                } else if (state == 4) {
                    if (liveService == null) return;
                    liveService.liveEventMessage(100, 4, AppHelper.buildReportJson());
                    // State 4 always disconnects after its report.
                    disconnectService();
                }
            }
        });
    }

    /**
     * Does nothing unless a service exists. Always clears both fields, so the next state 1 builds
     * a new connection, and drops a first report still waiting.
     */
    public void disconnectService() {
        if (liveService != null) {
            handler.removeCallbacksAndMessages(null);
            com.codezjx.andlinker.AndLinker connector = liveConnector;
            // 断开远程服务: the binding is released also while the service has not connected yet.
            connector.mContext.unbindService(connector.mServiceConnection);
            if (connector.mTransferService != null) {
                com.codezjx.andlinker.ITransfer transferService = connector.mTransferService;
                if (transferService != null) {
                    try {
                        transferService.unRegister(connector.mCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    connector.mTransferService = null;
                }
            }
            liveService = null;
            liveConnector = null;
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // The destruction of any activity ends the live connection, not only that of the activity
        // that opened it.
        disconnectService();
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (viewModel != null) {
            // postValue hands the change to the main thread, so observers see the pause after this
            // callback returns.
            viewModel.playTimeCounting.postValue(false);
            viewModel.liveState.postValue(2);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Does nothing until a create has set viewModel, so a resume before any creation is
        // ignored.
        if (viewModel != null) {
            // Resuming restarts the counter and reports state 3, on the resumed activity's model.
            viewModel = new ViewModelProvider((ViewModelStoreOwner) activity, new ComModelFactory()).get(GameViewModel.class);
            viewModel.playTimeCounting.postValue(true);
            viewModel.liveState.postValue(3);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        LogUtils.d("online:onActivitySaveInstanceState");
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        LogUtils.d("online:onActivityStarted");

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        LogUtils.d("online:onActivityStopped");
    }

}
