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
		// Until the device manager exists, the id is parked in pendingUserId.
		if (sdk.deviceManager == null) {
			sdk.pendingUserId.value = userUniqueId;
			sdk.pendingUserId.present = true;
		} else {
			String ssid = sdk.deviceManager.getSsid();
			// If the device manager is null after the ssid was read, the ssid is parked along with
			// the id.
			if (sdk.deviceManager == null) {
				sdk.pendingUserId.value = userUniqueId;
				sdk.pendingUserId.present = true;
				sdk.pendingSsid.value = ssid;
				sdk.pendingSsid.present = true;
			} else if (!sdk.isDisabled()) {
				// Taken before any work so the api_usage record carries the call time.
				final long event_time = SystemClock.elapsedRealtime();
				PageTracker engine = sdk.pageTracker;
				// An unchanged id leads only to the api_usage record.
				if (!FileConfig.textEquals(userUniqueId, engine.header.getUserUniqueId())) {
					// Flushed before the header switches to the new id.
					engine.flush(null, false);
					ArrayList list = new ArrayList<>();
					long currentTimeMillis = System.currentTimeMillis();
					PageEvent lastPage = ActivityTracker.currentPage;
					boolean pageTracked = FileConfig.isTrue(engine.sessionManager.enabledFlag);
					if (pageTracked && lastPage != null) {
						// Close the current page for the previous user.
						lastPage = (PageEvent) lastPage.clone();
						lastPage.appId = engine.appInfo.appId;
						long elapsed = currentTimeMillis - lastPage.timestamp;
						lastPage.setTimestamp(currentTimeMillis);
						// A negative duration from a clock step back is clamped, e.g. timestamp
						// 5000 and now 4000 gives 0.
						lastPage.duration = elapsed < 0L ? 0L : elapsed;
						lastPage.eventIndex = engine.sessionManager.eventIndex;
						engine.sessionManager.fillSession(engine.appInfo, lastPage);
						list.add(lastPage);
					}
					// Read before setUserUniqueId overwrites the old id.
					boolean noPreviousUserId = TextUtils.isEmpty(engine.header.getUserUniqueId());
					engine.header.setUserUniqueId(userUniqueId, ssid);
					engine.header.setUserExtra("");
					DeviceHeader header = engine.header;
					// Remove the stale web session id from the custom headers.
					if (!TextUtils.isEmpty("$tr_web_ssid")) {
						JSONObject headers = header.getCustomHeaders();
						if (headers != null && headers.has("$tr_web_ssid")) {
							JSONObject copy = new JSONObject();
							FileConfig.copyJson(copy, headers);
							copy.remove("$tr_web_ssid");
							header.setCustomHeaders(copy);
						}
					}
					// The account is cleared only when an earlier id existed.
					if (engine.options.account != null && !noPreviousUserId) {
						engine.header.setAccount(null);
					}
					engine.userChanged = true;
					// Without a handler, the change is queued as a task.
					if (engine.handler != null) {
						engine.handler.sendMessage(engine.handler.obtainMessage(12, userUniqueId));
					} else {
						synchronized (engine.pendingTasks) {
							engine.pendingTasks.add(engine.new UserChangeTask(userUniqueId));
						}
					}
					if (pageTracked && lastPage != null) {
						// Reopen the current page for the new user.
						PageEvent resumed = (PageEvent) lastPage.clone();
						// Stamped 1 ms after the closed page; a duration of -1 marks it as open.
						resumed.setTimestamp(currentTimeMillis + 1L);
						resumed.duration = -1L;
						engine.sessionManager.startSession(engine.appInfo, resumed, list, true).eventIndex = engine.sessionManager.eventIndex;
						engine.sessionManager.fillSession(engine.appInfo, resumed);
						list.add(resumed);
					}
					// Events exist only when page tracking closed and reopened a page.
					if (!list.isEmpty()) {
						engine.getStorage().eventStore.saveEvents(list);
					}
					engine.schedule(engine.uploadTask);
				}
				sdk.recordApiUsage(event_time, "api_usage", "setUserUniqueID");
			}
		}
	}

}
