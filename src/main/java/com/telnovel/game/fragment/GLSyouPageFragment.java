/*
 * Shows three mobile-game ranking pages in a ViewPager under a scrollable header, and lets the
 * header's "more" button swap the pager for a game filter fragment placed in a container. onCreate
 * builds the header list and the adapter; onCreateView then wires the views and, in initData,
 * attaches the adapter and opens the header's selected page. Header clicks and page swipes keep
 * header and pager in step, and each page that becomes visible sends statistics events. The
 * isScreeningOpen field is shared by the more-button handler, onHeaderViewState and
 * changeTopFilterIcon to track the filter icon state.
 */
package com.telnovel.game.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenlanor.fz.syframework.task.MPageTaskMark;
import com.zenlanor.fz.syframework.ui.ACommonFragment;
import com.zenlanor.fz.syframework.ui.AListViewFragment;
import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;
import com.zenlanor.lib173.widget.scrollableheader.ScrollableHeader;
import com.telnovel.game.bean.GameCategory;
import com.telnovel.game.cucc.R;
import com.telnovel.game.shouyougame.task.GameListTaskMark;
import com.telnovel.game.shouyougame.ui.classify.GameFilterFragment;
import com.telnovel.game.shouyougame.ui.rank.RankAllFragment;
import com.telnovel.game.shouyougame.ui.rank.RankUpFragment;
import com.telnovel.game.shouyougame.ui.rank.RankingNineFragment;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.view.NormalEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 手游排行榜
 */
public class GLSyouPageFragment extends Fragment {
	/**
	 * Header position saved when the filter container opens, -1 before that; onHeaderClick
	 * compares against it to resend page events when the user returns to the same page.
	 */
	private int oldPosition=-1;

	private Context mContext;
	private Resources res;
	private ScrollableHeader mHeaders;
	private ViewPager mViewPager;
	// 头条对象
	private List<GameCategory> headObjects;
	private HeaderPageAdapter mPagerAdapter;
	private FrameLayout mContainer;
	private NormalEmptyView mEmptyView;
	/**
	 * Last screening state given to the header's more view; each more-button click passes its
	 * inverse, so the state alternates.
	 */
	private boolean isScreeningOpen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this.getActivity();
		res = this.getResources();
		// 初始化头条标题
		initHeadObjects();
		// Built with the child fragment manager so the ranking pages are nested inside this
		// fragment, and created before any view exists because initData needs it.
		mPagerAdapter = new HeaderPageAdapter(getChildFragmentManager());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.headerpage_syou, container,
				false);

		initView(rootView);
		initData();
		return rootView;
	}

	private void initView(View rootView) {
		mContainer = (FrameLayout) rootView
				.findViewById(R.id.container_more_syou);
		mHeaders = (ScrollableHeader) rootView.findViewById(R.id.headers);
		mViewPager = (ViewPager) rootView.findViewById(R.id.contentpages);
		mEmptyView = (NormalEmptyView) rootView.findViewById(R.id.empty_view);
		mHeaders.setHeaderKey(null);
		mHeaders.setHeaderMore(true);
		
		mHeaders.setHeaderListener(new PageHeaderListener());
		mHeaders.setHeaderData(headObjects, (int) res.getDimension(com.zenlanor.mobileshow.R.dimen.head_scroll_padding_left), (int) res.getDimension(com.zenlanor.mobileshow.R.dimen.head_scroll_padding_top), (int) res.getDimension(com.zenlanor.mobileshow.R.dimen.head_scroll_padding_right), (int) res.getDimension(com.zenlanor.mobileshow.R.dimen.head_scroll_padding_bottom), 18, 14);
		mHeaders.setSelection(getHeaderSelection());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Pages are in the same order as headObjects, so the page position indexes that
				// list directly.
				HeaderObject selectedObject = headObjects.get(position);
				// 同步头条选中项
				mHeaders.setSelection(selectedObject.getHeaderId(), false);
				// 统计页面事件
				onPageItemSelected(selectedObject);
			}

		});
		
		mViewPager.setVisibility(View.VISIBLE);
		mEmptyView.setVisibility(View.GONE);
	}

	// 初始化数据
	private void initData() {
		// 初始化Adapter数据
		mPagerAdapter.setPageHeaders(headObjects);
		mViewPager.setAdapter(mPagerAdapter);
		// Jumps to the header's selected page without animation; if that page is already current
		// (position 0 on a new pager) no onPageSelected arrives, so the first page is reported
		// explicitly below.
		mViewPager.setCurrentItem(mHeaders.getSelectedPosition(), false);
		 int currentPosition = mViewPager.getCurrentItem();
		if (null != headObjects && headObjects.size() > 0) {
			onPageItemSelected(headObjects.get(currentPosition));
		}
	}

	/**
	 * Builds the statistics event and page path from the header title, replacing one long title
	 * with a shorter name before both reports.
	 */
	private void onPageItemSelected(HeaderObject object) {
		String name = object.getHeaderTitle();
		if (name.equals("99精品排行")) {
			name = "99精品";
			
		}
		BIStatistics.setEvent("3级Tab-头条排行榜手游_"+name, null);
		EventReporter2.onPageStart(getActivity(), "排行榜部分", "排行榜/手游/"+name+"排行榜");
	}

	// 获取头条的选中项
	public String getHeaderSelection() {
		return (null == mHeaders) ? null : mHeaders.getSelectedId();
	}

	// 获取头条的选中项
	public HeaderObject getHeaderSelectionObject() {
		return (null == mHeaders) ? null : mHeaders.getSelectedHeader();
	}

	// 内容页的Adapter
	private class HeaderPageAdapter extends FragmentPagerAdapter {

		/**
		 * Holds the same list reference that setPageHeaders receives, so it is the outer
		 * headObjects list.
		 */
		private List<? extends HeaderObject> headerObjects;
		private FragmentManager mFm;

		public HeaderPageAdapter(FragmentManager fm) {
			super(fm);
			this.mFm = fm;
		}

		@Override
		public Fragment getItem(int position) {
			HeaderObject headerObject = headerObjects
					.get(position);

			return getListFragment(headerObject);
		}

		@Override
		public int getCount() {
			return (null == headerObjects) ? 0 : headerObjects.size();
		}

		public void setPageHeaders(List<? extends HeaderObject> headerObjects) {
			this.headerObjects = headerObjects;
		}

		/**
		 * Tags each page with its header id instead of the adapter's default tag: an existing
		 * fragment with that tag is reattached, otherwise a new one is created and added. The
		 * transaction is committed and executed at once so the fragment is in the manager before
		 * it is returned.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			String name = makeFragmentName(position);
			Fragment fragment = mFm.findFragmentByTag(name);
			FragmentTransaction ft = mFm.beginTransaction();
			if (null != fragment)
				ft.attach(fragment);// 附加显示
			else {
				fragment = getItem(position);
				ft.add(container.getId(), fragment, makeFragmentName(position));
			}
			ft.commitAllowingStateLoss();
			mFm.executePendingTransactions();
			return fragment;
		}

		// Fragment名字
		private String makeFragmentName(int position) {
			// Tags are the header ids "0", "1" and "2", one per page, so a lookup by tag finds
			// that page's fragment.
			return headerObjects.get(position).getHeaderId();
		}

		public ACommonFragment getListFragment(HeaderObject headerObject) {
			
			AListViewFragment fragment = null;
			// Ids must parse as integers; initHeadObjects sets them to 0, 1 and 2, matching these
			// cases, and any other id returns null.
			switch (Integer.parseInt(headerObject.getHeaderId())) {
			case 0:
				 fragment = new RankingNineFragment(mContext,"头条/排行榜/手游/99排行/");
				 RankingNineFragment rankingNineFragment = (RankingNineFragment) fragment;
				// Each page gets its own new MPageTaskMark for its loading.
				rankingNineFragment.initLoadaleData(new MPageTaskMark());
				
				break;
			case 1:
				fragment = new RankAllFragment(mContext,"头条/排行榜/手游/总排行/");
				RankAllFragment rankAllFragment = (RankAllFragment) fragment;
				rankAllFragment.initLoadaleData(new MPageTaskMark());
				break;

			case 2:
				fragment = new RankUpFragment(mContext,"头条/排行榜/手游/上升最快排行/");
				RankUpFragment rankUpFragment = (RankUpFragment) fragment;
				rankUpFragment.initLoadaleData(new MPageTaskMark());
				break;


			}
			return fragment;
		}
	}

	// 头条监听对象
	private class PageHeaderListener extends ScrollableHeader.CommonHeaderListener {
		@Override
		public void onHeaderClick(String headerId) {
			// The pager is hidden only while the filter container is showing, so this branch
			// handles the return from the filter to the rankings.
			if (!mViewPager.isShown()) {
				mViewPager.setVisibility(View.VISIBLE);
				mContainer.setVisibility(View.GONE);
				// If the clicked header is the page shown before the filter opened, setCurrentItem
				// below leaves the page unchanged and onPageSelected does not fire, so the events
				// are sent here. Example: filter opened at position 1, header 1 clicked: events
				// sent here; header 2 clicked: onPageSelected sends them.
				if(oldPosition==mHeaders.getSelectedPosition()){
					String name = mHeaders.getSelectedHeader().getHeaderTitle();
					if ("99精品排行".equals(name)) {
						name = "99精品";
					}
					BIStatistics.setEvent("3级Tab-头条排行榜手游_"+name, null);
					EventReporter2.onPageStart(getActivity(), "排行榜部分", "排行榜/手游/"+name+"排行榜");
				}
			}
			mViewPager.setCurrentItem(mHeaders.getSelectedPosition());
			// A header click always closes the screening state.
			onHeaderViewState(true,false);
		}

		@Override
		public void onHeaderMoreClick() {
			// Uses the parent fragment manager, the same one onHeaderViewState searches; the
			// filter fragment is created and added only once and is reused on later clicks.
			FragmentManager fm = getFragmentManager();
			Fragment fragment = fm.findFragmentByTag("GameFilterFragment");
			if (null == fragment) {
				FragmentTransaction ft = fm.beginTransaction();
				GameFilterFragment filterFragment = new GameFilterFragment(
						mContext);
				filterFragment.initLoadaleData(new GameListTaskMark());
				ft.add(R.id.container_more_syou, filterFragment,
						"GameFilterFragment").commitAllowingStateLoss();
				fm.executePendingTransactions();
			}
			// Toggles the screening state: the first click passes true because the field starts
			// false, and the next passes false.
			onHeaderViewState(false,!isScreeningOpen);
			// Runs only when switching from pager to filter, so the position is recorded and the
			// event is sent once per opening.
			if (!mContainer.isShown()) {
				mContainer.setVisibility(View.VISIBLE);
				mViewPager.setVisibility(View.GONE);
				oldPosition=mHeaders.getSelectedPosition();
				BIStatistics.setEvent("3级Tab-头条排行榜手游_找游戏", null);
				EventReporter2.onPageStart(getActivity(), "排行榜部分", "排行榜/手游/找游戏排行榜");
			}

		}
	}

	// 初始化头条标题
	private void initHeadObjects() {
		// Each category id is its list index, so the string order here sets the page order and the
		// fragment type chosen in getListFragment.
		headObjects = new ArrayList<GameCategory>();
		List<String> tempHeaderList = new ArrayList<String>();
		tempHeaderList.add(res.getString(R.string.game_rank_99));
		tempHeaderList.add(res.getString(R.string.game_rank_all));
		tempHeaderList.add(res.getString(R.string.game_rank_up));
		for (int i = 0; i < tempHeaderList.size(); i++) {
			GameCategory category = new GameCategory();
			category.setId(String.valueOf(i));
			category.setName(tempHeaderList.get(i));
			headObjects.add(category);
		}
	}

	/**
	 * Stores the state, updates the header icon, and passes the state on to the filter fragment
	 * when it has been added.
	 */
	public void onHeaderViewState(boolean isAuto,boolean isScreeningOpen) {
		this.isScreeningOpen = isScreeningOpen;
		mHeaders.updateMoreView(isAuto, isScreeningOpen);
		GameFilterFragment filterFragment = (GameFilterFragment) getFragmentManager().findFragmentByTag("GameFilterFragment");
		if(filterFragment!=null){
			filterFragment.isOpenScreening(isScreeningOpen);
		}
	}
	
	/**
	 * Same as onHeaderViewState but without passing the state on to the filter fragment.
	 */
	public void changeTopFilterIcon(boolean isAuto,boolean isScreeningOpen) {
		this.isScreeningOpen = isScreeningOpen;
		mHeaders.updateMoreView(isAuto, isScreeningOpen);
	}

}
