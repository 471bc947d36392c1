/*
 * Turns a raw server reply into a typed bean for callers that subclass it with a concrete type
 * argument. response first checks that the type argument can be instantiated, then logs the
 * exchange, parses the JSON envelope and branches on its code. Code 1 ends in onSuccess with the
 * parsed data, and 300, 400 and 501 open the update, re-login or anti-addiction flows with no
 * callback. Any other code, and any transport error, goes to onFail. onFail drops listed server
 * messages and counts network-class errors within a two-minute window whose start is kept in the
 * key-value cache.
 */
package com.raltelin.shahe.base.nets;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.raltelin.shahe.model.AppVersion;
import com.raltelin.shahe.model.ComModelFactory;
import com.raltelin.shahe.tool.baseokhttp.exceptions.DecodeJsonException;
import com.raltelin.shahe.tool.baseokhttp.exceptions.NewInstanceBeanException;
import com.raltelin.shahe.tool.baseokhttp.exceptions.UnKnowResponseException;
import com.raltelin.shahe.tool.baseokhttp.util.JsonMap;
import com.raltelin.shahe.tool.baseokhttp.util.Parameter;
import com.lxj.xpopup.core.PopupInfo;

import app.game.dialog.AntiAddictionDialog;
import app.game.dialog.UpdateDialog;
import app.game.listeners.GameViewModel;
import app.game2.CacheStore;
import com.raltelin.shahe.util.ToastUtil;

import java.lang.reflect.ParameterizedType;
import java.util.HashSet;
import java.util.Set;

/**
 * 返回 Bean 的 response
 *
 * @param <T> POJO
 * @see BaseBoxResponseListener
 */
public abstract class BoxBeanResponseListener<T> implements BaseBoxResponseListener {

    /**
     * Number of network-class failures seen in the current two-minute window; it is reset to 1
     * whenever a new window starts.
     */
    private int timeOutCount = 0;

    /**
     * 需要忽略弹窗的msg
     */
    private final Set<String> eliminateToastMSG = new HashSet<String>() {{
        // Replies carrying one of these messages still reach onFail, but no toast is shown.
        add("未支付");
        add("暂无数据");
        add("已支付，未到账，请稍后");
    }};


    /**
     * 需要忽略部分请求的msg(失败)
     */
    private final Set<String> eliminateMSG = new HashSet<String>() {{
        // A reply whose msg is in this set makes onFail return at once, so the network-error
        // counting below is skipped for it.
        add("未支付");
        add("暂无数据");
        add("金额不正确");
        add("已支付，未到账，请稍后");
        add("请勿重复提交或者操作过于频繁！");
    }};
    /**
     * 需要忽略的错误
     */
    private final Set<String> eliminateERR = new HashSet<String>() {{
        // Matched against the simple class name of the failure, so a subclass with a different
        // name is not matched.
        add("SocketException");
        add("TimeOutException");
        add("SSLProtocolException");
        add("SSLHandshakeException");
        add("UnknownHostException");
        add("SocketTimeoutException");
    }};

    /**
     * 将返回结果转为 Bean 或 ListBean
     *
     * @param postType  接口类型常量
     * @param result    返回结果字符串
     * @param parameter 参数
     * @param e         网络请求错误
     * @see BoxParameter
     * @see BaseBoxResponseListener
     */
    @SuppressWarnings("unchecked")
    @Override
    public void response(Context context, BoxParameter.POST_TYPE postType, final String result, Parameter parameter, Exception e) {
        final Class<T> tClass;
        try {
            // Reads T from the generic superclass, which only works when the concrete listener
            // class directly extends BoxBeanResponseListener with a real type argument, e.g. new
            // BoxBeanResponseListener<User>() {}. newInstance then confirms that a public no-arg
            // constructor exists before any parsing is done.
            tClass = (Class<T>) ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            tClass.newInstance();
        } catch (Exception ignored) {
            onFail(context, postType, result, parameter, new NewInstanceBeanException("请检查该 Bean 是否为 public 且其构造方法为 public"));
            return;
        }
        // A null e means the transport succeeded and result holds the body; otherwise the error is
        // passed to onFail unchanged.
        if (e == null) {
            LogUtils.Config config = LogUtils.getConfig();
            // Header and border are switched on only around this one log call and switched off
            // afterwards, so other logging keeps the plain format.
            config.setLogHeadSwitch(true);
            config.setBorderSwitch(true);
            // 请求头含用户 token，不写入日志
            LogUtils.d(postType.getUrl(), "\n请求参数：" + parameter.toParameterJson() + "\n返回内容:" + result);
            config.setLogHeadSwitch(false);
            config.setBorderSwitch(false);
            JsonMap jsonMap = new JsonMap(result);
            // An empty map is treated as a body that did not decode into a JSON object.
            if (jsonMap.isEmpty()) {
                onFail(context, postType, result, parameter, new DecodeJsonException(result));
                return;
            }
            int code = jsonMap.getInt("code");
            if (code == 1) {
                // If data is empty or absent, the whole reply is parsed into T instead, so T must
                // then match the envelope itself.
                String data = jsonMap.getJsonMap("data").isEmpty() ? result : jsonMap.getJsonMap("data").toString();
                onSuccess(context, postType, GsonUtils.fromJson(data, tClass));
            } else if (code == 300 || code == 400 || code == 501) {
                if (code == 300) {//更新
                    updateApp(context, jsonMap.getJsonMap("update").toString());
                } else if (code == 400) {
                    //从新刷token走登录
                    tokenRefresh(context);
                } else {
                    showAntiAddictionDialog(context);
                }
            } else {
                // For any other code, the server msg is toasted unless it is listed in
                // eliminateToastMSG, and then onFail receives the full body wrapped in
                // UnKnowResponseException.
                String msg = jsonMap.getString("msg");
                if (!eliminateToastMSG.contains(msg)) {
                    ToastUtil.show(msg);
                }
                onFail(context, postType, result, parameter, new UnKnowResponseException(result));
            }
        } else {
            onFail(context, postType, result, parameter, e);
        }

    }

    /**
     * 返回结果处理成功
     *
     * @param postType 接口类型常量
     * @param data     返回的 POJO
     * @see BoxParameter
     */
    public abstract void onSuccess(Context context, BoxParameter.POST_TYPE postType, final T data);

    /**
     * 请求失败；网络类错误会统计两分钟内的超时次数
     */
    public void onFail(Context context, BoxParameter.POST_TYPE postType, final String result, Parameter
            parameter, Exception e) {
        try {
            // Parses result again to get msg. Any exception in this block is caught and printed,
            // so onFail does not throw.
            String msg = new JsonMap(result).getString("msg");
            if (eliminateMSG.contains(msg)) {
                return;
            }
            if (eliminateERR.contains(e.getClass().getSimpleName())) {
                long now = System.currentTimeMillis();
                // A failure within 120000 ms of the stored window start adds one to the count.
                // Otherwise a new window starts at now with a count of 1. Example: with a stored
                // start of 100000, a failure at 150000 (a gap of 50000) increments the count,
                // while a failure at 230000 (a gap of 130000) stores 230000 and sets the count to
                // 1.
                if (now - CacheStore.getKv().decodeLong("TIMEOUT_TIME_TYPE") < 1000 * 60 * 2) {
                    timeOutCount++;
                } else {
                    timeOutCount = 1;
                    CacheStore.getKv().encode("TIMEOUT_TIME_TYPE", now);
                }
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void tokenRefresh(Context context) {
        try {
            // Needs the top activity to be a ViewModelStoreOwner; a failing cast is caught and
            // printed. postValue lets this run off the main thread, and the two flags open the
            // drawer and mark that the token failed.
            GameViewModel gameViewModel = new ViewModelProvider(((ViewModelStoreOwner) ActivityUtils.getTopActivity()), new ComModelFactory()).get(GameViewModel.class);
            gameViewModel.drawerOpen.postValue(true);
            gameViewModel.tokenFailed.postValue(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateApp(Context context, String appVersionStr) {
        try {
            AppVersion appVersion = GsonUtils.fromJson(appVersionStr, AppVersion.class);
            // Shows the dialog only when the server's versionCode is above the installed one and a
            // url is given. For example, server 12 against installed 11 shows it, but 11 against
            // 11 does not.
            if (appVersion.versionCode > AppUtils.getAppVersionCode() && !StringUtils.isEmpty(appVersion.url)) {
                PopupInfo popupInfo = new PopupInfo();
                UpdateDialog dialog = new UpdateDialog(ActivityUtils.getTopActivity(), appVersion);
                dialog.popupInfo = popupInfo;
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAntiAddictionDialog(Context context) {
        try {
            PopupInfo popupInfo = new PopupInfo();
            // Turns off the shadow and both back-press and outside-touch dismissal, so neither of
            // those closes the dialog.
            popupInfo.hasShadowBg = popupInfo.isDismissOnBackPressed = popupInfo.isDismissOnTouchOutside = false;
            AntiAddictionDialog dialog = new AntiAddictionDialog(context);
            dialog.popupInfo = popupInfo;
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
