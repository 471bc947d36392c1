package app.game;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.MutableLiveData;

import com.raltelin.shahe.base.nets.BoxParameter;
import com.raltelin.shahe.model.OrderInfo;
import com.raltelin.shahe.model.Role;
import com.raltelin.shahe.model.SmallAccount;
import com.raltelin.shahe.tool.baseokhttp.HttpRequest;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.Analytics;
import analytics.event.AnalyticsEvent;
import telemetry.core.TrackerEntry;
import telemetry.log.LoggerFactory;

/**
 * Runs one of five actions picked by $r8$classId: 0 hides the loading layout, 1 creates an order,
 * 2 runs afterPageFinished, 3 reports and uploads the current role, and any other value tells the
 * page it is paused.
 */
public final class PageActionTask implements Runnable {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ GameView f$0;

    public /* synthetic */ PageActionTask(GameView gameWebFragment, int i) {
        this.$r8$classId = i;
        this.f$0 = gameWebFragment;
    }

    @Override
    public final void run() {
        int i = this.$r8$classId;
        GameView gameWebFragment = this.f$0;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(gameWebFragment, "this$0");
                // 8 is View.GONE, so the layout also stops taking up space.
                gameWebFragment.binding.loadingLayout.setVisibility(8);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(gameWebFragment, "this$0");
                OrderInfo orderInfo = gameWebFragment.orderInfo;
                SmallAccount account = gameWebFragment.account;
                // A missing account does not skip the order; the request is sent with a null
                // account id.
                HttpRequest.POST(gameWebFragment.getContext(), BoxParameter.POST_TYPE.DATA_CREATE_ORDER, BoxParameter.dataCreateOrder(orderInfo, account != null ? account.getId() : null), new OrderCreateListener(gameWebFragment));
                return;
            case 2:
                Intrinsics.checkNotNullParameter(gameWebFragment, "this$0");
                int i2 = GameView.PAGE_CODE;
                gameWebFragment.afterPageFinished();
                return;
            case 3:
                Intrinsics.checkNotNullParameter(gameWebFragment, "this$0");
                // Case 3 uses role without a null guard, so a role must be set before this task is
                // posted.
                Role role = gameWebFragment.role;
                Intrinsics.checkNotNull(role);
                role.setGameId(gameWebFragment.gameId);
                // 1 only for the first upload after the flag was set
                int firstUpload = 0;
                // The flag is cleared before any upload is sent, so a failed upload is not sent
                // again as the first one.
                if (gameWebFragment.trackRoles) {
                    gameWebFragment.trackRoles = false;
                    firstUpload = 1;
                }
                // One catch covers both reports. A roleLevel that is not a number skips the level
                // events, but the LiveData post and both uploads below still run.
                try {
                    // The create-role event is sent only for newly created roles, and always
                    // before the level event.
                    if (role.isCreateRole()) {
                        String roleId = role.getRoleId();
                        AnalyticsEvent analyticsEvent = new AnalyticsEvent("EVENT_GAME_CREATE_ROLE");
                        analyticsEvent.role = roleId;
                        Analytics.EventBus.INSTANCE.analytics.track(analyticsEvent);
                        String roleId2 = role.getRoleId();
                        try {
                            JSONObject jSONObject = new JSONObject();
                            jSONObject.put("gamerole_id", roleId2);
                            TrackerEntry.sdk.onEventV3("create_gamerole", jSONObject);
                        } catch (JSONException e) {
                            LoggerFactory.get().error(Collections.singletonList("GameReportHelper"), "JSON handle failed", e);
                        }
                    }
                    String roleLevel = role.getRoleLevel();
                    Intrinsics.checkNotNullExpressionValue(roleLevel, "role.roleLevel");
                    // parseInt throws on a null, empty or non-numeric level such as "12a"; the
                    // outer catch absorbs it.
                    int parseInt = Integer.parseInt(roleLevel);
                    AnalyticsEvent analyticsEvent2 = new AnalyticsEvent("EVENT_GAME_UPGRADE_ROLE");
                    analyticsEvent2.level = parseInt;
                    Analytics.EventBus.INSTANCE.analytics.track(analyticsEvent2);
                    int parseInt2 = Integer.parseInt(role.getRoleLevel());
                    try {
                        JSONObject jSONObject2 = new JSONObject();
                        jSONObject2.put("level", parseInt2);
                        TrackerEntry.sdk.onEventV3("update_level", jSONObject2);
                    } catch (JSONException e2) {
                        LoggerFactory.get().error(Collections.singletonList("GameReportHelper"), "JSON handle failed", e2);
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                // postValue can be called from any thread; if two roles are posted before the main
                // thread runs, observers see only the last one.
                MutableLiveData mutableLiveData = gameWebFragment.comModel.selectedRole;
                mutableLiveData.postValue(role);
                HttpRequest.POST(gameWebFragment.getContext(), BoxParameter.POST_TYPE.BOX_ROLE_UPLOAD, BoxParameter.roleUpload(role, firstUpload, gameWebFragment.account != null ? gameWebFragment.account.getId() : null), new RoleUploadCallback());
                HttpRequest.POST(gameWebFragment.getContext(), BoxParameter.POST_TYPE.DATA_ROLE_UPDATE, BoxParameter.dataGameRole(role, firstUpload, gameWebFragment.account != null ? gameWebFragment.account.getId() : null), new RoleUpdateCallback());
                return;
            default:
                Intrinsics.checkNotNullParameter(gameWebFragment, "this$0");
                gameWebFragment.loadUrl("javascript:receiveOnPause(0)");
                return;
        }
    }
}
