/*
 * Game record that Gson fills from JSON, mapping the key "id" to gameId, and that Android
 * components pass around as a Parcelable. The Parcel constructor, writeToParcel and readFromParcel
 * use one field order that must stay the same in all three. launchImage, recommendImg, linkUrl,
 * show_ball, source and fakeGameId are not parcelled and come back as defaults. equals and
 * hashCode compare gameId only, and getLinkUrl derives a link from startUrl when none is set.
 */
package com.raltelin.shahe.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.util.StringUtils;

import com.google.gson.annotations.SerializedName;

public class Game implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor, as Parcelable requires.
     */
    public static final Creator<Game> CREATOR = new Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel in) {
            return new Game(in);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };
    private String createTime;
    private String desc;
    private String downloads;
    private String gameIcon;
    @SerializedName("id")
    private String gameId;
    private String gameName;
    private String introduce;
    private String launchImage;
    private String recommendImg;
    private String startUrl;
    private String typeName;
    private String linkUrl;
    private String cacheSize;
    private String cacheDir;
    private boolean check;
    private boolean current;

    public int getShow_ball() {
        return show_ball;
    }

    public void setShow_ball(int show_ball) {
        this.show_ball = show_ball;
    }

    private int show_ball;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    private String source;
    private String fakeGameId;

    public long getThirdGameId() {
        return thirdGameId;
    }

    public void setThirdGameId(long thirdGameId) {
        this.thirdGameId = thirdGameId;
    }

    private long thirdGameId;


    public String getFakeGameId() {
        return fakeGameId;
    }

    public void setFakeGameId(String fakeGameId) {
        this.fakeGameId = fakeGameId;
    }

    public int getRiceGame() {
        return riceGame;
    }

    public void setRiceGame(int riceGame) {
        this.riceGame = riceGame;
    }

    private int riceGame;

    public Game() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must go at the same position in
     * all three methods.
     */
    public Game(Parcel in) {
        gameName = in.readString();
        gameIcon = in.readString();
        typeName = in.readString();
        startUrl = in.readString();
        createTime = in.readString();
        downloads = in.readString();
        introduce = in.readString();
        gameId = in.readString();
        // Booleans travel as one byte: 1 for true, 0 for false.
        current = in.readByte() != 0;
        desc = in.readString();
        cacheDir = in.readString();
        cacheSize = in.readString();
        check = in.readByte() != 0;
        thirdGameId = in.readLong();
        riceGame = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gameName);
        dest.writeString(gameIcon);
        dest.writeString(typeName);
        dest.writeString(startUrl);
        dest.writeString(createTime);
        dest.writeString(downloads);
        dest.writeString(introduce);
        dest.writeString(gameId);
        dest.writeByte((byte) (current ? 1 : 0));
        dest.writeString(desc);
        dest.writeString(cacheDir);
        dest.writeString(cacheSize);
        dest.writeByte((byte) (check ? 1 : 0));
        dest.writeLong(thirdGameId);
        dest.writeInt(riceGame);
    }

    /**
     * Refills an existing instance from a parcel in the same order.
     */
    public void readFromParcel(Parcel in) {
        gameName = in.readString();
        gameIcon = in.readString();
        typeName = in.readString();
        startUrl = in.readString();
        createTime = in.readString();
        downloads = in.readString();
        introduce = in.readString();
        gameId = in.readString();
        current = in.readByte() != 0;
        desc = in.readString();
        cacheDir = in.readString();
        cacheSize = in.readString();
        check = in.readByte() != 0;
        thirdGameId = in.readLong();
        riceGame = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Game game = (Game) o;
        // Two games are equal when their gameIds match; a null gameId on this object throws
        // NullPointerException.
        return gameId.equals(game.gameId);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals; it also throws on a null gameId.
        return gameId.hashCode();
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public String getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(String cacheSize) {
        this.cacheSize = cacheSize;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getLaunchImage() {
        return launchImage;
    }

    public void setLaunchImage(String launchImage) {
        this.launchImage = launchImage;
    }

    public String getRecommendImg() {
        return recommendImg;
    }

    public void setRecommendImg(String recommendImg) {
        this.recommendImg = recommendImg;
    }

    public String getStartUrl() {
        return startUrl;
    }

    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getLinkUrl() {
        // When StringUtils.isEmpty(linkUrl) holds, the link is derived once from startUrl and cached. E.g.
        // "a/b/indexapp.html" becomes "a/b". A null startUrl then throws NullPointerException.
        if (StringUtils.isEmpty(linkUrl)) {
            this.linkUrl = startUrl.replace("/indexapp.html", "");
        }
        return linkUrl;
    }
}
