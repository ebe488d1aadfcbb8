package com.telnovel.game.shouyougame.task;

import com.zenlanor.fz.syframework.task.APageTaskMark;

/**
 * The mark of a paged game list: the home list, the recommended games, a category's games.
 */
public class GameListTaskMark extends APageTaskMark {
}
