/*
 * Gift centre on the shared top-line list screen: its hooks give the layout, the title, the
 * recommended-gift request and TopLineParser.parseGiftList as the parser.
 */
package com.telnovel.game;

import com.telnovel.game.cucc.R;
import com.telnovel.game.parse.TopLineParser;
import com.telnovel.game.request.RequestBuilder;
import com.zenlanor.lib.net.Request;

import java.util.ArrayList;

/**
 * 礼包中心: the gifts on offer (the recommended gifts); a gift opens its game's gift list.
 */
public class GiftCentreActivity extends TopLineListActivity {

	@Override
	int getLayoutId() {
		return R.layout.activity_giftlist_centre;
	}

	@Override
	String getTitleText() {
		return "礼包中心";
	}

	@Override
	Request getRequest() {
		return RequestBuilder.getTopLineGift();
	}

	@Override
	ArrayList<? extends Object> parse(String content) {
		return TopLineParser.parseGiftList(content);
	}
}
