/*
 * Key-value storage on the MMKV instance supplied by MKUtil. It holds the cached games as one JSON
 * list under CacheGameList, the logged-in user as JSON under user, and a device id. Typed get and
 * put helpers choose the MMKV accessor from the runtime class of a value. getCachedGames,
 * cacheGame and saveGames form a read-modify-write cycle on that single list key.
 */
package app.game2;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.StringUtils;
import com.raltelin.shahe.base.util.MKUtil;
import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.model.User;
import com.jy.b_100725_x.R;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class CacheStore {
    public static final int initFlag;
    static {
        String fileRandKey = StringUtils.getString(R.string.boxId) + StringUtils.getString(R.string.platform);
        EncryptUtils.encryptMD5ToString(fileRandKey.getBytes());
        initFlag = 0;
    }

    public static ArrayList<Game> getCachedGames() {
        Gson gson = new Gson();
        String json = getKv().decodeString("CacheGameList");
        TypeToken<ArrayList<Game>> typeToken = new TypeToken<ArrayList<Game>>() {
        };
        // A missing key gives an empty list instead of null.
        ArrayList<Game> games = json != null ? gson.fromJson(json, typeToken.getType()) : new ArrayList<>();
        return games;
    }

    /**
     * Reads the whole list, removes entries with the same game id, appends the game at the end and
     * writes the whole list back.
     */
    public static void cacheGame(Game game) {

        ArrayList<Game> cachedGames = getCachedGames();
        for (int i = 0; i < cachedGames.size(); i++) {
            if (game.getGameId().equals(cachedGames.get(i).getGameId())) {
                cachedGames.remove(cachedGames.get(i));
            }
        }
        cachedGames.add(game);
        saveGames(cachedGames);
    }

    public static boolean saveGames(ArrayList<Game> games) {
        Gson gson = new Gson();
        String data = gson.toJson(games);
        // Returns the result of MMKV's encode, which is false when the write failed.
        return getKv().encode("CacheGameList", data);
    }

    public static MMKV getKv() {
        return MKUtil.getInstance().getMkv();
    }

    public static String getDeviceId() {
        String deviceId = getKv().decodeString("DEVICE_ID");
        // A missing DEVICE_ID gives a new random UUID on every call, since this method never
        // stores the value it creates.
        if (deviceId == null) deviceId = UUID.randomUUID().toString();
        return deviceId;
    }

    public static Object getCache(String key, Object def) {
        // The simple class name of the default picks the typed getter, and a null default counts
        // as String. For example, getCache("n", 5) boxes 5 to Integer and calls getInt, while a
        // Double default returns null.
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

    /**
     * A null value deletes the key rather than storing anything.
     */
    public static void putStringOrRemove(String key, String value) {

        if (value == null) {
            getKv().removeValueForKey(key);
        } else {
            getKv().encode(key, value);
        }
    }

    public static void putCache(String key, Object value) {
        // Uses the same type dispatch as getCache: null goes to the String branch, and a value of
        // any other type is not stored.
        String valueType = value != null ? value.getClass().getSimpleName() : String.class.getSimpleName();
        switch (valueType) {
            case "String":
                getKv().encode(key, (String) value);
                break;
            case "Integer":
            case "int":
                getKv().encode(key, (Integer) value);
                break;
            case "Long":
            case "long":
                getKv().encode(key, (Long) value);
                break;
            case "Float":
            case "float":
                getKv().encode(key, (Float) value);
                break;
            case "Boolean":
            case "boolean":
                getKv().encode(key, (Boolean) value);
                break;
            default:
                break;
        }
    }

    public static User getUser() {
        // Returns null when no user is stored, because Gson maps a null string to null.
        return new Gson().fromJson(getKv().decodeString("user"), User.class);
    }

    public static void saveUser(User user) {
        // Passing null clears the stored user instead of writing the JSON text for null.
        if (user == null) {
            getKv().removeValueForKey("user");
        } else {
            getKv().encode("user", new Gson().toJson(user));
        }
    }

}
