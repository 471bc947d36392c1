package app.game2;

import com.blankj.utilcode.util.g_2;
import com.blankj.utilcode.util.w_2;
import com.raltelin.shahe.base.util.MKUtil;
import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.model.User;
import com.jy.b_100725_x.R;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.UUID;

import reflect.typetoken.a_2;
import v3.i_2;

public final class CacheStore {
    /**
     * Always 0; it exists so that class loading runs the static block.
     */
    public static final int initFlag;
    static {
        String fileRandKey = w_2.b(R.string.boxId) + w_2.b(R.string.platform);
        g_2.a(fileRandKey.getBytes());
        initFlag = 0;
    }

    public static ArrayList<Game> getCachedGames() {
        i_2 mGson = new i_2();
        String json = getKv().e("CacheGameList");
        a_2<ArrayList<Game>> typeToken = new a_2<ArrayList<Game>>() {
        };
        // Returns an empty list when nothing has been stored yet.
        ArrayList<Game> cachedGames = json != null ? mGson.b(json, new a_2<ArrayList<Game>>(typeToken.b)) : new ArrayList<>();
        return cachedGames;
    }

    public static void cacheGame(Game game) {

        ArrayList<Game> arraycachedGames = getCachedGames();
        for (int i = 0; i < arraycachedGames.size(); i++) {
            // Removes any entry with the same game id, so the given game ends up last.
            if (game.getGameId().equals(arraycachedGames.get(i).getGameId())) {
                arraycachedGames.remove(arraycachedGames.get(i));
            }
        }
        arraycachedGames.add(game);
        saveGames(arraycachedGames);
    }

    public static boolean saveGames(ArrayList<Game> games) {
        i_2 mGson = new i_2();
        String data = mGson.g(games);
        return getKv().l("CacheGameList", data);
    }

    public static MMKV getKv() {
        return MKUtil.getInstance().getMkv();
    }

    public static String getDeviceId() {
        String deviceId = getKv().d();
        // A fresh random id on each call when none is stored; it is not saved here.
        if (deviceId == null) deviceId = UUID.randomUUID().toString();
        return deviceId;
    }

    public static Object getCache(String key, Object def) {
        // Storage type follows the runtime class of the default. A null default counts as String.
        // Unsupported types return null.
        String defType = def != null ? def.getClass().getSimpleName() : String.class.getSimpleName();
        switch (defType) {
            case "String":
                return getKv().getString(key, (String) def);
            case "Integer":
            case "int":
                return getKv().getInt(key, (Integer) def);
            case "Long":
            case "long":
                return getKv().getLong(key, (Long) def);
            case "Float":
            case "float":
                return getKv().getFloat(key, (Float) def);
            case "Boolean":
            case "boolean":
                return getKv().getBoolean(key, (Boolean) def);
            default:
                return null;
        }
    }

    public static void putStringOrRemove(String key, String def) {

        // A null value deletes the key instead of storing it.
        if (def == null) {
            getKv().n(key);
        } else {
            getKv().l(key, def);
        }
    }

    public static void putCache(String key, Object def) {
        // Dispatches on the value's runtime class, and a null value counts as String. Values of
        // any other type are silently not stored.
        String defType = def != null ? def.getClass().getSimpleName() : String.class.getSimpleName();
        switch (defType) {
            case "String":
                getKv().l(key, (String) def);
                break;
            case "Integer":
            case "int":
                getKv().g((Integer) def, key);
                break;
            case "Long":
            case "long":
                getKv().h((Long) def, key);
                break;
            case "Float":
            case "float":
                getKv().i(key, (Float) def);
                break;
            case "Boolean":
            case "boolean":
                getKv().k(key, (Boolean) def);
                break;
            default:
                break;
        }
    }

    public static User getUser() {
        return getKv().c("user", User.class);
    }

    public static void saveUser(User user) {
        // A null user removes the stored entry.
        if (user == null) {
            getKv().n("user");
        } else {
            getKv().j("user", user);
        }
    }

}
