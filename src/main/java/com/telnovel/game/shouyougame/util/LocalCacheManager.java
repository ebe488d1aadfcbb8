/*
 * Keeps one list of package infos behind the object's lock. Setter and getter both copy, so no
 * caller ever holds the stored list, and a null set stores an empty list.
 */
package com.telnovel.game.shouyougame.util;

import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存: 启动时取到的已安装非系统应用
 */
public class LocalCacheManager {

	private List<PackageInfo> packageInfos = new ArrayList<PackageInfo>();

	public synchronized void setPackageInfos(List<PackageInfo> infos) {
		packageInfos = infos == null ? new ArrayList<PackageInfo>() : new ArrayList<PackageInfo>(infos);
	}

	public synchronized List<PackageInfo> getPackageInfos() {
		return new ArrayList<PackageInfo>(packageInfos);
	}
}
