package com.raltelin.shahe.model;

/**
 * A game account of the box user ("smallAccount"), logged in to one game.
 */
public class SmallAccount {
    private String id;
    private String gameId;

    public String getId() {
        return id;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
