package com.telnovel.game.shouyougame.task;

import com.zenlanor.fz.syframework.task.ATaskMark;

/**
 * The mark of a task about one game, named by its game code.
 */
public class GameTaskMark extends ATaskMark {

    private final int gameCode;

    public GameTaskMark(int gameCode) {
        this.gameCode = gameCode;
    }

    public int getGameCode() {
        return gameCode;
    }
}
