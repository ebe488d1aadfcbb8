/*
 * Fills the shared top-line list screen with recommended apps. The base class takes the layout,
 * title, request and parser from these hooks; the request is the app query for osType 1, and
 * TopLineParser.parseAppList reads the answer.
 */
package com.telnovel.game;

import com.telnovel.game.cucc.R;
import com.telnovel.game.parse.TopLineParser;
import com.telnovel.game.request.RequestBuilder;
import com.zenlanor.lib.net.Request;

import java.util.ArrayList;

/**
 * 应用推荐: the apps the server recommends; an installed one opens, another is fetched.
 */
public class AppRecommendActivity extends TopLineListActivity {

	@Override
	int getLayoutId() {
		return R.layout.activity_apprecommend;
	}

	@Override
	String getTitleText() {
		return "应用推荐";
	}

	@Override
	Request getRequest() {
		return RequestBuilder.requestGetApp("{\"osType\":1}");
	}

	@Override
	ArrayList<? extends Object> parse(String content) {
		return TopLineParser.parseAppList(content);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// an app may have been installed or removed meanwhile
		mAdapter.notifyDataSetChanged();
	}
}
