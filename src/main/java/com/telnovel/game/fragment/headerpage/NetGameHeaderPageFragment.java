/*
 * Builds a header-paged game ranking screen. It requests the game category list with hour-long
 * cache-first caching, turns the JSON reply into GameCategory headers, and opens a
 * GameListFragment for each header with the category under "fgmt_arg_header_object". Selecting a
 * header records statistics and a page-start event named after its title, and keeps that header in
 * mCurrentHeader.
 */
package com.telnovel.game.fragment.headerpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.lib173.fragment.headerpage.AbsHeaderPageFragment;
import com.zenlanor.lib173.fragment.headerpage.AbsPageListFragment;
import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;
import com.telnovel.game.bean.GameCategory;
import com.telnovel.game.fragment.GameListFragment;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.StatisticalDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetGameHeaderPageFragment extends AbsHeaderPageFragment {

	private HeaderObject mCurrentHeader;

	@Override
	public void loadHeaders() {
		RequestManager.requestData(RequestBuilder.getGameCategoryRequest(), getHeaderLoadListener(), RequestManager.CACHE_FIRST_HOUR);

	}

	@Override
	public List<? extends HeaderObject> getHeaderList(String content) {
		List<GameCategory> categories = new ArrayList<GameCategory>();
		try {
			// The expected shape is an object with "result" holding a "content" array of category
			// objects; a reply that is not a JSON object lands in the catch and yields an empty
			// list.
			JSONObject allObject = new JSONObject(content);
			JSONObject resultObject = allObject.optJSONObject("result");
			JSONArray contentArray = resultObject == null ? null : resultObject.optJSONArray("content");
			// A missing "result" object or "content" array yields zero categories.
			int count = contentArray == null ? 0 : contentArray.length();
			for (int i = 0; i < count; i++) {
				// A malformed element throws JSONException and ends the loop, but the categories
				// parsed before it are still returned.
				GameCategory category = GameCategory.createFromJson(contentArray.getJSONObject(i));
				categories.add(category);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return categories;
	}

	@Override
	public AbsPageListFragment getListFragment(HeaderObject headerObject) {
		GameCategory channel;
		if (headerObject instanceof GameCategory) {
			channel = (GameCategory) headerObject;
		} else {
			// Headers that are not GameCategory objects are rebuilt from their id and title; the
			// id stays a string, so no number parsing can fail here.
			channel = new GameCategory();
			channel.setId(headerObject.getHeaderId());
			channel.setName(headerObject.getHeaderTitle());
		}
		Bundle args = new Bundle();
		args.putSerializable("fgmt_arg_header_object", channel);
		return (AbsPageListFragment) Fragment.instantiate(getActivity(), GameListFragment.class.getName(),
				args);
	}

	@Override
	public boolean getHeaderAllVisible() {
		return false;
	}

	@Override
	public String getHeaderKey() {
		return null;
	}

	@Override
	public boolean getHeaderMore() {
		return false;
	}

	@Override
	public void onPageItemSelected(HeaderObject ho) {
		mCurrentHeader = ho;
		StatisticalDataUtil.setV2Data(ho.getHeaderTitle(), ho.getHeaderId(), StatisticalDataUtil.ItemType.RANK, StatisticalDataUtil.OperatorType.VIEW, null, null, null, null, null);
		StatisticalDataUtil.setTalkingData("广场-排行榜", "榜单点击事件", "榜单点击事件", ho.getHeaderTitle());
		EventReporter2.onPageStart(getActivity(), "广场-排行首页", "广场-网游排行-" + ho.getHeaderTitle());
	}
}
