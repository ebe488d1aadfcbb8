/*
 * Holds one game entry that combines catalogue data with local download progress. Catalogue data
 * is filled by parse from a server JSON object. Download progress is filled by parserCursor from a
 * download query row, or copied from another instance through copyDownloadInfo. Instances count as
 * equal when their package names match, and they sort in ascending order of add time, so lists of
 * them can be deduplicated by package and ordered by when each entry was added. Being
 * Serializable, an instance can be written to and read back from an object stream.
 */
package com.telnovel.game.shouyougame.bean;

import android.database.Cursor;

import com.zenlanor.fz.syframework.parser.BaseModel;
import com.zenlanor.fz.syframework.utils.ToolUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppModel extends BaseModel implements Serializable, Comparable<AppModel> {

    /**
     * Fixing the serial version means deserialization does not depend on a computed default
     * identifier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 游戏ID
     */
    private int gameCode;

    /**
     * 应用名称
     */
    private String gameName;

    /**
     * 包名
     */
    private String packageName;

    /**
     * 图标地址
     */
    private String pic;

    /**
     * 游戏文件下载地址
     */
    private String packageUrl;

    /**
     * 游戏文件大小
     */
    private long size = 0;

    /**
     * Server-side version name, filled by parse; localVersion and localVersionCode hold the
     * installed counterparts and are set only through their setters.
     */
    private String version;

    private int versionCode;

    /**
     * 本地版本号
     */
    private String localVersion;

    /**
     * 本地版本code
     */
    private int localVersionCode;

    private long downloadTime;

    private String gameType;

    private String MD5;

    /**
     * 本地路径，下载到本地的游戏路径
     */
    private String downloadPostion;

    /**
     * 下载id
     */
    private long downloadId;

    /**
     * 下载状态，由下载库返回
     */
    private int downloadState;

    /**
     * 已下载大小
     */
    private long downloadedSize;

    /**
     * Raw "reason" value from the download row; its meaning depends on the status stored in
     * downloadState.
     */
    private int errorReason;

    private boolean needUpdate;

    private boolean ignoreUpdate;

    private boolean isdownload;

    /**
     * 添加时间
     */
    private long addTime;

    /**
     * Location of the downloaded file as reported in the download row's "local_uri" column; it
     * stays null until a row or another model supplies it.
     */
    private String localUri;

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Returns the gameCode field.
     */
    public int getGameId() {
        return gameCode;
    }

    public void setGameId(int gameCode) {
        this.gameCode = gameCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(String localVersion) {
        this.localVersion = localVersion;
    }

    public int getLocalVersionCode() {
        return localVersionCode;
    }

    public void setLocalVersionCode(int localVersionCode) {
        this.localVersionCode = localVersionCode;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String mD5) {
        MD5 = mD5;
    }

    public String getDownloadPostion() {
        return downloadPostion;
    }

    public void setDownloadPostion(String downloadPostion) {
        this.downloadPostion = downloadPostion;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public int getErrorReason() {
        return errorReason;
    }

    public void setErrorReason(int errorReason) {
        this.errorReason = errorReason;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public boolean isIgnoreUpdate() {
        return ignoreUpdate;
    }

    public void setIgnoreUpdate(boolean ignoreUpdate) {
        this.ignoreUpdate = ignoreUpdate;
    }

    public boolean isIsdownload() {
        return isdownload;
    }

    public void setIsdownload(boolean isdownload) {
        this.isdownload = isdownload;
    }


    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    @Override
    public void parse(JSONObject obj) throws JSONException {

        this.gameCode = obj.optInt("gameId");

        this.gameName = obj.optString("gameName");

        this.packageName = obj.optString("packageName");

        this.packageUrl = obj.optString("packageUrl");

        this.version = obj.optString("version");

        this.versionCode = obj.optInt("versionCode");

        this.size = obj.optLong("gameSize");

        this.pic = obj.optString("pic");

        this.gameType = obj.optString("gameType");

    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof AppModel) {
            // A model with an empty package name is never equal to anything, itself included,
            // because result stays false.
            if (obj != null && !ToolUtil.isEmptyString(this.packageName)) {
                AppModel model = (AppModel) obj;
                // Only the package name decides equality, so two entries with different game ids
                // but the same package compare equal.
                result = this.packageName.equals(model.getPackageName());
            }
        }
        return result;
    }

    /**
     * 复制下载相关字段
     */
    public void copyDownloadInfo(AppModel model) {

        // A null source is ignored and leaves every field unchanged. Size, download position, MD5
        // and the ignore-update and isdownload flags are not copied.
        if (model != null) {
            this.setDownloadId(model.getDownloadId());
            setDownloadedSize(model.getDownloadedSize());
            setDownloadState(model.getDownloadState());
            setDownloadTime(model.getDownloadTime());
            setErrorReason(model.getErrorReason());
            setNeedUpdate(model.isNeedUpdate());
            setAddTime(model.getAddTime());
            setLocalUri(model.getLocalUri());
        }
    }

    /**
     * 根据download的查询结果填充对应的信息
     */
    public void parserCursor(Cursor cursor) {
        // With no cursor, only the state is reset to 0; sizes, time, reason and URI keep their
        // previous values.
        if (cursor == null) {
            setDownloadState(0);
            return;
        }
        // The column names are those of Android's DownloadManager query results, and the cursor
        // must already be moved onto the row for this download.
        setDownloadState(cursor.getInt(cursor.getColumnIndex("status")));
        long totalSize = cursor.getLong(cursor.getColumnIndex("total_size"));
        // A non-positive total, such as -1 while the download has not yet learned its length,
        // falls back to the catalogue size; for example, -1 with size 52428800 keeps 52428800.
        totalSize = totalSize > 0 ? totalSize : this.getSize();
        this.setSize(totalSize);
        setDownloadedSize(cursor.getLong(cursor.getColumnIndex("bytes_so_far")));
        setDownloadTime(cursor.getLong(cursor.getColumnIndex("last_modified_timestamp")));
        setErrorReason(cursor.getInt(cursor.getColumnIndex("reason")));
        setLocalUri(cursor.getString(cursor.getColumnIndex("local_uri")));
    }

    @Override
    public String toString() {
        // Every field except addTime and localUri appears in the text.
        return "AppModel [gameCode=" + gameCode + ", gameName=" + gameName + ", packageName=" + packageName + ", pic="
                + pic + ", packageUrl=" + packageUrl + ", size=" + size + ", version=" + version + ", versionCode="
                + versionCode + ", localVersion=" + localVersion + ", localVersionCode=" + localVersionCode
                + ", downloadTime=" + downloadTime + ", gameType=" + gameType + ", MD5=" + MD5 + ", downloadPostion="
                + downloadPostion + ", downloadId=" + downloadId + ", downloadState=" + downloadState
                + ", downloadedSize=" + downloadedSize + ", errorReason=" + errorReason + ", needUpdate=" + needUpdate
                + ", ignoreUpdate=" + ignoreUpdate + ", isdownload=" + isdownload + "]";
    }

    /**
     * 按添加时间升序排列
     */
    @Override
    public int compareTo(AppModel another) {
        // Long.compare avoids the overflow that subtracting two long times and casting to int
        // could cause; for add times 100 and 200 it returns a negative value, placing the first
        // entry earlier. Passing null throws NullPointerException.
        return Long.compare(this.getAddTime(), another.getAddTime());
    }

}
