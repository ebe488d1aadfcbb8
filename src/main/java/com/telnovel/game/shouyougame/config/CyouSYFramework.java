/*
 * Application-wide framework subclass that owns the app cache, download-thread and
 * download-history managers and routes download requests and global download events. The
 * constructor builds these three managers, and the getters hand out those same instances. The
 * handle methods that queue work first check connectivity through HttpUtil. Every handle method
 * creates a fresh AppDownloadManager for each call, so this class keeps no download manager
 * between calls. initConfig fills SYConfig's static schema, database and path settings after
 * super.initFramework. handleGlobalMessage turns download and install messages into
 * AppDownloadManager updates before passing them on.
 */
package com.telnovel.game.shouyougame.config;

import android.app.Application;
import android.os.Message;
import android.util.Log;

import com.zenlanor.fz.syframework.SYConfig;
import com.zenlanor.fz.syframework.SYFramework;
import com.zenlanor.fz.syframework.net.HttpUtil;
import com.zenlanor.fz.syframework.utils.ToolUtil;
import com.telnovel.game.shouyougame.app.AppCacheManager;
import com.telnovel.game.shouyougame.app.AppDownloadManager;
import com.telnovel.game.shouyougame.app.AppManager;
import com.telnovel.game.shouyougame.app.AppThreadManager;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.storage.DownloadHistoryStorage;

import java.util.List;

public class CyouSYFramework extends SYFramework {

	private static final String TAG = "CyouSYFramework";

	private AppCacheManager mAppCacheManager;

	private AppThreadManager mDownloadThreadManager;

	private DownloadHistoryStorage mDownloadHistoryStorage;

	public CyouSYFramework(Application application) {
		super(application);
		Log.d(TAG, "Framework init");

		if (mAppCacheManager == null) {
			mAppCacheManager = new AppCacheManager();
		}

		if (mDownloadHistoryStorage == null) {
			mDownloadHistoryStorage = new DownloadHistoryStorage(application);
		}

		mDownloadThreadManager = new AppThreadManager(application);

	}

	@Override
	protected void initFramework() {
		super.initFramework();
		initConfig();
	}

	private void initConfig() {
		// for schema
		SYConfig.IS_DEBUG = true;
		// The schema is named by its fully qualified class name, so renaming or moving SYSchema
		// means updating this string.
		SYConfig.SCHEMA_CLASS = "com.telnovel.game.shouyougame.config.SYSchema";

		// for db
		SYConfig.INNER_DATABASE_NAME = "17173shouyou.db";
		// The inner and card databases are versioned separately; SYSchema defines tables only for
		// the inner one, and its card hooks are empty.
		SYConfig.INNER_DATABASE_VERSION = 2;
		SYConfig.SD_DATABASE_NAME = "17173shouyou.db";
		SYConfig.SD_DATABASE_VERSION = 1;

		SYConfig.TMPDIRNAME = "17173/shouyou";
		SYConfig.DOWNLOAD_PATH = "17173/shouyou/downloads";
	}

	/**
	 * 获取App模块管理类
	 */
	public AppCacheManager getAppCacheManager() {
		return mAppCacheManager;
	}

	/**
	 * 获取app模块下载管理类
	 */
	public AppThreadManager getDownloadThreadManager() {
		return mDownloadThreadManager;
	}

	/**
	 * 获取下载历史
	 */
	public DownloadHistoryStorage getDownloadHistoryStorage() {
		return mDownloadHistoryStorage;
	}

	/**
	 * 接收下载任务
	 * 
	 * @param appModel
	 */
	public void handleAcceptDownloadTask(AppModel appModel) {
		// 4 表示没有可用网络
		if (HttpUtil.getNetType(getApplication()) == HttpUtil.NET_TYPE_NONE) {
			ToolUtil.toast(getApplication(), "无法连接到网络，请检查网络配置");
		} else {
			// A new AppDownloadManager is built for each request. enqueue is reached only when
			// some network type is present, and either branch ends in a toast.
			AppDownloadManager appDownloadManager = new AppDownloadManager(
					getApplication());
			// 检测到网络后并加进下载队列.
			appDownloadManager.enqueue(appModel);
			ToolUtil.toast(getApplication(), "已添加任务至下载队列");

		}

	}

	/**
	 * 软件管理升级接收到下载列表
	 */
	public void handleAcceptDownloadList(List<AppModel> appList) {
		// The network is checked once for the whole list: with no network nothing is queued and
		// the method returns early. appList must be non-null; an empty list still ends in the
		// queued toast.
		if (HttpUtil.getNetType(getApplication()) == HttpUtil.NET_TYPE_NONE) {
			ToolUtil.toast(getApplication(), "无法连接到网络，请检查网络配置");
			return;
		}
		AppDownloadManager appDownloadManager = new AppDownloadManager(
				getApplication());
		// 检测到网络后并加进下载队列.
		for (AppModel app : appList) {
			appDownloadManager.enqueue(app);
		}
		ToolUtil.toast(getApplication(), "已添加任务至下载队列");
	}

	/**
	 * 升级全部应用
	 */
	public void handleUpdateAll() {
		if (HttpUtil.getNetType(getApplication()) == HttpUtil.NET_TYPE_NONE) {
			ToolUtil.toast(getApplication(), "无法连接到网络，请检查网络配置");
			return;
		}
		// The list comes from the shared AppCacheManager rather than a parameter, so this queues
		// whatever getUpdateList currently returns.
		List<AppModel> appList = getAppCacheManager().getUpdateList();
		AppDownloadManager appDownloadManager = new AppDownloadManager(
				getApplication());
		// 检测到网络后并加进下载队列.
		for (AppModel app : appList) {
			appDownloadManager.enqueue(app);
		}
		ToolUtil.toast(getApplication(), "已添加任务至下载队列");
	}

	/**
	 * 取消下载
	 * 
	 * @param app
	 */
	public void handleCancelDownloadTask(AppModel app) {
		// Removal runs without a network check, unlike the enqueue paths.
		AppDownloadManager appDownloadManager = new AppDownloadManager(
				getApplication());
		appDownloadManager.remove(app);
	}

	/**
	 * 忽略自动更新
	 * 
	 * @param app
	 */
	public void handleIgnoreDownload(AppModel app) {
		// A null app is ignored entirely. An app whose package has no stored record is not saved,
		// but the refresh message is still sent.
		if (app != null) {
			AppManager appManager = new AppManager(getApplication());
			AppModel entity = appManager
					.getAppByPackage(app.getPackageName());
			if (entity != null) {
				entity.setIgnoreUpdate(true);
				appManager.addApp(entity);
			}
			// Delivered by calling the inherited handleMessage directly, with what set to
			// MSG_DOWNLOAD_REFRESH and no obj.
			Message msg = new Message();
			msg.what = GlobalMessage.MSG_DOWNLOAD_REFRESH;
			handleMessage(msg);
		}
	}

	/**
	 * 取消忽略自动更新
	 * 
	 * @param app
	 */
	public void handleUnignoreDownload(AppModel app) {
		// Mirrors handleIgnoreDownload but clears the ignore flag instead of setting it.
		if (app != null) {
			AppManager appManager = new AppManager(getApplication());
			AppModel entity = appManager
					.getAppByPackage(app.getPackageName());
			if (entity != null) {
				entity.setIgnoreUpdate(false);
				appManager.addApp(entity);
			}
			Message msg = new Message();
			msg.what = GlobalMessage.MSG_DOWNLOAD_REFRESH;
			handleMessage(msg);
		}
	}

	/**
	 * 更新全局软件下载状态
	 * 
	 * @param msg
	 */
	@Override
	protected boolean handleGlobalMessage(Message msg) {
		Log.d(TAG, "GlobalMsg:" + msg.what);
		// msg.obj must be an AppModel for the two download outcomes and a package-name String for
		// install and uninstall; any other type throws ClassCastException. Other codes, including
		// MSG_DOWNLOAD_REFRESH, fall through untouched.
		AppDownloadManager adm = new AppDownloadManager(getApplication());
		switch (msg.what) {
		case GlobalMessage.MSG_DOWNLOAD_SUCCESS:
			adm.succeedDownload((AppModel) msg.obj);
			break;
		case GlobalMessage.MSG_DOWNLOAD_FAIL:
			adm.failDownload((AppModel) msg.obj);
			break;
		case GlobalMessage.MSG_APK_INSTALL:
			String installPackage = (String) msg.obj;
			adm.succeedInstall(installPackage);
			break;
		case GlobalMessage.MSG_APK_UNINSTALL:
			String uninstallPackage = (String) msg.obj;
			adm.uninstall(uninstallPackage);
			break;
		default:
			break;
		}
		// The superclass always receives the message too, whether or not a case above matched, and
		// its result is returned.
		return super.handleGlobalMessage(msg);
	}

}
