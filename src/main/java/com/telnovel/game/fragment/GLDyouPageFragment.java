/*
 * Shows a ranking page with a scrollable header of three fixed categories above a ViewPager of
 * GameLibraryListFragment pages, plus a "more" container that replaces the pager when opened.
 * onCreate builds the header list and the adapter, and onCreateView then hands both to the header
 * and pager, so that order is required. Header clicks and page swipes keep the highlighted header
 * and the current page in step, and each selection is reported to two statistics helpers. The
 * "more" button adds a single list fragment of type 1 to the container, flips isScreeningOpen and
 * passes the new state to the host activity through OnUpdateHeadView.
 */
package com.telnovel.game.fragment;

import android.app.Activity;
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

import com.zenlanor.lib173.fragment.headerpage.AbsPageListFragment;
import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;
import com.zenlanor.lib173.widget.scrollableheader.ScrollableHeader;
import com.telnovel.game.bean.GameCategory;
import com.telnovel.game.cucc.R;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.view.NormalEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title：展示端游排行榜的头部View和分页，并配合GameLibraryListFragment显示【更多页面】
 * </p>
 * 
 */
public class GLDyouPageFragment extends Fragment {

    /**
     * {@link HeaderObject} used in short
     */
    private List<GameCategory> headObjects;

    /** Header and it's views are in here */
    private ViewPager mViewPager;
    /**
     * Holds the "more" list fragment; it is visible only while the pager is hidden.
     */
    private FrameLayout mContainer;
    private NormalEmptyView mEmptyView;
    private ScrollableHeader mHeaders;

    /**
     * Built in onCreate, so it exists before onCreateView and is reused when the view is
     * recreated.
     */
    private HeaderPageAdapter mPagerAdapter;

    private Resources res;

    /**
     * Header position remembered when "more" opens; -1 until then, so it never matches a real
     * position.
     */
    private int oldPosition = -1;

    /** Callback to the activity containing this fragment */
    private OnUpdateHeadView mCallBack;

    /**
     * 当前【更多页面】是否展开
     */
    private boolean isScreeningOpen;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnUpdateHeadView, or this cast throws
        // ClassCastException.
        mCallBack = (OnUpdateHeadView) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the view is created, because initView passes headObjects to the header.
        initHeadObjects();
        res = this.getResources();
        mPagerAdapter = new HeaderPageAdapter(getChildFragmentManager());
    }

    /**
     *  初始化头部列表视图对象
     */
    private void initHeadObjects() {
        headObjects = new ArrayList<GameCategory>();
        GameCategory category = null;
        List<String> names = new ArrayList<String>();
        names.add("网游总榜");
        names.add("新游排行");
        names.add("正式运营");
        final int size = names.size();
        // With three names, ids come out as "0", "1" and "3", because i == 2 is the last index and
        // receives i + 1.
        for (int i = 0; i < size; i++) {
            category = new GameCategory();
            // 最后一项的Id跳过一位
            if (i == size - 1) {
                category.setId(String.valueOf(i + 1));
            } else {
                category.setId(String.valueOf(i));
            }
            category.setName(names.get(i));
            headObjects.add(category);
        }
    }

    /**
     * 相当于布局文件的注入
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager adds the view to the container itself.
        View rootView = inflater.inflate(R.layout.headerpage_dyou, container, false);
        initView(rootView);
        initData();
        return rootView;
    }

    /**
     *  初始化控件
     */
    private void initView(View rootView) {
        mContainer = (FrameLayout) rootView.findViewById(R.id.container_more_dyou);
        mHeaders = (ScrollableHeader) rootView.findViewById(R.id.headers);
        mViewPager = (ViewPager) rootView.findViewById(R.id.contentpages);
        mEmptyView = (NormalEmptyView) rootView.findViewById(R.id.empty_view);
        // A null key, with "more" turned on, is passed to the header before its data, listener and
        // selection are set.
        mHeaders.setHeaderKey(null);
        mHeaders.setHeaderMore(true);
        mHeaders.setHeaderListener(new PageHeaderListener());
        // 将头部数据添加到 scrollFragment
        mHeaders.setHeaderData(headObjects, (int) res.getDimension(com.zenlanor.mobileshow.R.dimen.head_scroll_padding_left),
                (int) res.getDimension(com.zenlanor.mobileshow.R.dimen.head_scroll_padding_top), (int) res
                        .getDimension(com.zenlanor.mobileshow.R.dimen.head_scroll_padding_right),
                (int) res.getDimension(com.zenlanor.mobileshow.R.dimen.head_scroll_padding_bottom), 18, 14);
        // Selects whatever id the header currently reports through getHeaderSelection, since
        // mHeaders is already assigned at this point.
        mHeaders.setSelection(this.getHeaderSelection());
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The position indexes headObjects directly because the adapter was given the same
                // list, so page i always matches header i.
                final HeaderObject selectedObject = headObjects.get(position);
                // 设置`头部列表`的高亮条目
                mHeaders.setSelection(selectedObject.getHeaderId(), false);
                // HeaderObject主要记录了某个标签的 名称，Id
                onPageItemSelected(selectedObject);
                // 这里将布局加载好数据
                refreshPageData(position);

            }
        });
        // The pager starts visible and the empty view hidden, whatever state a previous view left.
        mViewPager.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     * 
     */
    private void initData() {

        // The headers must be set before setAdapter, or getCount returns 0 and no pages are built.
        mPagerAdapter.setPageHeaders(headObjects);
        mViewPager.setAdapter(mPagerAdapter);
        // 按照头部列表的选择，将视图切换到相应视图
        mViewPager.setCurrentItem(mHeaders.getSelectedPosition(), false);
        int currentPosition = mViewPager.getCurrentItem();
        // 显示第一个tab item栏目
        if (headObjects != null && headObjects.size() > 0) {
            // Reports the page shown first; later pages are reported from onPageSelected.
            onPageItemSelected(headObjects.get(currentPosition));
        }
    }

    /**
     *<p>主要将每个分类标签的 名称 进行数据统计</p> 
     * @param object 
     */
    private void onPageItemSelected(HeaderObject object) {

        // 事件统计
        BIStatistics.setEvent("3级Tab-头条排行榜端游_" + object.getHeaderTitle(), null);
        EventReporter2.onPageStart(getActivity(), "排行榜部分", "排行榜/端游/"
                + object.getHeaderTitle());

    }

    /**
     * 刷新指定位置页面的数据
     * @param position
     */
    public void refreshPageData(int position) {
        // Returns before the view exists or when there are no pages, because instantiateItem would
        // index an empty list.
        if (mPagerAdapter == null || mViewPager == null || mPagerAdapter.getCount() < 1) {
            return;
        }
        // instantiateItem reattaches the fragment tagged for this position or creates one, and
        // runs the transaction at once, so apf is already added when onPageResume is called.
        AbsPageListFragment apf = (AbsPageListFragment) mPagerAdapter.instantiateItem(mViewPager,
                position);
        apf.onPageResume();
    }

    /**
     * get selected id from ScrollableHeader
     */
    public String getHeaderSelection() {
        // Returns null until onCreateView has found the header view.
        return mHeaders == null ? null : mHeaders.getSelectedId();

    }

    /**
     * 更新头部视图按钮的状态，并通知上层
     */
    public void onHeaderViewState(boolean isAuto, boolean isScreeningOpen) {
        // Stored so the next "more" click can toggle from it.
        this.isScreeningOpen = isScreeningOpen;
        // The header's "more" button and the host activity are updated from the same flags, so
        // they cannot disagree.
        mHeaders.updateMoreView(isAuto, isScreeningOpen);
        mCallBack.onUpdateHead(isScreeningOpen);
    }

    /**
     * get selected object from ScrollableHeader
     */
    public HeaderObject getHeaderSelectionObject() {
        return mHeaders == null ? null : mHeaders.getSelectedHeader();

    }

    /**
     * page adapter for header page ***for sub fragment***
     */
    private class HeaderPageAdapter extends FragmentPagerAdapter {

        /**
         * The same list object as headObjects, set through setPageHeaders.
         */
        private List<? extends HeaderObject> headerObjects;

        private FragmentManager mFm;

        public HeaderPageAdapter(FragmentManager fm) {
            super(fm);
            this.mFm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Only reached from instantiateItem when no fragment carries this position's tag yet.
            HeaderObject headerObject = headerObjects.get(position);
            return getListFragment(headerObject);
        }

        @Override
        public int getCount() {
            return headerObjects == null ? 0 : headerObjects.size();
        }

        public void setPageHeaders(List<? extends HeaderObject> headerObjects) {
            this.headerObjects = headerObjects;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns the page's header index; a header not found gives -1, which equals
            // PagerAdapter.POSITION_UNCHANGED.
            AbsPageListFragment aplf = (AbsPageListFragment) object;
            HeaderObject fho = aplf.getHeaderObject();
            return headerObjects.indexOf(fho);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Tags pages by header id ("0", "1", "3") rather than by position, so a page is found
            // again by its category.
            String name = makeFragmentName(position);
            // 查找所给容器中对应Tag { String name} 的Fragment的实例
            Fragment fragment = mFm.findFragmentByTag(name);
            FragmentTransaction ft = mFm.beginTransaction();
            if (fragment != null) {
                ft.attach(fragment);
            } else {
                fragment = getItem(position);
                ft.add(container.getId(), fragment, makeFragmentName(position));
            }
            // Allows the commit even after state is saved; executePendingTransactions then applies
            // it at once so the returned fragment is already attached.
            ft.commitAllowingStateLoss();
            mFm.executePendingTransactions();
            return fragment;
        }

        private String makeFragmentName(int position) {
            return headerObjects.get(position).getHeaderId();
        }

        /**
         * a utility method use to get the fragment instance for subclass.The
         * arguments used here.
         * @param headerObject the headerObject of the page
         * @return  return a AbsPageListFragment instance by GameCategory class extends HeaderObject
         *         
         */
        public AbsPageListFragment getListFragment(HeaderObject headerObject) {
            // 转换成 GameCategory 类[主要关注Id值，name，]
            GameCategory category;
            // A GameCategory is passed on as-is; any other HeaderObject is copied into a new
            // GameCategory with its id and title.
            if (headerObject instanceof GameCategory) {
                category = (GameCategory) headerObject;
            } else {
                category = new GameCategory();
                category.setId(headerObject.getHeaderId());
                category.setName(headerObject.getHeaderTitle());
            }

            Bundle args = new Bundle();
            // 默认区分 列表还是【更多】，0表示列表，1表示[更多]
            int DEFAULT_ARG_TYPE_KEY = 0;
            args.putInt("list_or_more_fragment", DEFAULT_ARG_TYPE_KEY);
            args.putSerializable("fgmt_arg_header_object", category);
            return (AbsPageListFragment) Fragment.instantiate(
                    getActivity(), GameLibraryListFragment.class.getName(), args);
        }
    }

    /**
     * PageHeadClickListener use for scrollableHeader to listen CLick
     */
    private class PageHeaderListener extends ScrollableHeader.CommonHeaderListener {

        @Override
        public void onHeaderClick(String headerId) {
            // A hidden pager means "more" is open, so the click closes it and shows the pager
            // again.
            if (!mViewPager.isShown()) {
                mViewPager.setVisibility(View.VISIBLE);
                mContainer.setVisibility(View.GONE);
                // Reports here only when the tab is unchanged since "more" opened; a different tab
                // changes the page, and onPageSelected reports it instead.
                if (oldPosition == mHeaders.getSelectedPosition()) {
					String text = "3级Tab-头条排行榜端游_"+mHeaders.getSelectedHeader().getHeaderTitle();
                    BIStatistics.setEvent(text, null);
					EventReporter2.onPageStart(getActivity(), "排行榜部分","排行榜/端游/"+mHeaders.getSelectedHeader().getHeaderTitle());
                }
            }
            // onHeaderViewState then marks "more" as closed and tells the host activity.
            mViewPager.setCurrentItem(mHeaders.getSelectedPosition());
            onHeaderViewState(true, false);
        }

        @Override
        public void onHeaderMoreClick() {
            // Uses the parent's fragment manager and the class's simple name as the tag, so the
            // "more" fragment is added once and later clicks only change visibility.
            FragmentManager fm = getFragmentManager();
            if (fm.findFragmentByTag(GameLibraryListFragment.class.getSimpleName()) == null) {
                FragmentTransaction ft = fm.beginTransaction();
                // just add once will never be removed
                Bundle args = new Bundle();
                final int DEFAULT_ARG_MORE_TYPE_KEY = 1;
                args.putInt("list_or_more_fragment", DEFAULT_ARG_MORE_TYPE_KEY);
                AbsPageListFragment gllf = (AbsPageListFragment) Fragment.instantiate(
                        getActivity(), GameLibraryListFragment.class.getName(), args);
                ft.add(R.id.container_more_dyou, gllf, GameLibraryListFragment.class
                        .getSimpleName()).commitAllowingStateLoss();
                // update rightnow
                fm.executePendingTransactions();
            }
            // 切换【更多页面】的展开状态并回传给上层
            onHeaderViewState(false, !isScreeningOpen);
            // The first click on "more" shows the container, hides the pager and records the
            // current tab in oldPosition.
            if (!mContainer.isShown()) {
                mContainer.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.GONE);
                // 记录索引值为了在 从`更多`再次回到相对应的高亮条目
                oldPosition = mHeaders.getSelectedPosition();
                // 事件统计
                BIStatistics.setEvent("3级Tab-头条排行榜端游_找游戏", null);
                EventReporter2.onPageStart(getActivity(), "排行榜部分", "排行榜/端游/找游戏排行榜");
            }
        }

    }

    /**
     * <p>
     * Title：更新Ui
     * </p>
     * 
     */
    public interface OnUpdateHeadView {
        /**
         * Receives the new "more" open state each time onHeaderViewState runs.
         */
        public void onUpdateHead(boolean isScreening);
    }

}
