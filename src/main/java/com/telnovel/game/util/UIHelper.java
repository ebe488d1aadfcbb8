/*
 * Shows short toasts, turns a failed request's exception into a message, and posts download and
 * reminder notifications. The Throwable toast picks a string through getErrorRes and shows it
 * through the resource toast. Both notification methods get their builder from builder, which on
 * Android 8.0 and later first creates the channel if the system lacks it. Both wrap their tap
 * action with opening, using the notification id as request code. Posting again with the same
 * notifyId replaces the shown notification, which is how download progress advances.
 */
package com.telnovel.game.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.telnovel.game.cucc.R;

import org.apache.http.client.HttpResponseException;

import java.io.File;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * 界面提示: toasts, the app-download notification and reminders.
 */
public class UIHelper {

	private static final String DOWNLOAD_CHANNEL_ID = "app_download";
	private static final String REMIND_CHANNEL_ID = "app_remind";

	public static void toast(Context context, int resId) {
		if (context == null) {
			return;
		}
		// The application context is used, so the toast holds no reference to an activity that
		// closes while it shows.
		Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, String text) {
		// Null or empty text shows nothing.
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Tells the user why a request failed: no network or an unreachable host, a server error
	 * status, or (anything else, e.g. unparsable data) a plain load failure.
	 */
	public static void toast(Context context, Throwable error) {
		if (context == null) {
			return;
		}
		toast(context, getErrorRes(context, error));
	}

	static int getErrorRes(Context context, Throwable error) {
		// The network check comes first, so offline even an HttpResponseException gives the
		// network message, while the same error online gives toast_server_error. A null error
		// online falls through to toast_load_fail.
		if (!CheckNetWorkStatus.isNetworkAvailable(context)
				|| error instanceof UnknownHostException
				|| error instanceof ConnectException
				|| error instanceof SocketException
				|| error instanceof InterruptedIOException) {
			return R.string.toast_net_error;
		}
		if (error instanceof HttpResponseException) {
			return R.string.toast_server_error;
		}
		return R.string.toast_load_fail;
	}

	/**
	 * Posts (or updates, by notifyId) the notification of an app download.
	 *
	 * @param title   notification title
	 * @param status  state text, e.g. 下载中 / 下载失败 / 下载完成
	 * @param info    extra text after the state; may be empty
	 * @param total   total bytes; below 0 (not yet known) shows an indeterminate bar
	 * @param current bytes received; a quiet update with a known total shows it as a bar
	 * @param apk     the finished file: a tap installs it; null otherwise (an alert with a known
	 *                total and no file, e.g. a failure, shows no bar)
	 * @param alert   true for a state the user is told of (ticker, can be cleared); false for a
	 *                quiet progress update that stays in place
	 */
	public static void showNotificationAppDownload(Context context, String title, String status,
			String info, int iconRes, int notifyId, long total, long current, File apk,
			boolean alert) {
		if (context == null) {
			return;
		}
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null) {
			return;
		}
		Notification.Builder builder = builder(context, nm, DOWNLOAD_CHANNEL_ID,
				context.getString(R.string.download_channel), NotificationManager.IMPORTANCE_LOW);
		// status and info are joined with no separator between them.
		String text = TextUtils.isEmpty(info) ? status : status + info;
		builder.setSmallIcon(iconRes)
				.setContentTitle(title)
				.setWhen(System.currentTimeMillis());

		// Only one branch runs, in this order, so a finished file never shows a bar; a total of 0
		// matches no branch and gets no bar.
		if (apk != null) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			builder.setContentIntent(opening(context, notifyId, install));
			builder.setAutoCancel(true);
		} else if (total > 0 && !alert) {
			// With current 512 and total 2048, 512*100/2048 = 25, so the bar shows 25 and the text
			// gains " 25%". The product is taken in long, and the clamp keeps a current above
			// total or below 0 within 0..100.
			int percent = (int) Math.min(100, Math.max(0, current * 100 / total));
			builder.setProgress(100, percent, false);
			text = text + " " + percent + "%";
		} else if (total < 0) {
			// started, size not yet known
			builder.setProgress(100, 0, true);
		}
		builder.setContentText(text);

		if (alert) {
			builder.setTicker(title + " " + status);
			builder.setOngoing(false);
		} else {
			// Only the first post with this id sounds or vibrates, so frequent progress updates
			// stay quiet; ongoing keeps the user from swiping the running download away.
			builder.setOnlyAlertOnce(true);
			builder.setOngoing(true);
		}
		nm.notify(notifyId, builder.build());
	}

	/** Posts a reminder (title, text) that opens the screen of open when tapped. */
	public static void showNotification(Context context, int notifyId, String title, String text, Intent open) {
		// context must not be null here: unlike in the download method, it is used unchecked.
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null) {
			return;
		}
		Notification.Builder builder = builder(context, nm, REMIND_CHANNEL_ID, context.getString(R.string.app_name),
				NotificationManager.IMPORTANCE_DEFAULT);
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(text)
				.setWhen(System.currentTimeMillis()).setTicker(title).setAutoCancel(true)
				.setContentIntent(opening(context, notifyId, open));
		nm.notify(notifyId, builder.build());
	}

	private static Notification.Builder builder(Context context, NotificationManager nm, String channelId,
			String channelName, int importance) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return new Notification.Builder(context);
		}
		// A channel is created only when absent, so it keeps the name and importance it was first
		// given.
		if (nm.getNotificationChannel(channelId) == null) {
			nm.createNotificationChannel(new NotificationChannel(channelId, channelName, importance));
		}
		return new Notification.Builder(context, channelId);
	}

	/** Starts intent, in a new task, when the notification is tapped. */
	private static PendingIntent opening(Context context, int requestCode, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT lets a repost with the same request code replace the earlier
		// PendingIntent's extras; FLAG_IMMUTABLE exists only from Android 6.0, hence the version
		// check.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.getActivity(context, requestCode, intent, flags);
	}
}
