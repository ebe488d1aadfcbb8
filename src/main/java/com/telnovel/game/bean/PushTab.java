/*
 * A push message with every field held as text. The message centre fills it through the setters
 * and stores it with toContentValues, which maps each field to the PushTabProvider column of the
 * same name. Only the time, title and detail can be read back from the object. Any other value has
 * to come from the table.
 */
package com.telnovel.game.bean;

import android.content.ContentValues;

import com.telnovel.game.db.PushTabProvider;

import java.io.Serializable;

/**
 * A push message as the message centre keeps it (PushTabProvider): every field is text. isDelete is
 * "1" while the message is kept, reader "0" until it has been read.
 */
public class PushTab implements Serializable {

	private static final long serialVersionUID = 1L;

	private String keyValueType;
	private String keyValueSource;
	private String keyValueIconUrl;
	private String messageTitle;
	private String pushType;
	private String pushTime;
	private String keyValuePackageName;
	private String keyValueDownLoadUrl;
	private String keyValueURL;
	private String gameName;
	private String isDelete;
	private String detailType;
	private String username;
	private String reader;
	private String keyValueId;
	private String keyValueMd5;
	private String keyValueTitle;
	private String messageId;
	private String messageDetail;

	/** The table row. */
	public ContentValues toContentValues() {
		// Every field is put, even when it is null, so the row gets a null in that column rather
		// than leaving it out. A new field needs both a column in PushTabProvider.Columns and a
		// put here, or it is never stored.
		ContentValues values = new ContentValues();
		values.put(PushTabProvider.Columns.keyValueType, keyValueType);
		values.put(PushTabProvider.Columns.keyValueSource, keyValueSource);
		values.put(PushTabProvider.Columns.keyValueIconUrl, keyValueIconUrl);
		values.put(PushTabProvider.Columns.messageTitle, messageTitle);
		values.put(PushTabProvider.Columns.pushType, pushType);
		values.put(PushTabProvider.Columns.pushTime, pushTime);
		values.put(PushTabProvider.Columns.keyValuePackageName, keyValuePackageName);
		values.put(PushTabProvider.Columns.keyValueDownLoadUrl, keyValueDownLoadUrl);
		values.put(PushTabProvider.Columns.keyValueURL, keyValueURL);
		values.put(PushTabProvider.Columns.gameName, gameName);
		values.put(PushTabProvider.Columns.isDelete, isDelete);
		values.put(PushTabProvider.Columns.detailType, detailType);
		values.put(PushTabProvider.Columns.username, username);
		values.put(PushTabProvider.Columns.reader, reader);
		values.put(PushTabProvider.Columns.keyValueId, keyValueId);
		values.put(PushTabProvider.Columns.keyValueMd5, keyValueMd5);
		values.put(PushTabProvider.Columns.keyValueTitle, keyValueTitle);
		values.put(PushTabProvider.Columns.messageId, messageId);
		values.put(PushTabProvider.Columns.messageDetail, messageDetail);
		// A new ContentValues is built on each call, so changing it does not change this object.
		return values;
	}

	public String getPushTime() {
		return pushTime;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public String getMessageDetail() {
		return messageDetail;
	}

	public void setKeyValueType(String keyValueType) {
		this.keyValueType = keyValueType;
	}

	public void setKeyValueSource(String keyValueSource) {
		this.keyValueSource = keyValueSource;
	}

	public void setKeyValueIconUrl(String keyValueIconUrl) {
		this.keyValueIconUrl = keyValueIconUrl;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}

	public void setKeyValuePackageName(String keyValuePackageName) {
		this.keyValuePackageName = keyValuePackageName;
	}

	public void setKeyValueDownLoadUrl(String keyValueDownLoadUrl) {
		this.keyValueDownLoadUrl = keyValueDownLoadUrl;
	}

	public void setKeyValueURL(String keyValueURL) {
		this.keyValueURL = keyValueURL;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public void setDetailType(String detailType) {
		this.detailType = detailType;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setReader(String reader) {
		this.reader = reader;
	}

	public void setKeyValueId(String keyValueId) {
		this.keyValueId = keyValueId;
	}

	public void setKeyValueMd5(String keyValueMd5) {
		this.keyValueMd5 = keyValueMd5;
	}

	public void setKeyValueTitle(String keyValueTitle) {
		this.keyValueTitle = keyValueTitle;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setMessageDetail(String messageDetail) {
		this.messageDetail = messageDetail;
	}
}
