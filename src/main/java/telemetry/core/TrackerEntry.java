/*
 * Exposes a static call that changes the user id on one shared TelemetrySdk. Before the SDK's
 * device manager exists, the id is parked in pendingUserId. Once it exists and the SDK is enabled,
 * a differing id flushes the tracker and closes the current page for the old user. It then
 * rewrites the header, notifies the tracker's handler or queues a task, reopens the page for the
 * new user, saves those page events and schedules an upload. Each enabled call is then recorded as
 * API usage.
 */
package telemetry.core;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;

import telemetry.DeviceHeader;
import app.telemetry.PageTracker;
import app.telemetry.FileConfig;
import telemetry.PageEvent;
import app.telemetry.ActivityTracker;
import app.telemetry.TelemetrySdk;

import org.json.JSONObject;

/**
 * Static entry point backed by one shared TelemetrySdk.
 */
public final class TrackerEntry {
	public static final TelemetrySdk sdk = new TelemetrySdk();
	public static volatile boolean enabled = false;


	/**
	 * 设置自定义用户id
	 */
	public static void setUserUniqueId(String userUniqueId) {
		if (sdk.deviceManager == null) {
			sdk.pendingUserId.value = userUniqueId;
			sdk.pendingUserId.present = true;
		} else {
			String ssid = sdk.deviceManager.getSsid();
			// deviceManager is read again after getSsid; if it is now null, the ssid just read is
			// parked alongside the id.
			if (sdk.deviceManager == null) {
				sdk.pendingUserId.value = userUniqueId;
				sdk.pendingUserId.present = true;
				sdk.pendingSsid.value = ssid;
				sdk.pendingSsid.present = true;
			} else if (!sdk.isDisabled()) {
				final long eventTime = SystemClock.elapsedRealtime();
				PageTracker tracker = sdk.pageTracker;
				if (!FileConfig.textEquals(userUniqueId, tracker.header.getUserUniqueId())) {
					tracker.flush(null, false);
					ArrayList list = new ArrayList<>();
					long currentTimeMillis = System.currentTimeMillis();
					PageEvent lastPage = ActivityTracker.currentPage;
					boolean pageTracked = FileConfig.isTrue(tracker.sessionManager.enabledFlag);
					if (pageTracked && lastPage != null) {
						// Close the current page for the previous user.
						lastPage = lastPage.clone();
						lastPage.appId = tracker.appInfo.appId;
						// Example: a page started at 1000 ms with now at 1500 ms gives a duration
						// of 500; a clock that moved backwards gives a negative gap, which is
						// clamped to 0.
						long elapsed = currentTimeMillis - lastPage.timestamp;
						lastPage.setTimestamp(currentTimeMillis);
						lastPage.duration = elapsed < 0L ? 0L : elapsed;
						lastPage.eventIndex = tracker.sessionManager.eventIndex;
						tracker.sessionManager.fillSession(tracker.appInfo, lastPage);
						list.add(lastPage);
					}
					// Read before setUserUniqueId overwrites it; below, the account is kept when
					// there was no previous id.
					boolean noPreviousUserId = TextUtils.isEmpty(tracker.header.getUserUniqueId());
					tracker.header.setUserUniqueId(userUniqueId, ssid);
					tracker.header.setUserExtra("");
					DeviceHeader header = tracker.header;
					// Remove the stale web session id from the custom headers.
					JSONObject headers = header.getCustomHeaders();
					if (headers != null && headers.has("$tr_web_ssid")) {
						// The key is dropped from a fresh object filled by copyJson, which is then
						// installed, so the object returned by getCustomHeaders is not edited in
						// place.
						JSONObject copy = new JSONObject();
						FileConfig.copyJson(copy, headers);
						copy.remove("$tr_web_ssid");
						header.setCustomHeaders(copy);
					}
					if (tracker.options.account != null && !noPreviousUserId) {
						tracker.header.setAccount(null);
					}
					tracker.userChanged = true;
					if (tracker.handler != null) {
						tracker.handler.sendMessage(tracker.handler.obtainMessage(12, userUniqueId));
					} else {
						synchronized (tracker.pendingTasks) {
							tracker.pendingTasks.add(tracker.new UserChangeTask(userUniqueId));
						}
					}
					if (pageTracked && lastPage != null) {
						// Reopen the current page for the new user.
						PageEvent resumed = lastPage.clone();
						// One millisecond after the close event, so the reopened page sorts after
						// it; a duration of -1 marks it as still open.
						resumed.setTimestamp(currentTimeMillis + 1L);
						resumed.duration = -1L;
						tracker.sessionManager.startSession(tracker.appInfo, resumed, list, true).eventIndex = tracker.sessionManager.eventIndex;
						tracker.sessionManager.fillSession(tracker.appInfo, resumed);
						list.add(resumed);
					}
					if (!list.isEmpty()) {
						tracker.getStorage().eventStore.saveEvents(list);
					}
					tracker.schedule(tracker.uploadTask);
				}
				// Recorded on every enabled call, even when the id is unchanged.
				sdk.recordApiUsage(eventTime, "api_usage", "setUserUniqueID");
			}
		}
	}

}
