package com.raltelin.shahe.model;

import w3.b_2;

/**
 * Search result whose game field carries the annotation key "details". getGame and getMsg return
 * null unless set.
 */
public class GameSearch {
    @b_2("details")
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
