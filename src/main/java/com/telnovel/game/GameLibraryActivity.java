/*
 * A tabbed rank screen: a FragmentPagerAdapter supplies the pages, and a SlidingTabLayout shows
 * their titles over the pager. The activity only relays calls between fragments. Header state from
 * the list fragment goes to the 端游 page kept in mDyouPage, and screening state from that page goes
 * to the fragment found by the list class's simple name as tag.
 */
package com.telnovel.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.telnovel.game.cucc.R;
import com.telnovel.game.fragment.GLDyouPageFragment;
import com.telnovel.game.fragment.GLSyouPageFragment;
import com.telnovel.game.fragment.GameLibraryListFragment;
import com.telnovel.game.fragment.headerpage.NetGameHeaderPageFragment;
import com.telnovel.game.util.SystemProperty;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.SlidingTab.SlidingTabLayout;

/**
 * 排行榜: the game ranks as tabs over pages, 端游 (GLDyouPageFragment, with its screening page) and
 * 网游 (NetGameHeaderPageFragment) and, with the games tab on, 手游 (GLSyouPageFragment). It joins the 端游 rank page and its screening page: the
 * screening page's list asks here to fold the header (OnHeaderMoreBtnListener), the rank page
 * tells here whether screening is open (OnUpdateHeadView), which the screening page then shows.
 */
public class GameLibraryActivity extends FragmentActivity implements GLDyouPageFragment.OnUpdateHeadView,
		GameLibraryListFragment.OnHeaderMoreBtnListener {

	/**
	 * Pager positions. getItem, getPageTitle and getCount all follow this order; the 手游 page is
	 * last, so a count of 2 just leaves it out.
	 */
	private static final int PAGE_DYOU = 0;
	private static final int PAGE_NET_GAME = 1;
	private static final int PAGE_SYOU = 2;

	private ViewPager mViewPager;
	private RankPagerAdapter mPagerAdapter;
	/** The 端游 rank page, once the pager has it. */
	private GLDyouPageFragment mDyouPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_game_library);
		((GlobalTitleView) findViewById(R.id.global_title_view)).setTitle(R.string.title_game_rank);
		mViewPager = (ViewPager) findViewById(R.id.viewpager_game_library);
		mPagerAdapter = new RankPagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs_game_library);
		tabs.setSelectedColor(getResources().getColor(R.color.text_title_color_press));
		tabs.setUnSelectedColor(getResources().getColor(R.color.text_title_color_normal));
		tabs.setViewPager(mViewPager);
	}

	@Override
	public void onHeaderViewState(boolean isUpdate, boolean isOpen) {
		// Before the 端游 page exists, the header call is dropped, not kept for later.
		if (mDyouPage != null) {
			mDyouPage.onHeaderViewState(isUpdate, isOpen);
		}
	}

	@Override
	public void onUpdateHead(boolean isScreening) {
		// The lookup is by tag, so only a fragment added under GameLibraryListFragment's simple
		// name is found; one whose view does not exist yet is skipped.
		Fragment more = getSupportFragmentManager().findFragmentByTag(GameLibraryListFragment.class.getSimpleName());
		if (more instanceof GameLibraryListFragment && more.getView() != null) {
			((GameLibraryListFragment) more).isOpenScreening(isScreening);
		}
	}

	private class RankPagerAdapter extends FragmentPagerAdapter {

		RankPagerAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			if (position == PAGE_SYOU) {
				return new GLSyouPageFragment();
			}
			// Every position other than 1 and 2, including 0, gives the 端游 page.
			return position == PAGE_NET_GAME ? new NetGameHeaderPageFragment() : new GLDyouPageFragment();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page is kept from instantiateItem, not getItem: FragmentPagerAdapter returns a
			// fragment already held by the manager, e.g. after recreation, without calling
			// getItem, so only here is the live instance seen.
			Object page = super.instantiateItem(container, position);
			if (page instanceof GLDyouPageFragment) {
				mDyouPage = (GLDyouPageFragment) page;
			}
			return page;
		}

		@Override
		public int getCount() {
			// SC_GAME is read each time the pager asks for the count.
			return SystemProperty.SC_GAME ? 3 : 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (position == PAGE_SYOU) {
				return getString(R.string.game_rank_syou);
			}
			return getString(position == PAGE_NET_GAME ? R.string.game_rank_net_game : R.string.game_rank_dyou);
		}
	}
}
