/*
 * Tracks the download of a game's cache archive and keeps that progress in a key-value store keyed
 * by game id. getGameZipInfo loads the stored record or starts a fresh one. changeCru,
 * downComplete and zipComplete each update the record and then write it back, so the store follows
 * every change. zipType moves from 0 to 1 to 2 through downComplete and then zipComplete.
 */
package com.raltelin.shahe.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.telemetry.FileConfig;

import kotlin.jvm.internal.Intrinsics;

import app.game2.CacheStore;

public class GameZipInfo implements Parcelable {
    /**
     * isDownLoadComplete is true only at exactly 1, so it turns false again once zipComplete sets
     * 2.
     */
    private int zipType; // 0 未下载 1下载完成 2解压完成
    private String gameId;
    private String gameStartUrl;
    private String path;
    private long total;
    private long cru;

    /**
     * A freshly built record is not stored until one of the updating methods runs.
     */
    public static GameZipInfo getGameZipInfo(String gameId, String gameStartUrl) {
        GameZipInfo gameZipInfo = CacheStore.getKv().decodeParcelable(gameId, GameZipInfo.class);
        if (gameZipInfo == null) {
            gameZipInfo = new GameZipInfo();
            gameZipInfo.gameId = gameId;
            gameZipInfo.gameStartUrl = gameStartUrl;
        }
        return gameZipInfo;
    }
    public GameZipInfo() {

    }

    public GameZipInfo(Parcel in) {
        gameId = in.readString();
        gameStartUrl = in.readString();
        path = in.readString();
        total = in.readLong();
        cru = in.readLong();
        zipType = in.readInt();
    }

    public static final Creator<GameZipInfo> CREATOR = new Creator<GameZipInfo>() {
        @Override
        public GameZipInfo createFromParcel(Parcel in) {
            return new GameZipInfo(in);
        }

        @Override
        public GameZipInfo[] newArray(int size) {
            return new GameZipInfo[size];
        }
    };

    public long getCru() {
        return cru;
    }

    /**
     * Removes every "indexapp.html" from the start URL and appends the archive name, so
     * "a/b/indexapp.html" gives "a/b/cache/cache.zip". A null start URL throws inside the try and
     * yields an empty string.
     */
    public String getDownUrl() {
        try {
            return gameStartUrl.replace("indexapp.html", "") + "cache/cache.zip";
        } catch (Exception e) {
            return "";
        }
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * Built from gameId on each call rather than read from the path field. For example, gameId
     * "42" gives FileConfig.baseDir + "42.zip". A null gameId throws.
     */
    public String getPath() {
        String gameId = this.gameId;
        Intrinsics.checkNotNullParameter(gameId, "gameId");
        return FileConfig.baseDir + gameId + ".zip";
    }

    public long getTotal() {
        return total;
    }

    public boolean isDownLoadComplete() {
        return zipType == 1;
    }

    public boolean isUnZip() {
        return zipType == 2;
    }


    public void changeCru(long cru, long total) {
        this.cru = cru;
        this.total = total;
        CacheStore.getKv().encode(getGameId(), this);
    }

    public void downComplete() {
        zipType = 1;
        CacheStore.getKv().encode(getGameId(), this);
    }

    public void zipComplete() {
        zipType = 2;
        CacheStore.getKv().encode(getGameId(), this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gameId);
        dest.writeString(gameStartUrl);
        dest.writeString(path);
        dest.writeLong(total);
        dest.writeLong(cru);
        dest.writeInt(zipType);
    }


}
