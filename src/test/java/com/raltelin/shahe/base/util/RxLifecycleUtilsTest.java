/*
 * Checks the Rx transformers of RxLifecycleUtils and the lifecycle converter of BaseActivity. The
 * threading tests record the name of the thread that did the work and the thread that got the
 * result. They pump the main looper from the test thread, because Robolectric runs main-thread
 * posts only when idled. The last test shows that a subscription made through bindLifecycle
 * survives pause and stop and is disposed on destroy.
 */
package com.raltelin.shahe.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raltelin.shahe.base.ui.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Completable;
import io.reactivex.Observable;

/** The Rx helpers run work on io, deliver on the main thread and end with the activity. */
@RunWith(RobolectricTestRunner.class)
public class RxLifecycleUtilsTest {

    /** Idles the main looper until the result arrives from the io thread. */
    private static void awaitMain(AtomicReference<?> result) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about 5 s. On timeout it returns quietly,
        // leaving the caller's assertions to report the failure. Idling comes before the sleep, so
        // a result that is already posted is delivered at once.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void completableWorksOnIoAndCompletesOnMain() throws InterruptedException {
        AtomicReference<String> worker = new AtomicReference<>();
        AtomicReference<Thread> completedOn = new AtomicReference<>();
        Completable.fromAction(() -> worker.set(Thread.currentThread().getName()))
                .compose(RxLifecycleUtils.INSTANCE.compIoToMain())
                .subscribe(() -> completedOn.set(Thread.currentThread()));
        awaitMain(completedOn);
        // RxJava's io scheduler names its threads RxCachedThreadScheduler-N. The name is also the
        // assertion message, so a failure shows the actual thread.
        assertTrue(worker.get(), worker.get().startsWith("RxCachedThreadScheduler"));
        // Matching the main looper's thread shows that delivery moved to the main thread.
        assertEquals(Looper.getMainLooper().getThread(), completedOn.get());
    }

    @Test
    public void observableWorksOnIoAndDeliversOnMain() throws InterruptedException {
        AtomicReference<String> worker = new AtomicReference<>();
        AtomicReference<Thread> deliveredOn = new AtomicReference<>();
        Observable.fromCallable(() -> Thread.currentThread().getName())
                .compose(RxLifecycleUtils.<String>obIoToMain())
                .subscribe(name -> {
                    worker.set(name);
                    deliveredOn.set(Thread.currentThread());
                });
        awaitMain(deliveredOn);
        assertTrue(worker.get(), worker.get().startsWith("RxCachedThreadScheduler"));
        assertEquals(Looper.getMainLooper().getThread(), deliveredOn.get());
    }

    @Test
    public void converterDisposesOnDestroy() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        AtomicBoolean disposed = new AtomicBoolean();
        // never() emits nothing and never ends, so only disposal can stop it, and doOnDispose
        // records that moment.
        Observable.never().doOnDispose(() -> disposed.set(true))
                .as(controller.get().bindLifecycle()).subscribe();
        controller.pause().stop();
        // Pause and stop alone must leave the subscription alive.
        assertTrue(!disposed.get());
        controller.destroy();
        assertTrue(disposed.get());
    }
}
