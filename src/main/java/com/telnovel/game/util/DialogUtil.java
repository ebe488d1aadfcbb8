/*
 * Builds two AlertDialogs. The first is a confirm dialog that reports ok or cancel to a callback,
 * and the caller shows it. The second is a game recommendation list that this class shows itself
 * and whose ticked games go to the app framework's download queue.
 */
package com.telnovel.game.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.config.CyouSYFramework;
import com.zenlanor.fz.syframework.SYFrameworkApplication;
import com.zenlanor.fz.syframework.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用对话框
 */
public class DialogUtil {

	/**
	 * Method names as they stand. Exactly one of them runs each time the confirm dialog closes.
	 */
	public interface CustomDialogCallBack {
		void OkClick();

		void CancelClick();
	}

	/**
	 * A question with an ok and a cancel button, each telling the callback; backing out of it counts
	 * as cancel. The caller shows it.
	 */
	public static Dialog createCommonDialog(Context context, final CustomDialogCallBack callBack, String title,
			String msg, String ok, String cancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		// callBack must not be null; each path below calls it without a check.
		builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callBack.OkClick();
			}
		});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callBack.CancelClick();
			}
		});
		// Covers back and outside touches. The buttons dismiss without cancelling, so CancelClick
		// never runs twice for one close.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				callBack.CancelClick();
			}
		});
		return builder.create();
	}

	/**
	 * 切游推荐: offers the games, each ticked; "下载" queues the ticked ones. The dialog is shown
	 * here and returned.
	 */
	public static Dialog gameRecommendDialog(final Activity activity, final ArrayList<AppModel> games) {
		// names and checked run parallel to games by index.
		String[] names = new String[games.size()];
		final boolean[] checked = new boolean[games.size()];
		for (int i = 0; i < games.size(); i++) {
			AppModel game = games.get(i);
			// A positive size is appended as formatted by ToolUtil; otherwise only the name shows.
			names[i] = game.getSize() > 0 ? game.getGameName() + "  " + ToolUtil.parseLongToKbOrMb(game.getSize(), 1)
					: game.getGameName();
			// Every game starts ticked, so pressing download at once queues them all.
			checked[i] = true;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("为你推荐");
		builder.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				// Keeps checked in step with the user's ticks, since the download button reads
				// only this array.
				checked[which] = isChecked;
			}
		});
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The ticked games are collected in display order.
				List<AppModel> chosen = new ArrayList<AppModel>();
				for (int i = 0; i < games.size(); i++) {
					if (checked[i]) {
						chosen.add(games.get(i));
					}
				}
				// With nothing ticked, nothing is queued and the dialog just closes.
				if (!chosen.isEmpty()) {
					((CyouSYFramework) ((SYFrameworkApplication) activity.getApplication()).getSYFramework())
							.handleAcceptDownloadList(chosen);
				}
			}
		});
		builder.setNegativeButton("取消", null);
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
