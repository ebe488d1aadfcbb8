/*
 * Reads facts about the device and the installed app, and carries out a few device actions: the
 * channel, version name and version order, a random device uid, window size, network state, file
 * sizes, the time and asset text. Every method is static and keeps no state between calls.
 * Failures are turned into fallbacks rather than exceptions: the default channel, "", or a random
 * hex uid. The one exception is compareVersion, which throws on a part that is not a number.
 */
package com.telnovel.game.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Facts about the device and the installed app, and a few device actions.
 */
public class PhoneUtils {

	/** Manifest meta-data naming the channel the build was made for. */
	private static final String META_CHANNEL_ID = "CHANNEL_ID";
	/** The channel of a build that names none. */
	private static final String DEFAULT_CHANNEL_ID = "A0010001001";

	/**
	 * Reads the CHANNEL_ID meta-data from the manifest. The value is taken through toString
	 * because meta-data can hold a number as well as text. A missing value, an empty value or an
	 * unreadable package all give DEFAULT_CHANNEL_ID.
	 */
	public static String get_Channel_ID(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object channel = info.metaData.get(META_CHANNEL_ID);
				if (channel != null && !TextUtils.isEmpty(channel.toString())) {
					return channel.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			L.e("PhoneUtils", "get_Channel_ID: " + e);
		}
		return DEFAULT_CHANNEL_ID;
	}

	/** The installed version name, "" when it cannot be read. */
	public static String getCurrentAppVersionName(Context context) {
		try {
			// versionName can be null when the manifest sets none, so null becomes "".
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Compares dotted versions part by part as numbers, a missing part counting 0: "1.10" is newer
	 * than "1.9", "1.0" equals "1.0.0". A part that is not a number throws NumberFormatException.
	 */
	public static int compareVersion(String a, String b) {
		String[] x = a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		// Runs to the longer of the two lengths. For "1.10" against "1.9": at i=0, 1 equals 1; at
		// i=1, 10 beats 9, so the result is 1. For "1.0" against "1.0.0", the missing third part
		// counts as 0, so the result is 0.
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? Integer.parseInt(x[i].trim()) : 0, i < y.length ? Integer.parseInt(y[i].trim()) : 0);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/** A folder that exists and can be written to. */
	public static boolean isStorageLocationAvailable(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File dir = new File(path);
		return dir.isDirectory() && dir.canWrite();
	}

	/**
	 * A new uid for this device: the MD5 of its Android id and model with a random UUID, as 32 hex
	 * characters.
	 */
	public static String getPhoneUID(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The random UUID in the seed makes every call return a different uid. A caller that needs
		// a stable uid must store the first one.
		String seed = androidId + Build.MANUFACTURER + Build.MODEL + UUID.randomUUID();
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff and formatting with %02x keeps each byte as two lowercase hex
				// digits. The 16 bytes of MD5 therefore give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// When hashing fails, a UUID without its four hyphens is also 32 hex characters, so
			// callers see the same shape either way.
			return UUID.randomUUID().toString().replace("-", "");
		}
	}

	/** The size of the app's window on the default display. */
	public static DisplayMetrics getAppWidthAndHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Fills dm from the default display of the window service, so the size is in pixels.
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * True only when there is an active network and it reports itself connected. A missing
	 * connectivity service counts as offline.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Back from a page a push opened: the app is started the way its launcher starts it (it comes
	 * to the front when it already runs), then the page closes.
	 */
	public static void goBackOperate(Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		if (intent != null) {
			// The page's activity may be the only one in the task, so NEW_TASK lets the launch
			// intent start or bring forward the app's task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
		// The page finishes even when the package has no launch intent.
		activity.finish();
	}

	/** A byte count for people: "0B", "512B", "1.50KB", "12.34MB", "1.02GB". */
	public static String convertFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Uses binary units. For 1536, the value is 1536/1024.0 = 1.5, formatted as "1.50KB".
		// Exactly 1024 is the first value that goes to KB.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** Hands the package file at path to the system installer. */
	public static void installAPKFile(Activity activity, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/** The time now, as "yyyy-MM-dd HH:mm:ss". */
	public static String getTimeOfDay() {
		// The locale is fixed, so the digits and the pattern do not follow the device language.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** The text of an asset file (UTF-8), "" when it cannot be read. */
	public static String getFromAssets(Context context, String fileName) {
		try {
			// Reads in 4096-byte chunks into memory and decodes the whole buffer once at the end,
			// so a multi-byte character split across chunks is still decoded correctly.
			InputStream in = context.getAssets().open(fileName);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				return out.toString("UTF-8");
			} finally {
				// The finally block closes the asset stream on success and on a read error alike.
				// Any failure ends in the log and "".
				in.close();
			}
		} catch (Exception e) {
			L.e("PhoneUtils", "getFromAssets " + fileName + ": " + e);
			return "";
		}
	}
}
