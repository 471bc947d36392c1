/*
 * Gives each vendor connection a context, a ServiceConnection and a one-slot queue. The binder
 * arrives in the queue from onServiceConnected, where a caller on another thread can block on
 * take().
 */
package oaid.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A connection to a vendor's id service: the binder it delivers waits in binderQueue.
 */
public class IdConnection {
    public final Context context;
    /**
     * A capacity of 1 means only one binder waits at a time; a later one is dropped while the
     * first has not been taken.
     */
    public final BlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // offer never blocks, so the main-thread callback returns at once even if the queue is
            // full.
            binderQueue.offer(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public IdConnection(Context context) {
        this.context = context;
    }
}
