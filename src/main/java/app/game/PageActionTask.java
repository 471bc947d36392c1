/*
 * Runnable posted to carry out one view action, chosen by kind. Kind 3 does the most work. It
 * stamps the view's role with the game id and sends create-role and level events to two trackers.
 * It then publishes the role as selectedRole and sends it to the server in two POSTs that share
 * one first-upload flag.
 */
package app.game;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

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
 * Runs one of five actions picked by kind: 0 hides the loading layout, 1 creates an order,
 * 2 runs afterPageFinished, 3 reports and uploads the current role, and any other value tells the
 * page it is paused.
 */
public final class PageActionTask implements Runnable {
    public final int kind;
    public final GameView view;

    public PageActionTask(GameView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                view.binding.loadingLayout.setVisibility(View.GONE);
                return;
            case 1:
                OrderInfo orderInfo = view.orderInfo;
                SmallAccount account = view.account;
                // The account id is null when no small account is set; OrderCreateListener handles
                // the response.
                HttpRequest.POST(view.getContext(), BoxParameter.POST_TYPE.DATA_CREATE_ORDER, BoxParameter.dataCreateOrder(orderInfo, account != null ? account.getId() : null), new OrderCreateListener(view));
                return;
            case 2:
                view.afterPageFinished();
                return;
            case 3:
                Role role = view.role;
                // Throws before any reporting if role is null, so this kind must be posted only
                // after view.role is set.
                Intrinsics.checkNotNull(role);
                role.setGameId(view.gameId);
                // 1 only for the first upload after the flag was set
                int firstUpload = 0;
                // trackRoles is cleared on first use, so two runs in a row upload with 1 and then
                // 0.
                if (view.trackRoles) {
                    view.trackRoles = false;
                    firstUpload = 1;
                }
                // Any failure here, such as parseInt on a non-numeric level, is printed and
                // skipped; the role is still posted and uploaded below.
                try {
                    // Create-role events are sent only for a role flagged as newly created, while
                    // the level events go out on every run.
                    if (role.isCreateRole()) {
                        String roleId = role.getRoleId();
                        AnalyticsEvent createEvent = new AnalyticsEvent("EVENT_GAME_CREATE_ROLE");
                        createEvent.role = roleId;
                        Analytics.EventBus.INSTANCE.analytics.track(createEvent);
                        String createdRoleId = role.getRoleId();
                        try {
                            JSONObject createParams = new JSONObject();
                            createParams.put("gamerole_id", createdRoleId);
                            TrackerEntry.sdk.onEventV3("create_gamerole", createParams);
                        } catch (JSONException e) {
                            LoggerFactory.get().error(Collections.singletonList("GameReportHelper"), "JSON handle failed", e);
                        }
                    }
                    String roleLevel = role.getRoleLevel();
                    Intrinsics.checkNotNullExpressionValue(roleLevel, "role.roleLevel");
                    int level = Integer.parseInt(roleLevel);
                    AnalyticsEvent levelEvent = new AnalyticsEvent("EVENT_GAME_UPGRADE_ROLE");
                    levelEvent.level = level;
                    Analytics.EventBus.INSTANCE.analytics.track(levelEvent);
                    int trackedLevel = Integer.parseInt(role.getRoleLevel());
                    try {
                        JSONObject levelParams = new JSONObject();
                        levelParams.put("level", trackedLevel);
                        TrackerEntry.sdk.onEventV3("update_level", levelParams);
                    } catch (JSONException e2) {
                        LoggerFactory.get().error(Collections.singletonList("GameReportHelper"), "JSON handle failed", e2);
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                // postValue delivers the role to observers later on the main thread, not at once.
                MutableLiveData selectedRole = view.comModel.selectedRole;
                selectedRole.postValue(role);
                // Both uploads carry the same firstUpload value and the same account id, which is
                // null without an account.
                HttpRequest.POST(view.getContext(), BoxParameter.POST_TYPE.BOX_ROLE_UPLOAD, BoxParameter.roleUpload(role, firstUpload, view.account != null ? view.account.getId() : null), new RoleUploadCallback());
                HttpRequest.POST(view.getContext(), BoxParameter.POST_TYPE.DATA_ROLE_UPDATE, BoxParameter.dataGameRole(role, firstUpload, view.account != null ? view.account.getId() : null), new RoleUpdateCallback());
                return;
            default:
                // The same pause call GameStateObserver makes when this view's game stops being
                // the current one.
                view.loadUrl("javascript:receiveOnPause(0)");
                return;
        }
    }
}
