package app.telemetry;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import telemetry.DeviceHeader;
import telemetry.PageEvent;
import telemetry.SessionManager;
import telemetry.core.DbConfig;
import telemetry.log.Logger;

/**
 * The tracker's engine: buffers events until it flushes them into its store, and runs its tasks on
 * the main looper once started (message 1). What it would upload to the vendor stays in
 * getStorage().eventStore.
 */
public final class PageTracker implements Handler.Callback {
    public final DeviceHeader header;
    public final SessionManager sessionManager;
    public final DbConfig appInfo;
    public final DbConfig options;
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public final List<Runnable> pendingTasks = new ArrayList<>();
    public final Runnable uploadTask = () -> flush(null, true);
    public boolean started;
    public boolean userChanged;
    private final List<PageEvent> buffer = new ArrayList<>();
    private final Storage storage = new Storage();
    private final Logger logger;

    public PageTracker(DbConfig config, DeviceHeader header, Logger logger) {
        this.appInfo = config;
        this.options = config;
        this.header = header;
        this.sessionManager = new SessionManager(header);
        this.logger = logger;
    }

    public Storage getStorage() {
        return storage;
    }

    public void receive(PageEvent event) {
        synchronized (buffer) {
            buffer.add(event);
        }
        schedule(uploadTask);
    }

    /** Moves the buffered events into the store. */
    public void flush(String[] names, boolean force) {
        List<PageEvent> events;
        synchronized (buffer) {
            events = new ArrayList<>(buffer);
            buffer.clear();
        }
        storage.eventStore.saveEvents(events);
    }

    /** Runs the task on the handler once started; until then it waits in pendingTasks. */
    public void schedule(Runnable task) {
        synchronized (pendingTasks) {
            if (!started) {
                pendingTasks.add(task);
                return;
            }
        }
        handler.post(task);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            List<Runnable> tasks;
            synchronized (pendingTasks) {
                started = true;
                tasks = new ArrayList<>(pendingTasks);
                pendingTasks.clear();
            }
            for (Runnable task : tasks) {
                task.run();
            }
        } else if (msg.what == 12) {
            userChanged = false;
            logger.log(4, "user changed: " + msg.obj, null);
        }
        return true;
    }

    /** A user switch made before the handler existed. */
    public final class UserChangeTask implements Runnable {
        private final String userUniqueId;

        public UserChangeTask(String userUniqueId) {
            this.userUniqueId = userUniqueId;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage(12, userUniqueId));
        }
    }

    public static final class Storage {
        public final EventStore eventStore = new EventStore();
    }

    /** The recorded events, in the order they were saved. */
    public static final class EventStore {
        public final List<PageEvent> events = new ArrayList<>();

        public synchronized void saveEvents(List<PageEvent> list) {
            events.addAll(list);
        }
    }
}
