/*
 * Builds the request parameters for each server endpoint and the common headers sent with every
 * request. POST_TYPE maps each endpoint to its full URL on one of two base addresses. Each static
 * builder fills a new Parameter with its fields plus a seconds timestamp from getTime, and the two
 * play-time builders finish with a sign that getMD5ForString computes over the parameter string.
 * Several builders read the cached user and attach its id only when one is stored. getGameById
 * reads and then clears the static firstGet flag.
 */
package com.raltelin.shahe.base.nets;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.raltelin.shahe.model.OrderInfo;
import com.raltelin.shahe.model.Role;
import com.raltelin.shahe.model.User;
import com.raltelin.shahe.tool.baseokhttp.util.Parameter;
import com.jy.b_100725_x.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.game2.CacheStore;

/**
 * 所有的 {@link Parameter} 请求参数统一都在这里管理
 */
public class BoxParameter {

    /**
     * Base for the BOX_ endpoints; URL_DATA_API is the base for the DATA_ endpoints.
     */
    private static final String URL_API = "https://sandbox.api.game-box.example/api/";
    private static final String URL_DATA_API = "https://data.api.game-box.example/api/";
    /**
     * Static, so it is shared by all callers and stays false for the rest of the process once
     * getGameById has run.
     */
    private static boolean firstGet = true;

    /**
     * 所有接口的实际访问地址
     * 拼接上 {@link BoxParameter#URL_API} 或 {@link BoxParameter#URL_DATA_API}
     */
    public enum POST_TYPE {
        /**
         * Each constant's URL is fixed at enum initialization by joining a base address with the
         * path.
         */
        BOX_AGREEMENT(URL_API + "gameUser/getAgreement"),//用户协议
        BOX_VERSION(URL_API + "version"),//检查app版本更新
        BOX_JS_FILE(URL_API + "gamehall/getJsFile"),//获取JS文件
        BOX_GAME_BY_ID(URL_API + "gamehall/getGameById"),//获取游戏折扣信息
        BOX_ROLE_UPLOAD(URL_API + "role/upload"),//上报角色信息
        BOX_BM_TOKEN_REFRESH(URL_API + "bmsj/refresh/token"),//刷新账号TOKEN
        BOX_GAME_USER_ONLINE(URL_API + "gameUser/online"),//游戏在线时长上报
        BOX_SEND_ORDER(URL_API + "send/order"),//游戏订单数据上报
        BOX_QUERY_ORDER(URL_API + "query/order"),//查询订单信息
        BOX_TASK_LIST(URL_API + "gameTask/getTaskList"),//查询游戏中的任务列表
        BOX_GAME_ADVISE(URL_API + "gamehall/advise"),//查询游戏弹窗
        DATA_BOX_START(URL_DATA_API + "gameStart"),//盒子启动
        DATA_ROLE_UPDATE(URL_DATA_API + "gameRole"),//上报角色信息
        DATA_GAMING_TIME(URL_DATA_API + "gameTime"),//游戏在线时长上报
        DATA_CREATE_ORDER(URL_DATA_API + "gameOrder"),//游戏订单创建
        DATA_ACCOUNT_UPDATE(URL_DATA_API + "gameAccount"),//上报/修改实名信息
        ;
        /**
         * BoxBeanResponseListener also uses this value as the log tag for the exchange.
         */
        private final String url;

        POST_TYPE(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * 用户协议
     */
    public static Parameter agreement() {
        Parameter p = new Parameter();
        p.add("type", "1");
        p.add("time", getTime());
        return p;
    }

    /**
     * 获取游戏折扣信息
     *
     * @param gameId
     * @return
     */
    public static Parameter getGameById(String gameId) {
        // 仅第一次请求时传 "1"
        String first = firstGet ? "1" : "";
        Parameter p = new Parameter();
        p.add("gameId", gameId);//游戏id，根据游戏id获取折扣信息
        p.add("first", first);//是否第一次访问
        p.add("time", getTime());
        // Cleared after the first build, so the first call sends first=1 and every later call
        // sends an empty string.
        firstGet = false;
        return p;
    }


    /**
     * 刷新账号 token
     */
    public static Parameter bmRefreshToken(String boxId) {
        Parameter p = new Parameter();
        // The box id is sent under the gameId key.
        p.add("gameId", boxId);
        p.add("time", getTime());
        return p;
    }

    /**
     * 用户上报登陆后角色信息
     */
    public static Parameter roleUpload(final Role role, final int isRoleCreate, String boxId) {
        Parameter p = new Parameter();
        // The catch means a null role or a failing getter returns the Parameter filled up to that
        // point instead of throwing.
        try {
            User user = CacheStore.getUser();
            // userId is added only when a user is cached; the token itself goes in
            // headersParameter.
            if (!ObjectUtils.isEmpty(user)) {
                p.add("userId", user.getId());
            }
            p.add("subId", boxId);//盒子标识
            p.add("gameId", role.getGameId());//游戏ID
            p.add("gameAccount", role.getGameAccount());//游戏账号
            p.add("serverId", role.getServerId());//区服id
            p.add("serverName", role.getServerName());//区服名称
            p.add("roleId", role.getRoleId());//角色id
            p.add("roleName", role.getRoleName());//角色昵称
            p.add("roleLevel", role.getRoleLevel());//角色等级
            p.add("roleBalance", role.getRoleBalance());//角色元宝
            p.add("roleVip", role.getRoleVip());//角色VIP等级
            p.add("roleParty", role.getRoleParty());//角色所在帮会
            p.add("reincarnation", role.getReincarnation());//角色转生次数
            p.add("fightingCapacity", role.getFightingCapacity());//角色战力
            p.add("profession", role.getProfession());//职业
            p.add("sex", role.getSex());//性别
            // The caller's isRoleCreate value is sent under the isLogin key.
            p.add("isLogin", isRoleCreate);//动作类型
            p.add("time", getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return p;
    }

    /**
     * 游戏在线时长上报
     * sign = MD5(URLEncode(参数串 + MD5(provider_id)))
     */
    public static Parameter gameUserOnline(String gameId, Role role) {
        Parameter p = new Parameter();
        p.add("gameId", gameId);//游戏标识
        p.add("roleId", role.getRoleId());//角色ID
        p.add("roleName", role.getRoleName());//角色名称
        p.add("serverId", role.getServerId());//角色所在区服ID
        p.add("gameAccount", role.getGameAccount());//游戏账号
        p.add("serverName", role.getServerName());
        // playTime is a fixed 3 here, whereas dataGameTime sends "180".
        p.add("playTime", 3);//游戏时长
        p.add("time", getTime());

        try {
            // sign must be added last, because toParameterString covers only the fields added so
            // far. The hashed string is the parameters followed by MD5(provider_id), URL-encoded
            // as UTF-8, and the result is hashed with MD5 again. If UTF-8 encoding throws, no sign
            // is added.
            p.add("sign", getMD5ForString(URLEncoder.encode(p.toParameterString() + getMD5ForString(StringUtils.getString(R.string.provider_id)), "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return p;
    }

    /**
     * 查询游戏弹窗
     */
    public static Parameter gameHallAdvise(String fromType) {
        Parameter p = new Parameter();
        p.add("type", fromType);
        // The box id comes from the string resource, not from an argument.
        p.add("boxId", StringUtils.getString(R.string.boxId));
        p.add("time", getTime());
        return p;
    }

    /**
     * 查询游戏中的任务列表
     */
    public static Parameter taskList(String reward_type) {
        Parameter p = new Parameter();
        p.add("reward_type", reward_type);
        p.add("incomplete", "1");
        p.add("time", getTime());
        return p;
    }

    /**
     * 更新
     */
    public static Parameter version() {
        Parameter p = new Parameter();
        p.add("time", getTime());
        return p;
    }

    /**
     * 订单数据上报
     */
    public static Parameter sendOrder(OrderInfo orderInfo, String subId) {
        Parameter p = new Parameter();
        p.add("subId", subId);//subId
        p.add("money", orderInfo.getMoney());//金额元
        p.add("gameId", orderInfo.getGameId());//游戏ID
        p.add("serverId", orderInfo.getServerId());//游戏区服ID
        p.add("payWayId", orderInfo.getPayWayId());//充值通道
        p.add("roleName", orderInfo.getRoleName());//角色名称
        p.add("gameAccount", orderInfo.getAccount());//游戏账号
        p.add("serverName", orderInfo.getServerName());
        p.add("productId", orderInfo.getProductId());//商品id
        // currencyId repeats the productId value, and extInfo carries the order number.
        p.add("currencyId", orderInfo.getProductId());//货币id
        p.add("productName", orderInfo.getProductName());//商品名称
        p.add("newServerId", orderInfo.getNewServerId());
        p.add("extInfo", orderInfo.getOrderNo());
        p.add("time", getTime());
        return p;
    }

    /**
     * 创建订单
     */
    public static Parameter dataCreateOrder(OrderInfo orderInfo, String subId) {
        // Uses the same userId rule and catch-all as roleUpload, so a failure returns a partly
        // filled Parameter.
        Parameter p = new Parameter();
        try {
            User user = CacheStore.getUser();
            if (!ObjectUtils.isEmpty(user)) {
                p.add("userId", user.getId());
            }
            p.add("subId", subId);//subId
            p.add("money", orderInfo.getMoney());//金额元
            p.add("roleId", orderInfo.getRoleId());//角色ID
            p.add("gameId", orderInfo.getGameId());//游戏ID
            p.add("serverId", orderInfo.getServerId());//游戏区服ID
            p.add("roleName", orderInfo.getRoleName());//角色名称
            // Unlike sendOrder, the pay channel here comes from the platform string resource, not
            // from orderInfo.
            p.add("payWayId", StringUtils.getString(R.string.platform));//充值通道
            p.add("gameAccount", orderInfo.getAccount());//游戏账号
            p.add("productId", orderInfo.getProductId());//商品id
            p.add("currencyId", orderInfo.getProductId());//货币id(和商品ID一样)
            p.add("serverName", orderInfo.getServerName());
            p.add("newServerId", orderInfo.getNewServerId());
            p.add("productName", orderInfo.getProductName());//商品名称
            p.add("time", getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p;
    }

    /**
     * 查询 订单是否提交成功
     * orderNumber 订单号
     */
    public static Parameter queryOrder(String orderNumber) {
        Parameter p = new Parameter();
        p.add("orderNumber", orderNumber);
        p.add("time", getTime());
        return p;
    }

    /**
     * 上报/修改实名信息
     */
    public static Parameter dataGameAccount(String boxId, User user) {
        Parameter p = new Parameter();
        // There is no try-catch here, so a null user or a failing getter throws to the caller.
        p.add("userId", user.getId());
        p.add("phone", user.getPhone());
        p.add("realName", user.getRealName());
        p.add("identify", user.getIdentify());
        p.add("gameId", boxId);//游戏id
        p.add("time", getTime());
        return p;
    }

    /**
     * 游戏在线时长上报
     * p.toParameterString()：可以将请求参数拼接成 k=v&k1=v1
     * sign = MD5(URLEncode(参数串 + MD5(provider_id)))
     */
    public static Parameter dataGameTime(String boxId, Role role) {
        Parameter p = new Parameter();
        try {
            User user = CacheStore.getUser();
            if (!ObjectUtils.isEmpty(user)) {
                p.add("userId", user.getId());
            }
            p.add("gameId", boxId);//游戏id
            p.add("roleId", role.getRoleId());//角色id
            p.add("roleName", role.getRoleName());//角色名称
            p.add("serverId", role.getServerId());//角色所在区服id
            p.add("gameAccount", role.getGameAccount());
            p.add("serverName", role.getServerName());
            // A fixed "180" is sent with every report.
            p.add("playTime", "180");//游戏时长（秒）
            p.add("time", getTime());
            // Logs the URL-encoded string that the next line hashes into sign.
            LogUtils.d("gameUserOnline：" + URLEncoder.encode(p.toParameterString() + getMD5ForString(StringUtils.getString(R.string.provider_id)), "UTF-8"));
            // Uses the same sign scheme as gameUserOnline and runs after time is added, so every
            // field is covered. Because the catch takes any exception, a failure leaves the
            // Parameter without sign.
            p.add("sign", getMD5ForString(URLEncoder.encode(p.toParameterString() + getMD5ForString(StringUtils.getString(R.string.provider_id)), "UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p;
    }

    /**
     * 游戏角色信息上报
     */
    public static Parameter dataGameRole(final Role role, final int isRoleCreate, String gameId) {
        Parameter p = new Parameter();
        try {
            User user = CacheStore.getUser();
            if (!ObjectUtils.isEmpty(user)) {
                p.add("userId", user.getId());
            }
            // The gameId argument is sent as subId, while gameId itself comes from the role.
            p.add("subId", gameId);//subId
            p.add("gameId", role.getGameId());//游戏ID
            p.add("gameAccount", role.getGameAccount());//游戏账号
            p.add("serverId", role.getServerId());//区服id
            p.add("serverName", role.getServerName());//区服名称
            p.add("roleId", role.getRoleId());//角色id
            p.add("roleName", role.getRoleName());//角色昵称
            p.add("roleLevel", role.getRoleLevel());//角色等级
            p.add("roleBalance", role.getRoleBalance());//角色元宝
            p.add("roleVip", role.getRoleVip());//角色VIP等级
            p.add("roleParty", role.getRoleParty());//角色所在帮会
            p.add("reincarnation", role.getReincarnation());//角色转生次数
            p.add("fightingCapacity", role.getFightingCapacity());//角色战力
            p.add("profession", role.getProfession());//职业
            p.add("sex", role.getSex());//性别
            p.add("isLogin", isRoleCreate);//动作类型
            p.add("time", getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p;
    }

    public static Parameter dataBoxStart() {
        Parameter p = new Parameter();
        // The box id from the string resource is sent under the gameId key.
        p.add("gameId", StringUtils.getString(R.string.boxId));
        p.add("time", getTime());
        return p;
    }

    /**
     * 获取 currentTimeMillis 的前 10 位字符串
     *
     * @return 时间戳
     */
    private static String getTime() {
        // Keeps the first 10 digits of the millisecond clock, which is Unix time in seconds while
        // the value has 13 digits. For example, 1700000000123 becomes "1700000000".
        return (System.currentTimeMillis() + "").substring(0, 10);
    }

    /*
     * 返回一个16进制字符串。是MD5加密后的结果。
     *
     * @param     对字符串的字节进行加密
     * @return MD5加密结果
     */
    private static String getMD5ForString(String input) {
        // Returns an empty string for null or blank input, and also when MD5 is unavailable;
        // otherwise it returns 32 lowercase hex digits.
        StringBuilder re_md5 = new StringBuilder();
        // 查看输入是否有效
        if (input == null || input.trim().length() == 0) {
            return re_md5.toString();
        }
        try {
            // MessageDigest用于为应用程序提供信息摘要算法的功能
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 对指定的字节数组更新摘要
            md.update(input.getBytes());
            // 通过执行诸如填充之类的最终操作完成哈希计算
            byte b[] = md.digest();
            // The digest covers input.getBytes(), which uses the platform default charset.
            for (byte b2 : b) {
                // Masking with 0xff maps the signed byte to 0..255, and the padding keeps two
                // digits per byte. For example, byte -6 becomes 250 and then "fa", and byte 10
                // becomes "0a".
                int i = b2 & 0xff;
                if (i < 0x10)
                    re_md5.append("0");
                re_md5.append(Integer.toHexString(i));
            }
        } catch (NoSuchAlgorithmException e) {
            LogUtils.d("getMD5ForString：" + e);
        }
        return re_md5.toString();
    }

    /**
     * 所有接口的通用请求头（token，id等）
     *
     * @return 将它们取出来放到每次请求里
     */
    public static Parameter headersParameter() {
        // Built fresh on each call, so a token stored after login is picked up by the next
        // request. The token is sent only when a user is cached.
        Parameter p = new Parameter();
        User user = CacheStore.getUser();
        p.add("deviceId", CacheStore.getDeviceId());//设备ID
        p.add("boxId", StringUtils.getString(R.string.boxId));//盒子 ID
        p.add("romType", StringUtils.getString(R.string.romType));//系统类型
        p.add("platform", StringUtils.getString(R.string.platform));//平台
        p.add("providerId", StringUtils.getString(R.string.provider_id));//供应商 ID
        p.add("versionCode", AppUtils.getAppVersionCode());//App 版本号（当前app的版本号）
        // agentId and apkChannel both take the cached apkChannel value, which defaults to an empty
        // string.
        p.add("agentId", CacheStore.getCache("apkChannel", ""));
        p.add("apkChannel", CacheStore.getCache("apkChannel", ""));
        p.add("openInstallBindData", CacheStore.getCache("openInstallBindData", ""));
        if (!ObjectUtils.isEmpty(user)) {
            p.add("token", user.getToken());//用戶标识
        }
        return p;
    }
}
