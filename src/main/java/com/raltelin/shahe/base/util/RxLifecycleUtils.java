package com.raltelin.shahe.base.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.android.lifecycle.a_2;

import d6.h_2;
import d6.j;

import e6.b_2;

import g7.g_2;

import m6.d_2;

import n6.k_2;
import n6.m_2;

import x5.c_2;
import x5.e_2;
import x5.f_2;

/**
 * Static helpers for scheduler switching and lifecycle-bound scopes. INSTANCE exists only for
 * callers of the instance method compIoToMain.
 */
public final class RxLifecycleUtils {
    public static final RxLifecycleUtils INSTANCE;


    static {
        INSTANCE = new RxLifecycleUtils();
    }

    private RxLifecycleUtils() {
    }

    /**
     * Builds three layers, innermost first. The same scheduler instance goes to the first and last
     * layer, with the main-thread step between them.
     */
    private static final d6.c_2 compIoToMainImpl(d6.a_2 upstream) {
        g_2.f("upstream", upstream);
        // A null scheduler fails here with NullPointerException, before any layer is built.
        j scheduler = t6.a_2.b;
        if (scheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        m6.e_2 subscribed = new m6.e_2(upstream, scheduler);
        b_2 mainThread = e6.a_2.a();
        d_2 observed = new d_2(subscribed, mainThread);
        return new m6.b_2(observed, scheduler);
    }

    private static final d6.g_2 observeOnMainImpl(d6.f_2 upstream) {
        g_2.f("upstream", upstream);
        j scheduler = t6.a_2.b;
        if (scheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        n6.g_2 observed = new k_2<>(upstream, scheduler).g(e6.a_2.a());
        return new m_2<>(observed, scheduler);
    }

    public static d6.g_2 observeOnMain(n6.f_2 upstream) {
        return observeOnMainImpl(upstream);
    }

    /**
     * The scope is bound to the ON_DESTROY event of the owner's lifecycle. The cast to f_2<T> is
     * unchecked.
     */
    public static final <T> f_2<T> bindLifecycle(LifecycleOwner lifecycle) {
        Lifecycle.Event event = Lifecycle.Event.ON_DESTROY;
        Lifecycle ownerLifecycle = lifecycle.getLifecycle();
        a_2.b_2 untilEvent = new a_2.b_2(event);
        a_2 provider = new a_2(ownerLifecycle, untilEvent);
        c_2 scopeSource = new c_2(provider);
        m6.a_2 scope = new m6.a_2(scopeSource);
        return (f_2<T>) new e_2(scope);
    }

    public static final <T> h_2<T, T> obITM() {
        return new androidx.activity.b_2();
    }

    public final d6.d_2 compIoToMain() {
        return new actions.InstallAction(0);
    }
}
