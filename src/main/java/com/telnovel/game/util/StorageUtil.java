/*
 * Writes a share picture from a stream to one fixed file in the "share" disk cache folder. Each
 * write replaces the last picture, and the method takes ownership of the input stream by closing
 * it.
 */
package com.telnovel.game.util;

import android.content.Context;

import com.zenlanor.lib.afinal.utils.Utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 分享图片的本地存储
 */
public class StorageUtil {

	/**
	 * Writes the stream to the share picture, <share cache folder>/newsTemp, replacing the one
	 * there, and closes the stream. False if it cannot be written.
	 */
	public static boolean write2SDFromInput(Context context, InputStream input) {
		File file = new File(Utils.getDiskCacheDir(context, "share"), "newsTemp");
		OutputStream output = null;
		try {
			// The folder is created if missing. If creation fails, opening the file throws and the
			// method returns false.
			file.getParentFile().mkdirs();
			output = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = input.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}
			output.flush();
			return true;
		} catch (IOException e) {
			L.e("write2SDFromInput: " + e);
			// A failed copy deletes the partial file, so no half-written picture is left behind.
			file.delete();
			return false;
		} finally {
			close(output);
			// The caller's input stream is closed here on every path.
			close(input);
		}
	}

	/**
	 * Close errors are only logged and never change the result.
	 */
	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				L.e("write2SDFromInput: " + e);
			}
		}
	}
}
