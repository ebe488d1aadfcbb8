/*
 * Deletes a whole tree, children before parent, since a folder must be empty before it can go.
 */
package com.telnovel.game.util;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtil {

	/**
	 * Deletes the file or folder at path, with everything in the folder. A missing path is left
	 * alone.
	 */
	public static void deletefile(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		// listFiles is null for a plain file or a missing path, which ends the recursion there.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		if (file.exists() && !file.delete()) {
			// A failure is logged and the rest of the tree is still tried.
			L.e("deletefile: cannot delete " + file);
		}
	}
}
