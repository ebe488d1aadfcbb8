/*
 * Integer codes for msg.what: CyouSYFramework sends REFRESH itself and acts on the other four in
 * handleGlobalMessage.
 */
package com.telnovel.game.shouyougame.config;

public class GlobalMessage{

    /**刷新下载列表**/
	public static final int MSG_DOWNLOAD_REFRESH = 0x0001;

	/**下载成功**/
	public static final int MSG_DOWNLOAD_SUCCESS = 0x0002;

	/**下载失败**/
	public static final int MSG_DOWNLOAD_FAIL = 0x0003;

	/**APK已安装**/
	public static final int MSG_APK_INSTALL = 0x0004;

	/**APK已卸载**/
	public static final int MSG_APK_UNINSTALL = 0x0005;

}
