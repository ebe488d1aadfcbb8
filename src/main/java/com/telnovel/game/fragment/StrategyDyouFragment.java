/*
 * Shows a three-page pager of strategy list fragments, recommend, rank and all, with a
 * SlidingTabLayout as its tab strip. The pages come from SectionsPagerAdapter through the child
 * fragment manager, and all of them are kept alive off screen. The selected tab index goes through
 * shared preferences: onCreate resets it to 0, each page change writes the new position, and
 * onCreateView reads it back to select the page. So a recreated view returns to the last tab,
 * while a newly created fragment starts on the first. Each selection also calls onTabResume on the
 * shown page and records statistics events for positions 0 to 2.
 */
package com.telnovel.game.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlanor.lib173.fragment.headerpage.TabContentFragment;
import com.telnovel.game.MainApplication;
import com.telnovel.game.cucc.R;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.L;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.view.SlidingTab.SlidingTabLayout;

/**
 * <p>
 * Description: 攻略-端游模块 <br>
 * </p>
 */
public class StrategyDyouFragment extends TabContentFragment implements
		View.OnClickListener {

	private static final String TAG = "StrategyDyouFragment";

	private SectionsPagerAdapter sectionsPagerAdapter;
	private ViewPager mViewPager;
	private SlidingTabLayout mSlidingTabLayout;

	/**
	 * The page titles; their count fixes both the page count and the offscreen limit.
	 */
	private String[] titles;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in onCreate, so the titles exist before onCreateView sizes the pager from them.
		titles = new String[] { getActivity().getString(R.string.strategy_recommend),
				getActivity().getString(R.string.strategy_rank),
				getActivity().getString(R.string.strategy_all) };
		SharedPreferenceManager.write(MainApplication.context, "sp_name_strategy",
				"PREF_KEY_STRATEGY_TAB_DYOU_INDEX", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		L.i(TAG, "onCreateView");

		View view = inflater.inflate(R.layout.fragment_strategy_dyou, container,
				false);

		mViewPager = (ViewPager) view.findViewById(R.id.viewpager_dyou);
		sectionsPagerAdapter = new SectionsPagerAdapter(
				getChildFragmentManager());

		// With three titles this is 2, so every page stays attached once it is created and
		// switching tabs does not recreate it.
		mViewPager.setOffscreenPageLimit(titles.length - 1);

		mViewPager.setAdapter(sectionsPagerAdapter);
		mSlidingTabLayout = (SlidingTabLayout) view
				.findViewById(R.id.sliding_tabs_dyou);
		// 设置SlidingTabLayout相关属性

		mSlidingTabLayout.setSelectedColor(mContext.getResources().getColor(
				R.color.text_title_color_press));
		mSlidingTabLayout.setUnSelectedColor(mContext.getResources().getColor(
				R.color.text_title_color_normal));

		mSlidingTabLayout.setDividerColors(getResources().getColor(
				R.color.transparent));
		// The dividers and the indicator are transparent, so the selected tab is shown only by its
		// color and its larger text size (20 against 14).
		mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.transparent));
		mSlidingTabLayout.setTextSize(14);
		mSlidingTabLayout.setSelectedTextsize(20);

		mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				L.i(TAG, "onPageSelected:" + position);
				// For a FragmentPagerAdapter, instantiateItem returns the fragment already added
				// for that index, so onTabResume reaches the page that is being shown.
				TabContentFragment slidingcontentfragment = (TabContentFragment) sectionsPagerAdapter
						.instantiateItem(mViewPager, mViewPager.getCurrentItem());
				slidingcontentfragment.onTabResume();

				SharedPreferenceManager.write(MainApplication.context, "sp_name_strategy",
						"PREF_KEY_STRATEGY_TAB_DYOU_INDEX", position);

				// Only positions 0 to 2 emit events; each branch sends one BI event and one
				// TalkingData event.
				if (position == 0) {
					BIStatistics.setEvent("3级Tab-头条攻略端游_推荐", null);
					StatisticalDataUtil.setTalkingData("攻略-端游", "攻略-端游-推荐", "手游推荐点击/滑动次数",
							"用户点击/滑动手游推荐导航的次数");
				} else if (position == 1) {
					BIStatistics.setEvent("3级Tab-头条攻略端游_热门", null);
					StatisticalDataUtil.setTalkingData("攻略-端游", "攻略-端游-排行", "手游排行点击/滑动次数",
							"用户点击/滑动手游排行导航的次数");
				} else if (position == 2) {
					BIStatistics.setEvent("3级Tab-头条攻略端游_全部", null);
					StatisticalDataUtil.setTalkingData("攻略-端游", "攻略-端游-全部", "手游全部点击/滑动次数",
							"用户点击/滑动手游全部导航的次数");
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		mSlidingTabLayout.setViewPager(mViewPager);

		// Reads back the index stored by onCreate or by the last page change, with 0 as the
		// default.
		int index = SharedPreferenceManager.read(MainApplication.context,
				"sp_name_strategy", "PREF_KEY_STRATEGY_TAB_DYOU_INDEX",
				0);
		mViewPager.setCurrentItem(index);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		L.i(TAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		L.i(TAG, "onPause");
	}

	@Override
	public void onDestroyView() {
		L.i(TAG, "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		L.i(TAG, "onAttach");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		L.i(TAG, "onDetach");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		L.i(TAG, "onDestroy");
	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count follows the titles array, so with three titles getItem only sees
			// positions 0 to 2.
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Fragment getItem(int position) {

			L.i(TAG, "getItem:" + position);

			Fragment fpage = null;

			switch (position) {
			case 0: {
				// 推荐页
				fpage = StrategyListFragment.createDyouCmdFragment();
				break;
			}
			case 1: {
				// 排行页
				fpage = StrategyListFragment.createDyouRankFragment();
				break;
			}
			case 2: {
				// 全部页
				fpage = StrategyListFragment.createDyouAllFragment();
				break;
			}
			// Any other position falls back to the recommend page.
			default: {
				// 处理未知Tab
				fpage = StrategyListFragment.createDyouCmdFragment();
			}
			}

			return fpage;
		}

		@Override
		public int getItemPosition(Object object) {
			// 数据变化时让ViewPager重新创建页面
			return POSITION_NONE;
		}
	}

}
