/*
 * Gson-mapped search result: the JSON "details" object is parsed into a Game, alongside an info
 * string and a GameUrl read from "msg".
 */
package com.raltelin.shahe.model;

import com.google.gson.annotations.SerializedName;

public class GameSearch {
    @SerializedName("details")
    private Game game;
    private String info;
    private GameUrl msg;

    public Game getGame() {
        return game;
    }

    public String getInfo() {
        return info;
    }

    public GameUrl getMsg() {
        return msg;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setMsg(GameUrl msg) {
        this.msg = msg;
    }
}
