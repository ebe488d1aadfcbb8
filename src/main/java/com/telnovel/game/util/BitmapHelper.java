/*
 * Checks picture files and picks a decode sample size, both without loading any pixels.
 */
package com.telnovel.game.util;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

/**
 * 图片检查与缩放
 */
public class BitmapHelper {

	/**
	 * True when path is a file that decodes as a picture (only its size is read).
	 */
	public static boolean verifyBitmap(String path) {
		if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
			return false;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the bounds are read. A file that does not decode as a picture leaves the size
		// fields not positive, and the check fails.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return options.outWidth > 0 && options.outHeight > 0;
	}

	/**
	 * The smallest power of two by which a bitmapWidth x bitmapHeight picture shrinks to fit a
	 * screenWidth x screenHeight screen; 1 when it fits or the screen size is unknown (0).
	 */
	public static int getSampleSizeAutoFitToScreen(int screenWidth, int screenHeight,
			int bitmapWidth, int bitmapHeight) {
		int sampleSize = 1;
		if (screenWidth <= 0 || screenHeight <= 0) {
			return sampleSize;
		}
		// Integer division. A 2200x1000 bitmap on a 1080x1920 screen gives 2200/2 = 1100 > 1080,
		// so the size doubles to 4, where 550 and 250 fit.
		while (bitmapWidth / sampleSize > screenWidth || bitmapHeight / sampleSize > screenHeight) {
			sampleSize *= 2;
		}
		return sampleSize;
	}
}
