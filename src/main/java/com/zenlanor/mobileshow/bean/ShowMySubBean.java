/*
 * A field-only holder. masterId, headPicUrl and roomId may be null when the server leaves them
 * out, while both parsers make nickName at least an empty string.
 */
package com.zenlanor.mobileshow.bean;

/**
 * An anchor the signed-in user follows: the anchor (masterId, the push tags are made of it), the
 * room it broadcasts in and whether it is on air now. The show and the game-live subscription
 * lists both give these (ShowMySubListParser, GameLiveMySubListParser).
 */
public class ShowMySubBean {

	public String masterId;
	public String nickName;
	public String headPicUrl;
	public String roomId;
	public boolean isLive;
}
