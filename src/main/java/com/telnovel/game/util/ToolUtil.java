/*
 * Offers small screen and text helpers. getNeighbourWidth maps any width to one of the fixed,
 * ascending PIC_WIDTHS that image servers give.
 */
package com.telnovel.game.util;

import android.content.Context;

/**
 * 工具方法: screen sizes and small text checks.
 */
public class ToolUtil {

	/** The picture widths (dp) the image servers give. */
	private static final int[] PIC_WIDTHS = { 60, 80, 120, 160, 240, 320, 480, 640 };

	/**
	 * True for a non-empty text of ASCII digits only ("123"); false for null, "", "-1" or "1.5".
	 */
	public static boolean isNumericAscii(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/** Screen width in pixels. */
	public static int getAppWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * The server picture width next to width: with bigger the smallest one not below it,
	 * otherwise the largest one not above it (the end of the list past either end).
	 */
	public static int getNeighbourWidth(float width, boolean bigger) {
		if (bigger) {
			// Width 100 with bigger gives 120. Width 700 matches none and gives 640.
			for (int w : PIC_WIDTHS) {
				if (w >= width) {
					return w;
				}
			}
			return PIC_WIDTHS[PIC_WIDTHS.length - 1];
		}
		// Width 100 without bigger gives 80. Width 50 matches none and gives 60.
		for (int i = PIC_WIDTHS.length - 1; i >= 0; i--) {
			if (PIC_WIDTHS[i] <= width) {
				return PIC_WIDTHS[i];
			}
		}
		return PIC_WIDTHS[0];
	}
}
