package com.zenlanor.lib173.fragment.headerpage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;
import com.zenlanor.lib173.widget.scrollableheader.ScrollableHeader;
import com.telnovel.game.cucc.R;
import com.telnovel.game.util.L;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * A header bar (ScrollableHeader) over a ViewPager that holds one AbsPageListFragment per shown
 * header. The subclass loads the headers (loadHeaders, answering through getHeaderLoadListener or
 * updateHeaderUI), parses them (getHeaderList) and makes each page (getListFragment). A swipe or a
 * header click selects the same header in both; the selected header is reported to
 * onPageItemSelected once per selection and kept with onSaveHeaderSelection.
 * <p>
 * The pages live in this fragment's child fragment manager, tagged with this class's name and the
 * header id.
 */
public abstract class AbsHeaderPageFragment extends Fragment {

	private static final String TAG = "AbsHeaderPageFragment";
	private static final String STATE_HEADER_SELECTION = "state_header_selection";
	/** The preferences file where ScrollableHeader and HeaderConfigActivity keep the chosen headers. */
	private static final String SP_NAME_HEADER_CONFIG = "sp_name_header_config";

	protected Context mContext;

	private ScrollableHeader mHeaders;
	private ViewPager mViewPager;
	private NormalEmptyView mEmptyView;
	private HeaderPageAdapter mPagerAdapter;
	/** Every header of the last load, or null while there are none. */
	private List<? extends HeaderObject> mHeaderList;
	/** The selected header id, kept by the default onSaveHeaderSelection. */
	private String mHeaderSelection;
	/** The header last given to onPageItemSelected. */
	private String mReportedHeaderId;
	/** The header ids saved under the header key when the bar was last built. */
	private String mShownConfig;

	/** Starts loading the headers; the answer goes to getHeaderLoadListener() or updateHeaderUI. */
	public abstract void loadHeaders();

	/** Parses a header answer; null or empty when it holds none. */
	public abstract List<? extends HeaderObject> getHeaderList(String content);

	/** Makes the page of a header. */
	public abstract AbsPageListFragment getListFragment(HeaderObject headerObject);

	/** Whether the bar shows its first header in the "All" place. */
	public abstract boolean getHeaderAllVisible();

	/** Whether the bar shows its "more" button. */
	public abstract boolean getHeaderMore();

	/** The key under which the bar keeps the user's choice of headers; null for a fixed bar. */
	public abstract String getHeaderKey();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mHeaderSelection = savedInstanceState.getString(STATE_HEADER_SELECTION);
		}
		mPagerAdapter = new HeaderPageAdapter(getChildFragmentManager());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.headerpage, container, false);
		mHeaders = (ScrollableHeader) root.findViewById(R.id.headers);
		mViewPager = (ViewPager) root.findViewById(R.id.contentpages);
		mEmptyView = (NormalEmptyView) root.findViewById(R.id.empty_view);
		// The key also decides how many headers the bar takes, so it is set before any data.
		mHeaders.setHeaderKey(getHeaderKey());
		mHeaders.setHeaderAllVisible(getHeaderAllVisible());
		mHeaders.setHeaderMore(getHeaderMore());
		mHeaders.setHeaderListener(new PageHeaderListener());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				HeaderObject ho = mPagerAdapter.getHeader(position);
				if (ho != null && mHeaders != null) {
					mHeaders.setSelection(ho.getHeaderId(), false);
					selectPage(position, true);
				}
			}
		});
		mEmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadHeaders(NormalEmptyView.TYPE_LOADING);
			}
		});
		mReportedHeaderId = null;
		if (mHeaderList != null) {
			showHeaders(mHeaderList);
		} else {
			reloadHeaders(NormalEmptyView.TYPE_FIRST_LOADING);
		}
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// HeaderConfigActivity saves a new choice of headers under the key; it is shown on return.
		String key = getHeaderKey();
		if (!TextUtils.isEmpty(key) && mHeaderList != null && mViewPager != null
				&& !TextUtils.equals(readHeaderConfig(key), mShownConfig)) {
			// Posted, so that the pager's fragment transactions run outside this lifecycle call.
			mViewPager.post(new Runnable() {
				@Override
				public void run() {
					if (mHeaders != null && mHeaderList != null) {
						showHeaders(mHeaderList);
					}
				}
			});
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_HEADER_SELECTION, mHeaderSelection);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Answers that arrive later only keep their headers for the next view.
		mHeaders = null;
		mViewPager = null;
		mEmptyView = null;
	}

	/**
	 * A listener for the header request: an answer is parsed with getHeaderList and shown, a
	 * failure keeps the headers already shown (or shows the error view). An answer without headers
	 * is not cached.
	 */
	public RequestManager.DataLoadListener getHeaderLoadListener() {
		return new RequestManager.DataLoadListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				onHeaderContent(content, this);
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				updateHeaderUI(true, error != null ? error : new Exception(errMsg), null);
			}

			@Override
			public void onCacheLoaded(String content) {
				onHeaderContent(content, this);
			}
		};
	}

	private void onHeaderContent(String content, RequestManager.DataLoadListener listener) {
		List<? extends HeaderObject> headers = getHeaderList(content);
		boolean empty = headers == null || headers.isEmpty();
		if (empty) {
			listener.setShouldSaveCache(false);
		}
		updateHeaderUI(empty, null, headers);
	}

	/**
	 * Shows loaded headers. With empty true (or no headers) the page shows the empty view: the
	 * error view when error is given, which also keeps headers already shown, else the no-data
	 * view.
	 */
	public void updateHeaderUI(boolean empty, Throwable error, List<? extends HeaderObject> headers) {
		if (error != null) {
			L.e(TAG, "header load failed: " + error);
			if (getActivity() != null) {
				UIHelper.toast(getActivity(), error);
			}
		}
		if (empty || headers == null || headers.isEmpty()) {
			if (error != null && mHeaderList != null) {
				return;
			}
			mHeaderList = null;
		} else {
			mHeaderList = headers;
		}
		if (mHeaders == null) {
			// No view now: onCreateView shows mHeaderList.
			return;
		}
		if (mHeaderList == null) {
			showEmptyView(error != null ? NormalEmptyView.TYPE_FAIL : NormalEmptyView.TYPE_EMPTY);
		} else {
			showHeaders(mHeaderList);
		}
	}

	private void reloadHeaders(int loadingType) {
		mEmptyView.setEmptyType(loadingType);
		mEmptyView.setVisibility(View.VISIBLE);
		mViewPager.setVisibility(View.GONE);
		loadHeaders();
	}

	private void showEmptyView(int emptyType) {
		mHeaders.setVisibility(View.GONE);
		mViewPager.setVisibility(View.GONE);
		mEmptyView.setEmptyType(emptyType);
		mEmptyView.setVisibility(View.VISIBLE);
		mPagerAdapter.setPageHeaders(null);
		if (mViewPager.getAdapter() != null) {
			mPagerAdapter.notifyDataSetChanged();
		}
	}

	private void showHeaders(List<? extends HeaderObject> headers) {
		mHeaders.setHeaderData(headers);
		String key = getHeaderKey();
		mShownConfig = TextUtils.isEmpty(key) ? null : readHeaderConfig(key);
		// The pages follow the headers the bar shows, in its order ("All" first when visible).
		List<? extends HeaderObject> shown = mHeaders.getHeaderData(true);
		if (shown == null || shown.isEmpty()) {
			showEmptyView(NormalEmptyView.TYPE_EMPTY);
			return;
		}
		boolean changed = mPagerAdapter.setPageHeaders(shown);
		if (mViewPager.getAdapter() == null) {
			mViewPager.setAdapter(mPagerAdapter);
		} else if (changed) {
			mPagerAdapter.notifyDataSetChanged();
		}
		mHeaders.setSelection(getHeaderSelection());
		int position = mHeaders.getSelectedPosition();
		mViewPager.setCurrentItem(position, false);
		mViewPager.setVisibility(View.VISIBLE);
		mEmptyView.setVisibility(View.GONE);
		// A new page loads itself when it is created, so it is only reported here.
		selectPage(position, false);
	}

	/** Reports the page's header once per selection; refresh also tells an existing page onPageResume. */
	private void selectPage(int position, boolean refresh) {
		HeaderObject ho = mPagerAdapter.getHeader(position);
		if (ho == null || TextUtils.equals(ho.getHeaderId(), mReportedHeaderId)) {
			return;
		}
		mReportedHeaderId = ho.getHeaderId();
		onSaveHeaderSelection(ho.getHeaderId());
		onPageItemSelected(ho);
		if (refresh) {
			refreshPageData(position);
		}
	}

	private void refreshPageData(int position) {
		if (!isAdded()) {
			return;
		}
		FragmentManager fm = getChildFragmentManager();
		Fragment page = fm.findFragmentByTag(mPagerAdapter.makeFragmentName(position));
		if (page instanceof AbsPageListFragment && page.isAdded()) {
			((AbsPageListFragment) page).onPageResume();
		}
	}

	private String readHeaderConfig(String key) {
		return SharedPreferenceManager.read(mContext, SP_NAME_HEADER_CONFIG, key + "Id", "");
	}

	/**
	 * Reports the shown page's header again and tells the page onPageResume: for a host that shows
	 * this page again, e.g. on returning to its tab.
	 */
	public void notifyHeaderSelected() {
		if (mViewPager == null) {
			return;
		}
		mReportedHeaderId = null;
		selectPage(mViewPager.getCurrentItem(), true);
	}

	/** The index of the shown page, 0 before there are pages. */
	public int getCurPageIndex() {
		return mViewPager == null ? 0 : mViewPager.getCurrentItem();
	}

	/** Called when a header's page becomes the shown one; subclasses report it. */
	public void onPageItemSelected(HeaderObject ho) {
		L.d(TAG, "header selected: " + ho.getHeaderId() + ", " + ho.getHeaderTitle());
	}

	/** The id of the header to select when headers are shown; null selects the first. */
	public String getHeaderSelection() {
		return mHeaderSelection;
	}

	/** Keeps the id of the selected header for getHeaderSelection. */
	public void onSaveHeaderSelection(String headerId) {
		mHeaderSelection = headerId;
	}

	private class PageHeaderListener extends ScrollableHeader.CommonHeaderListener {
		private static final long serialVersionUID = 1L;

		@Override
		public void onHeaderClick(String headerId) {
			if (mViewPager != null && mHeaders != null) {
				mViewPager.setCurrentItem(mHeaders.getSelectedPosition());
			}
		}

		@Override
		public void onHeaderAllClick() {
			// "All" stands for the first shown header.
			if (mViewPager != null) {
				mViewPager.setCurrentItem(0);
			}
		}
	}

	private class HeaderPageAdapter extends FragmentPagerAdapter {
		private final FragmentManager mFm;
		private final List<HeaderObject> mPageHeaders = new ArrayList<HeaderObject>();
		private FragmentTransaction mCurTransaction;

		HeaderPageAdapter(FragmentManager fm) {
			super(fm);
			mFm = fm;
		}

		/** Returns whether the header ids changed. */
		boolean setPageHeaders(List<? extends HeaderObject> headers) {
			List<String> oldIds = new ArrayList<String>();
			for (HeaderObject ho : mPageHeaders) {
				oldIds.add(ho.getHeaderId());
			}
			mPageHeaders.clear();
			List<String> newIds = new ArrayList<String>();
			if (headers != null) {
				for (HeaderObject ho : headers) {
					mPageHeaders.add(ho);
					newIds.add(ho.getHeaderId());
				}
			}
			return !oldIds.equals(newIds);
		}

		HeaderObject getHeader(int position) {
			return position >= 0 && position < mPageHeaders.size() ? mPageHeaders.get(position) : null;
		}

		String makeFragmentName(int position) {
			HeaderObject ho = getHeader(position);
			return AbsHeaderPageFragment.this.getClass().getName() + ":" + (ho == null ? "" : ho.getHeaderId());
		}

		@Override
		public Fragment getItem(int position) {
			return getListFragment(mPageHeaders.get(position));
		}

		@Override
		public int getCount() {
			return mPageHeaders.size();
		}

		@Override
		public int getItemPosition(Object object) {
			String tag = ((Fragment) object).getTag();
			for (int i = 0; i < mPageHeaders.size(); i++) {
				if (makeFragmentName(i).equals(tag)) {
					return i;
				}
			}
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (mCurTransaction == null) {
				mCurTransaction = mFm.beginTransaction();
			}
			// The header id is in the tag, so a page made before is found again, also after the
			// headers reloaded in another order.
			String name = makeFragmentName(position);
			Fragment fragment = mFm.findFragmentByTag(name);
			if (fragment != null) {
				View view = fragment.getView();
				if (view != null && view.getParent() != container) {
					// The page's view was left in the pager of an earlier view of this fragment:
					// detaching and attaching again builds it in this pager.
					mCurTransaction.detach(fragment);
				}
				mCurTransaction.attach(fragment);
			} else {
				fragment = getItem(position);
				mCurTransaction.add(container.getId(), fragment, name);
			}
			return fragment;
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			if (mCurTransaction != null) {
				mCurTransaction.commitAllowingStateLoss();
				mCurTransaction = null;
				mFm.executePendingTransactions();
			}
			super.finishUpdate(container);
		}
	}
}
