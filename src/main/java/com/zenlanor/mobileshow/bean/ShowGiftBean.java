/*
 * Built only through createFromJSON from a gift-list item. The selected flag starts false and only
 * setSelected changes it.
 */
package com.zenlanor.mobileshow.bean;

import org.json.JSONObject;

/**
 * A gift of the show rooms' gift panel: its id, name, price in 悦币 and icon. selected is the
 * panel's choice, not the server's.
 */
public class ShowGiftBean {

	private String giftId;
	private String giftName;
	/**
	 * Kept as text; a missing price becomes "0" rather than null, while the other missing strings
	 * stay null.
	 */
	private String giftPrice;
	private String giftIcon;
	private boolean selected;

	/** The gift of json (keys are the field names), or null for no json. */
	public static ShowGiftBean createFromJSON(JSONObject json) {
		// A null item, such as a non-object entry in the array, gives null for the caller to skip.
		if (json == null) {
			return null;
		}
		ShowGiftBean bean = new ShowGiftBean();
		bean.giftId = json.optString("giftId", null);
		bean.giftName = json.optString("giftName", null);
		bean.giftPrice = json.optString("giftPrice", "0");
		bean.giftIcon = json.optString("giftIcon", null);
		return bean;
	}

	public String getGiftId() {
		return giftId;
	}

	public String getGiftName() {
		return giftName;
	}

	public String getGiftPrice() {
		return giftPrice;
	}

	public String getGiftIcon() {
		return giftIcon;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
