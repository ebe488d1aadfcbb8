package com.telnovel.game.shouyougame.bean;

import java.io.Serializable;

/**
 * A row of the download manager that leads to its game's detail: the game's id and name.
 */
public class DownloadModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int gameId;

    private String gameName;

    public DownloadModel(int gameId, String gameName) {
        this.gameId = gameId;
        this.gameName = gameName;
    }

    public int getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }
}
