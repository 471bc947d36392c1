/*
 * Supplies RxJava helpers that subscribe work on the io scheduler, deliver results on the Android
 * main thread and dispose through the io scheduler. It also supplies an AutoDispose converter that
 * ends subscriptions when a lifecycle owner is destroyed. compIoToMainImpl builds this three-stage
 * chain for Completable and observeOnMainImpl builds it for Observable. observeOnMain and
 * obIoToMain are thin entry points onto the Observable chain. Everything is static except
 * compIoToMain, which is reached through INSTANCE.
 */
package com.raltelin.shahe.base.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.internal.operators.completable.CompletableDisposeOn;
import io.reactivex.internal.operators.completable.CompletableObserveOn;
import io.reactivex.internal.operators.completable.CompletableSubscribeOn;
import io.reactivex.internal.operators.observable.ObservableSubscribeOn;
import io.reactivex.internal.operators.observable.ObservableUnsubscribeOn;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

public final class RxLifecycleUtils {
    /**
     * The single instance, created in the static initializer; compIoToMain is the only instance
     * method it is needed for.
     */
    public static final RxLifecycleUtils INSTANCE;


    static {
        INSTANCE = new RxLifecycleUtils();
    }

    private RxLifecycleUtils() {
    }

    /**
     * A null upstream throws from the Intrinsics check before any operator is built. Otherwise
     * completion and errors from the io-subscribed source arrive on the main thread.
     */
    public static final CompletableSource compIoToMainImpl(Completable upstream) {
        Intrinsics.checkNotNullParameter(upstream, "upstream");
        Scheduler scheduler = Schedulers.io();
        if (scheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        CompletableSubscribeOn subscribed = new CompletableSubscribeOn(upstream, scheduler);
        Scheduler mainThread = AndroidSchedulers.mainThread();
        CompletableObserveOn observed = new CompletableObserveOn(subscribed, mainThread);
        // The same io scheduler instance serves both subscription and disposal, so disposing from
        // the main thread hands the work back to io.
        return new CompletableDisposeOn(observed, scheduler);
    }

    private static final ObservableSource observeOnMainImpl(Observable upstream) {
        Intrinsics.checkNotNullParameter(upstream, "upstream");
        Scheduler scheduler = Schedulers.io();
        if (scheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        Observable observed = new ObservableSubscribeOn<>(upstream, scheduler).observeOn(AndroidSchedulers.mainThread());
        // Unsubscription is forwarded to io, mirroring the disposal step of the Completable chain.
        return new ObservableUnsubscribeOn<>(observed, scheduler);
    }

    public static ObservableSource observeOnMain(Observable upstream) {
        return observeOnMainImpl(upstream);
    }

    /**
     * The scope is bound to the ON_DESTROY event of the owner's lifecycle.
     */
    public static final <T> AutoDisposeConverter<T> bindLifecycle(LifecycleOwner lifecycle) {
        Lifecycle.Event event = Lifecycle.Event.ON_DESTROY;
        Lifecycle ownerLifecycle = lifecycle.getLifecycle();
        // The scope ends on exactly this one event, ON_DESTROY, not on the event paired with the
        // owner's current state.
        AndroidLifecycleScopeProvider provider = AndroidLifecycleScopeProvider.from(ownerLifecycle, event);
        return AutoDispose.autoDisposable(provider);
    }

    public static final <T> ObservableTransformer<T, T> obIoToMain() {
        // Each application of the transformer reuses observeOnMainImpl, so compose(obIoToMain())
        // gives any Observable the io-to-main chain.
        return upstream -> observeOnMainImpl(upstream);
    }

    public final CompletableTransformer compIoToMain() {
        return new app.actions.InstallAction(0);
    }
}
