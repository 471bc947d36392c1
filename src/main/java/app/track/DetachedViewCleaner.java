/*
 * Kotlin no-argument function bound to one tracker and one activity: it looks up the map the
 * tracker keeps for that activity and returns Unit when there is no map or the map has no entries.
 * With any entry it reads the first key as a View and goes no further.
 */
package app.track;

import android.app.Activity;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.Iterator;
import java.util.Map;

public final class DetachedViewCleaner extends Lambda implements Function0 {

    public final ViewTracker owner;

    public final Activity activity;

    public DetachedViewCleaner(ViewTracker owner, Activity activity) {
        super(0);
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        Map viewMap = this.owner.trackedViews.get(this.activity);
        if (viewMap != null) {
            Iterator iterator = viewMap.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                View view = (View) entry.getKey();
                // Any tracked entry ends in a NullPointerException here.
                throw null;
            }
        }
        return Unit.INSTANCE;
    }

}
