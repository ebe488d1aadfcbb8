/*
 * Decodes a picture file into a Bitmap, retrying at a lower resolution when memory runs out.
 */
package com.telnovel.game.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 工具集
 */
public class Utility {

	/**
	 * 上传图片的处理
	 */
	public static class UploadImageUtils {

		private static final int MAX_TRIES = 5;

		/**
		 * Decodes the file with options; when memory runs out it doubles inSampleSize and tries
		 * again, a few times. Null if the file does not decode.
		 */
		public static Bitmap safeDecodeBimtapFile(String path, BitmapFactory.Options options) {
			// A caller's Options object is used and changed in place, so after a retry its
			// inSampleSize stays raised.
			BitmapFactory.Options opts = options != null ? options : new BitmapFactory.Options();
			if (opts.inSampleSize < 1) {
				opts.inSampleSize = 1;
			}
			// Starting from 1, the tries run at inSampleSize 1, 2, 4, 8 and 16, each halving width
			// and height; after the fifth failure the method returns null.
			for (int i = 0; i < MAX_TRIES; i++) {
				try {
					return BitmapFactory.decodeFile(path, opts);
				} catch (OutOfMemoryError e) {
					L.e("safeDecodeBimtapFile: " + e);
					opts.inSampleSize *= 2;
				}
			}
			return null;
		}
	}
}
