/*
 * Supplies a header-paged screen whose tabs are sections. It requests the section list with
 * day-long cache-first caching, parses the reply into Section headers, and builds an
 * AlbumListFragment for the header being shown, passing the section under "fgmt_arg_section".
 * Selecting a tab reports a BI event built from the section title.
 */
package com.telnovel.game.fragment.headerpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.lib173.fragment.headerpage.AbsHeaderPageFragment;
import com.zenlanor.lib173.fragment.headerpage.AbsPageListFragment;
import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;
import com.telnovel.game.bean.Section;
import com.telnovel.game.cucc.R;
import com.telnovel.game.fragment.AlbumListFragment;
import com.telnovel.game.parse.SectionListParser;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.BIStatistics;

import java.util.List;

public class JiongHeaderPageFragment extends AbsHeaderPageFragment {
	private static final String TAG = "JiongHeaderPageFragment";


	@Override
	public void loadHeaders() {
		Request request = RequestBuilder.getSectionListRequest();
		RequestManager.requestData(request, getHeaderLoadListener(), RequestManager.CACHE_FIRST_DAY);
	}

	@Override
	public List<? extends HeaderObject> getHeaderList(String content) {
		return SectionListParser.parseToSectionList(content);
	}

	@Override
	public AbsPageListFragment getListFragment(HeaderObject headerObject) {
		Section sec = null;
		// A header that is not already a Section is rebuilt from its id and title; Long.parseLong
		// throws NumberFormatException if the id is not a decimal number, and nothing here catches
		// it.
		if (headerObject instanceof Section) {
			sec = (Section) headerObject;
		} else {
			sec = new Section();
			sec.setSectionId(Long.parseLong(headerObject.getHeaderId()));
			sec.setTitle(headerObject.getHeaderTitle());
		}
		Bundle args = new Bundle();
		args.putSerializable("fgmt_arg_section", sec);
		return (AbsPageListFragment) Fragment.instantiate(getActivity(),
				AlbumListFragment.class.getName(),
				args);
	}

	@Override
	public void onPageItemSelected(HeaderObject ho) {
		super.onPageItemSelected(ho);
		// Assumes every selected header is a Section as produced by getHeaderList; the base class
		// handling runs first.
		Section sec = (Section) ho;
		BIStatistics.setEvent(getString(R.string.event_album, sec.getTitle()), null);
	}

	@Override
	public boolean getHeaderAllVisible() {
		return false;
	}

	@Override
	public boolean getHeaderMore() {
		return false;
	}

	@Override
	public String getHeaderKey() {
		return null;
	}

}
