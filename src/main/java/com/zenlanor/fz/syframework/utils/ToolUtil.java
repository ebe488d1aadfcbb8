package com.zenlanor.fz.syframework.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;

public class ToolUtil {

	public static boolean isEmptyString(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** Shows a short toast; callable from any thread. */
	public static void toast(Context context, final String text) {
		final Context appContext = context.getApplicationContext();
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static String getStackTraceString(Exception e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/** Width of the screen in pixels. */
	public static int getAppWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * The picture url asking for the screen's width in pixels (w parameter), at least minWidth; an
	 * empty url stays as it is.
	 */
	public static String getAdapterPicUrl(Context context, String url, int minWidth) {
		if (isEmptyString(url)) {
			return url;
		}
		int width = Math.max(minWidth, context.getResources().getDisplayMetrics().widthPixels);
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "w=" + width;
	}

	/**
	 * A byte count in the largest fitting unit with the given decimals and the unit letter alone:
	 * 512 gives "512B", 1536 gives "1.5K", 3145728 gives "3.0M".
	 */
	public static String parseLongToKbOrMb(long size, int scale) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = { "K", "M", "G" };
		double value = size / 1024.0;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
	}

	/** Starts the installed app; false when it is not installed or has no launcher screen. */
	public static boolean lanuchApk(Context context, String packageName) {
		if (isEmptyString(packageName)) {
			return false;
		}
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/** Asks the system to uninstall the app; false when it is not installed. */
	public static boolean uninstallApk(Context context, String packageName) {
		if (isEmptyString(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
