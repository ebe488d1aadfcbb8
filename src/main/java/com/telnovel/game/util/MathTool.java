/*
 * Digits-only integer test by regex.
 */
package com.telnovel.game.util;

/**
 * 数字相关的小工具
 */
public class MathTool {

    /** 是否为整数(可带负号) */
    public static boolean isNumeric(String str) {
        // "-12" passes, while "+1", "1.0" and "" fail; the digit count is unbounded.
        return str != null && str.matches("-?\\d+");
    }
}
