/*
 * Hosts two swipeable pages, an on-demand video list and a live list, under a sliding tab strip,
 * with search and user-settings buttons above them. The tab last chosen is stored in shared
 * preferences under "pref_key_video_sectionid_click". It is read back in onCreate, applied once
 * the pager is built, and mirrored in two static fields that other code can read. Each tab change
 * saves the index, forwards onTabResume to the page now shown and records statistics events. An
 * onTabResume call from the host forwards the same call to the saved page.
 */
package com.telnovel.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlanor.lib173.fragment.headerpage.AbsHeaderPageFragment;
import com.zenlanor.lib173.fragment.headerpage.TabContentFragment;
import com.telnovel.game.MainActivityNew;
import com.telnovel.game.PersonalSettingsActivity;
import com.telnovel.game.SearchActivity;
import com.telnovel.game.cucc.R;
import com.telnovel.game.util.L;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.view.SlidingTab.SlidingTabLayout;

/**
 * description: 视频直播一级页面
 */

public class VideoNewsFragmentParent extends TabContentFragment implements View.OnClickListener {
    private static String TAG = "VideoNewsFragmentParent";
    /**
     * Positions match getItem: 0 builds the video page and 1 builds the live page.
     */
    public static int PAGE_INDEX_VIDEO = 0;
    public static int PAGE_INDEX_LIVE = 1;
    private String[] titles;
    /**
     * Static, so the saved tab index outlives this instance and is shared by every instance; it is
     * set from preferences in onCreate and again on each page change.
     */
    public static int mCurrentTabIndex;
    /**
     * Static copy of the selected page, set from the saved index when the view is built and
     * updated on each selection.
     */
    public static int currentTabIndex;
    public SectionsPagerAdapter mPagerAdapter;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private View v_search;
    private View v_user;

    public VideoNewsFragmentParent() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The number of titles fixes the adapter's page count at two, so this must run before
        // onCreateView asks the adapter for pages.
        titles = new String[]{getString(R.string.video_news), getString(R.string.video_news_live)};
        // Defaults to 0, the video page, when no tab has been saved yet.
        mCurrentTabIndex = SharedPreferenceManager.read(mContext, "sp_name_default", "pref_key_video_sectionid_click", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_parent, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Uses the child fragment manager, so the two pages belong to this fragment and not to the
        // activity.
        mPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager_video);
        // With only two pages, a limit of 2 keeps both pages alive, so swiping between them never
        // destroys either one.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mPagerAdapter);
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs_video);
        mSlidingTabLayout.setSelectBitmap(R.drawable.news_platform_selection);
        mSlidingTabLayout.setSelectedColor(mContext.getResources().getColor(R.color.text_title_color_press));
        mSlidingTabLayout.setUnSelectedColor(mContext.getResources().getColor(R.color.text_title_color_normal));
        mSlidingTabLayout.setViewPager(mViewPager);
        // The restore runs before the listener below is attached, so opening on the saved tab
        // neither rewrites the preference nor sends statistics.
        mViewPager.setCurrentItem(mCurrentTabIndex);
        currentTabIndex = mCurrentTabIndex;
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentTabIndex = position;
                L.d(TAG, "mSlidingTabLayout position = " + position);
                SharedPreferenceManager.write(mContext, "sp_name_default", "pref_key_video_sectionid_click", position);
                mCurrentTabIndex = position;
                // FragmentPagerAdapter.instantiateItem returns the page fragment already added for
                // that position and creates it through getItem only if it is absent; both pages
                // extend TabContentFragment, so the cast holds.
                TabContentFragment slidingcontentfragment = (TabContentFragment) mPagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
                slidingcontentfragment.onTabResume();

                if (position == 0) {
                    // Looked up by tag in this fragment's own fragment manager; when nothing is
                    // found, the header notification is skipped but the statistics below still
                    // fire.
                    AbsHeaderPageFragment ahpf = (AbsHeaderPageFragment) getFragmentManager().findFragmentByTag("VideoHeaderPageFragment");
                    if (ahpf != null) {
                        ahpf.notifyHeaderSelected();
                    }
                    StatisticalDataUtil.setV2Data("点播", "", StatisticalDataUtil.ItemType.VIDEO, StatisticalDataUtil.OperatorType.VIEW, "", "", "", "", "");
                    StatisticalDataUtil.setTalkingData("视频首页导航点击数", "点击点播导航", "点击点播导航", "点击点播导航");
                } else {
                    StatisticalDataUtil.setV2Data("直播", "", StatisticalDataUtil.ItemType.LIVE, StatisticalDataUtil.OperatorType.VIEW, "", "", "", "", "");
                    StatisticalDataUtil.setTalkingData("视频首页导航点击数", "点击直播导航", "点击直播导航", "点击直播导航");
                }
            }
        });

        v_search = view.findViewById(R.id.iv_search);
        v_user = view.findViewById(R.id.iv_user);
        v_search.setOnClickListener(this);
        v_user.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onTabResume() {
        L.d(TAG, "onTabResume");
        // Runs only after onCreateView has built the adapter and pager, and only while the main
        // activity's tab index is 3; otherwise nothing is forwarded.
        if (mPagerAdapter != null && mViewPager != null && MainActivityNew.mCurrentTabIndex == 3) {
            // Uses the saved index rather than the pager's current item; onPageSelected keeps the
            // two in step.
            TabContentFragment slidingcontentfragment = (TabContentFragment) mPagerAdapter.instantiateItem(mViewPager,
                    mCurrentTabIndex);
            slidingcontentfragment.onTabResume();
        }
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            L.i(TAG, "getItem:" + position);
            TabContentFragment fpage;
            switch (position) {
                case 0:
                    fpage = new VideoNewsFragment();
                    break;
                case 1:
                    fpage = new VideoLiveFragment();
                    break;
                // Any position beyond 1 falls back to the live page, although getCount never asks
                // for one.
                default:
                    fpage = new VideoLiveFragment();
                    break;
            }
            return fpage;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-instantiate every page on each
            // notifyDataSetChanged.
            return POSITION_NONE;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user: {
                Intent userIntent = new Intent(getActivity(), PersonalSettingsActivity.class);
                startActivity(userIntent);
            }
            break;
            case R.id.iv_search: {
                // Unlike the user button, this path adds a category extra and plays a slide
                // transition after launching.
                Intent intent = new Intent(mContext, SearchActivity.class);
                Bundle arguments = new Bundle();
                arguments.putString("search_category", "video");
                intent.putExtras(arguments);
                startActivity(intent);
                try {
                    // Called right after startActivity so the transition applies to this launch;
                    // getActivity() returns null once the fragment is detached, and the catch
                    // absorbs that case too.
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } catch (Exception e) {
                    // 切换动画失败时忽略
                }
            }
            break;

            default:
                break;
        }
    }


}
