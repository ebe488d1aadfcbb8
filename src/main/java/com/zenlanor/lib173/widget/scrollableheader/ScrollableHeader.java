package com.zenlanor.lib173.widget.scrollableheader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.mobileshow.R;
import com.telnovel.game.util.L;
import com.telnovel.game.util.SharedPreferenceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Horizontally scrolling header bar. The selection is saved as comma-joined ids in
 * SharedPreferences under the header key plus "Id", and the selected id's title under the key plus
 * "Title".
 */
public class ScrollableHeader extends RelativeLayout {
    
    /**
     * 监听器
     */
    private HeaderListener mHeaderListener;
    /**
     * 根view类型
     */
    private int isHeaderView = 1;
    /**
     * bar根view
     */
    private HorizontalScrollView mHeaderScroller;
    /**
     * bar Item容器
     */
    private LinearLayout mHeaders;
    /**
     * bar all item
     */
    private TextView allTextView;
    /**
     * bar more item
     */
    private LinearLayout mHeaderMoreDiv;
    private TextView mBtnMore;
    private ImageView mIVMore;
    
    /**
     * 配置按钮
     */
    private ImageView mBtnAdd;
    
    private float DOWN_X = 0;// 没滑动之前的起始x坐标
    private float DOWN_Y = 0;// 没滑动之前的起始Y坐标
    /**
     * 滑动的有效距离：纵向移动超过50且横向移动小于30时交给父视图处理
     */
    private final static int VERTICAL_DISTANCE = 50;// 移动距离
    private final static int HORIZONTAL_DISTANCE = 30;// 移动距离
    
    private static final int DEFAULT_MAX_HEADER_COUNT = 20;
    
    /**
     * header div
     */
    private ImageView mHeaderDiv;
    
    public static class CommonHeaderObject implements HeaderObject
    {
        
        private static final long serialVersionUID = 5470077884889805278L;
        private String            headerId;
        private String            headerTitle;
        
        public CommonHeaderObject()
        {
        }
        
        public CommonHeaderObject(String id, String title)
        {
            headerId = id;
            headerTitle = title;
        }
        
        public String getHeaderId()
        {
            return headerId;
        }
        
        public void setHeaderId(String headerId)
        {
            this.headerId = headerId;
        }
        
        @Override
        public String getHeaderTitle()
        {
            return headerTitle;
        }
        
        public void setHeaderTitle(String headerTitle)
        {
            this.headerTitle = headerTitle;
        }
        
        @Override
        public String getColor()
        {
            return null;
        }
        
        @Override
        public boolean equals(Object o) {
            // Two headers are equal when the other header's id equals this one's; the titles are
            // not compared.
            if (o == null || !(o instanceof HeaderObject)) {
                return false;
            }
            HeaderObject ho = (HeaderObject)o;
            String oid = ho.getHeaderId();
            if (oid.equals(getHeaderId())) {
                return true;
            }
            return false;
        }

        @Override
        public boolean isMark()
        {
            return false;
        }
    }
    
    /**
     * Callbacks for bar clicks and config changes; the listener is Serializable.
     */
    public static interface HeaderListener extends Serializable
    {
        void onLoadMore();
        
        /**
         * Calls in this class pass the header id (mSelectedId) here, not the title.
         */
        void onHeaderClick(String title);
        
        void onHeaderConfigShow();
        
        void onHeaderAllClick();
        
        void onHeaderMoreClick();
        
        void onHeaderChangFinished(List<HeaderObject> selectedHeaders,
                List<HeaderObject> unSelectedHeaders);
    }
    
    public static class CommonHeaderListener implements HeaderListener
    {
        
        private static final long serialVersionUID = -2839083266226130088L;
        
        @Override
        public void onLoadMore()
        {
        }
        
        @Override
        public void onHeaderClick(String id)
        {
        }
        
        @Override
        public void onHeaderConfigShow()
        {
        }

        @Override
        public void onHeaderChangFinished(List<HeaderObject> selectedHeaders,
                List<HeaderObject> unSelectedHeaders)
        {
        }

        @Override
        public void onHeaderAllClick()
        {
        }

        @Override
        public void onHeaderMoreClick()
        {
        }

    }
    /**
     * bar是否包含All
     */
    private boolean isAllVisiable = false;
    
    private int mMaxHeaderCount = DEFAULT_MAX_HEADER_COUNT;
    
    private HeaderObject allHeaderObject;
    
    private List<? extends HeaderObject> mAllHeaders;
    private List<? extends HeaderObject> mSelectedHeaders;
    private List<? extends HeaderObject> mUnSelectedHeaders;
    private String mSelectedId;
    private String mSelectedTitle;
    
    private int mSelectedPosition;
    private String mHeaderKey;
    
    private boolean isScreeningOpen = false;
    
    private int defaultPaddingTop = 0;
    private int defaultPaddingLeft = 25;
    private int defaultPaddingRight = 25;
    private int defaultPaddingBottom = 0;
    private int defaultSelectTextSize = 20;
    private int defaultUnSelectTextSize = 14;
    public static abstract class SelectableHeader implements HeaderObject
    {
        public boolean isSelected;
    }
    
    /**
     * Stays hidden until setHeaderData finds enough selected headers to show.
     */
    public ScrollableHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(LayoutInflater.from(context));
        setVisibility(View.GONE);
    }
    private void initLayout(LayoutInflater inflater)
    {
        View v = null;
        
        v = inflater.inflate(R.layout.scrollable_header, this);
        
        mHeaderScroller = (HorizontalScrollView) v
                .findViewById(R.id.header_scroller);
        mHeaders = (LinearLayout) v.findViewById(R.id.header_container);
        allTextView = (TextView) v.findViewById(R.id.header_all);
        mHeaderMoreDiv = (LinearLayout) v.findViewById(R.id.header_more_div);
        // The All item starts in the selected style.
        allTextView.setTextColor(0xFFEF9D00);
        allTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultSelectTextSize);
        allTextView.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Clicks do nothing while no listener is set; the listener is told before the bar
                // is restyled.
                if (mHeaderListener != null)
                {
                    mHeaderListener.onHeaderAllClick();
                    updateSelectedAll();
                }
            }
        });
        mHeaderMoreDiv.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if (mHeaderListener != null)
                {
                    mHeaderListener.onHeaderMoreClick();
                    updateSelected();
                }
            }
        });
        mBtnAdd = (ImageView) v.findViewById(R.id.header_add);
        mBtnAdd.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                showConfig();;
            }
        });
        mHeaderDiv = (ImageView) v.findViewById(R.id.header_div);
        
        mBtnMore = (TextView) v.findViewById(R.id.more);
        mIVMore = (ImageView) v.findViewById(R.id.iv_more);
    }
    /**
     * Shows More as the active item and the current header as unselected; mSelectedPosition and
     * mSelectedId are left unchanged.
     */
    private void updateSelected() {
        TextView selectTv = getSelectedItemView();
        mBtnMore.setTextColor(0xFFEF9D00);
        allTextView.setTextColor(0xFF48423C);
        allTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultUnSelectTextSize);
        if( isScreeningOpen ) {
            mIVMore.setBackgroundResource(R.drawable.icon_more_undrop);
        } else {
            mIVMore.setBackgroundResource(R.drawable.icon_more_drop);
        }
        if (selectTv != null) {
            selectTv.setTextColor(0xFF48423C);
            selectTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultUnSelectTextSize);
        }
        
    }
    /**
     * Shows All as the active item and the current header as unselected, without changing the
     * stored selection.
     */
    private void updateSelectedAll() {
        TextView selectTv = getSelectedItemView();
        if (selectTv != null && selectTv != allTextView) {
            selectTv.setTextColor(0xFF48423C);
            selectTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultUnSelectTextSize);
        }
        allTextView.setTextColor(0xFFEF9D00);
        allTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultSelectTextSize);
    }

    /**
     * The selected header's item: the All item, or its tab (one place down while All is shown);
     * null while no tab is built.
     */
    private TextView getSelectedItemView() {
        if (isAllVisiable) {
            return mSelectedPosition == 0 ? allTextView : (TextView) getItemView(mSelectedPosition - 1);
        }
        return (TextView) getItemView(mSelectedPosition);
    }
    /**
     * Opens the config screen with the current selected and unselected lists and the storage key,
     * each extra only when it is non-null.
     */
    private void showConfig()
    {
        Intent i = new Intent();
        i.setClass(getContext(), HeaderConfigActivity.class);
        if (mSelectedHeaders != null)
        {
            i.putExtra("extra_header_selected",
                    (Serializable) mSelectedHeaders);
        }
        if (mUnSelectedHeaders != null)
        {
            i.putExtra("extra_header_unselected",
                    (Serializable) mUnSelectedHeaders);
        }
        if (mHeaderKey != null)
        {
            i.putExtra("extra_header_prefkey", mHeaderKey);
        }
        getContext().startActivity(i);
        addConfigEvent();
    }
    private void addConfigEvent() {
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            // The down point is the origin for the distance test on later move events.
            case MotionEvent.ACTION_DOWN:
                DOWN_X = ev.getX();
                DOWN_Y = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                // 判断上下滑动与左右滑动的距离
                if (Math.abs(DOWN_Y - moveY) > VERTICAL_DISTANCE
                        && Math.abs(DOWN_X - moveX) < HORIZONTAL_DISTANCE)
                {
                    // A mostly vertical move, e.g. 60 down and 10 sideways, is taken from the
                    // children and the parent may intercept again; 60 down and 40 sideways is not.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
                }
                break;
        }
        // Every other event asks the parent not to intercept, so horizontal drags stay with the
        // header scroller.
        getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
    
    /**
     * 控制右上角“更多”是否显示
     * @param visiability
     */
    public void setHeaderMore(boolean visiability) {
        if ( visiability ) {
            mHeaderMoreDiv.setVisibility(View.VISIBLE);
        } else {
            mHeaderMoreDiv.setVisibility(View.GONE);
        }
    }
    
    /**
     * 控制左上角“全部”项是否显示
     */
    public void setHeaderAllVisible(boolean isVisibied)
    {
        if (isVisibied)
        {
            allTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            allTextView.setVisibility(View.GONE);
        }
        isAllVisiable = isVisibied;
    }
    
    /**
     * 设置headerkey，用于存储bar项
     * @param headerKey
     */
    public void setHeaderKey(String headerKey) {
        // An empty or null key also hides the config button and lifts the default header limit.
        mHeaderKey = headerKey;
        setEditable(!TextUtils.isEmpty(headerKey));
    }
    
    /**
     * 设置headerkey，用于存储bar项
     * @param headerKey
     */
    public void setHeaderKey(String headerKey, boolean isEditable) {
        mHeaderKey = headerKey;
        setEditable(isEditable);
    }
    
    /**
     * 配置
     * @param isEditable
     */
    public void setEditable(boolean isEditable) {
        // Editable bars select at most DEFAULT_MAX_HEADER_COUNT headers by default; non-editable
        // bars select all of them. It has to be called before setHeaderData for the limit to
        // apply.
        if (isEditable) {
            mHeaderDiv.setVisibility(View.VISIBLE);
            mBtnAdd.setVisibility(View.VISIBLE);
            mMaxHeaderCount = DEFAULT_MAX_HEADER_COUNT;
        } else {
            mHeaderDiv.setVisibility(View.GONE);
            mBtnAdd.setVisibility(View.GONE);
            mMaxHeaderCount = Integer.MAX_VALUE;
        }
    }
    /**
     * 获取所有headerData
     * @return List<? extends HeaderObject>
     */
    public List<? extends HeaderObject> getAllHeaderData() {
        return mAllHeaders;
    }
    
    /**
     * 获取headerData
     * @param isSelect true获取mSelectedHeaders，false获取mUnSelectedHeaders
     * @return List<? extends HeaderObject>
     */
    public List<? extends HeaderObject> getHeaderData(boolean isSelect) {
        return isSelect?mSelectedHeaders:mUnSelectedHeaders;
    }
    
    /**
     * 被选中header id
     * @return String
     */
    public String getSelectedId() {
        return mSelectedId;
    }
    
    public String getSelectedTitle()
    {
        return mSelectedTitle;
    }
    
    public int getSelectedPosition() {
        return mSelectedPosition;
    }
    
    public HeaderObject getSelectedHeader() {
        // Valid only after setHeaderData has filled mSelectedHeaders.
        return mSelectedHeaders.get(mSelectedPosition);
    }
    
    public void setHeaderListener(HeaderListener listener) {
        mHeaderListener = listener;
    }
    /**
     * Splits headers into selected and unselected using the ids saved under mHeaderKey; without
     * saved ids, the first mMaxHeaderCount headers are selected.
     */
    public void setHeaderData(List<? extends HeaderObject> headers, int... lrtbAttr)
    {
        mAllHeaders = headers;
        SharedPreferences sharedPre = SharedPreferenceManager
                .getSharedPreferences(getContext(),
                        "sp_name_header_config");
        
        List<HeaderObject> headersSelected = new ArrayList<HeaderObject>();
        List<HeaderObject> headersUnSelected = new ArrayList<HeaderObject>();
        // The comma-separated ids saved by saveHeaders, or an empty string when nothing has been
        // saved.
        String selectedIdstr = sharedPre.getString(mHeaderKey + "Id", "");
        String[] selectedIds = null;
        if (!TextUtils.isEmpty(selectedIdstr))
        {
            // saveHeaders ends every id with a comma; "3,7," splits to ["3", "7"] because
            // String.split drops trailing empty strings.
            selectedIds = selectedIdstr.split(",");
        }
        
        if ((selectedIds != null) && (selectedIds.length >= 1))
        {
            Map<String, HeaderObject> tmpSelectedHeaderMap = new HashMap<String, HeaderObject>();
            if ((headers != null) && (headers.size() > 0))
            {
                for (HeaderObject ho : headers)
                {
                    boolean isSelected = false;
                    for (int i = 0; i < selectedIds.length; i++)
                    {
                        String tempHeaderId = selectedIds[i];
                        if (tempHeaderId.equals(ho.getHeaderId()))
                        {
                            tmpSelectedHeaderMap.put(tempHeaderId, ho);
                            isSelected = true;
                            break;
                        }
                    }
                    if (!isSelected)
                    {
                        headersUnSelected.add(ho);
                    }
                }
            }
            // Selected headers follow the saved id order rather than the input order; saved ids
            // with no matching header are dropped, and unselected headers keep the input order.
            for (int i = 0; i < selectedIds.length; i++)
            {
                String tempHeaderId = selectedIds[i];
                HeaderObject h = tmpSelectedHeaderMap.get(tempHeaderId);
                if (h != null)
                {
                    headersSelected.add(h);
                }
            }
            // When no saved id matches any current header, the first mMaxHeaderCount headers are
            // selected instead.
            if (headersSelected.size() < 1)
            {
                if ((headers != null) && (headers.size() > 0))
                {
                    int headerDefaultCount = mMaxHeaderCount; // 默认只显示前mMaxHeaderCount个
                    int markIndex = ((headers.size() > headerDefaultCount) ? headerDefaultCount
                            : headers.size());
                    for (int i = 0; i < markIndex; i++)
                    {
                        headersSelected.add(headers.get(i));
                    }
                    
                    for (int b = markIndex; b < headers.size(); b++)
                    {
                        headersUnSelected.add(headers.get(b));
                    }
                }
            }
        }
        else
        {
            // 从没存过配置，默认只显示mMaxHeaderCount个
            L.d("Load headers, no selected header saved, key: " + mHeaderKey);
            if ((headers != null) && (headers.size() > 0))
            {
                int headerDefaultCount = mMaxHeaderCount; // 默认只显示前mMaxHeaderCount个
                int markIndex = ((headers.size() > headerDefaultCount) ? headerDefaultCount
                        : headers.size());
                for (int i = 0; i < markIndex; i++)
                {
                    headersSelected.add(headers.get(i));
                }
                
                for (int b = markIndex; b < headers.size(); b++)
                {
                    headersUnSelected.add(headers.get(b));
                }
            }
        }
        // With All visible, the first selected header only labels the All item, so more than one
        // is needed before the bar is shown.
        if (headersSelected != null && headersSelected.size() > (isAllVisiable ? 1 : 0)) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        // The selection is written back before the views are built, so a first load stores the
        // default selection under this key.
        saveHeaders(mHeaderKey, headersSelected);
        setHeaderData(headersSelected, headersUnSelected, lrtbAttr);
    }
    
    private void saveHeaders(String headerKey,
            List<? extends HeaderObject> headers)
    {
        if (TextUtils.isEmpty(headerKey))
        {
            return;
        }
        // An empty selection returns without writing, so an earlier saved configuration stays in
        // place.
        if (headers == null || headers.size() < 1)
        {// 从来没有过Header
            return;
        }
        SharedPreferences sharedPre = SharedPreferenceManager
                .getSharedPreferences(getContext(),
                        "sp_name_header_config");
        StringBuilder headersTitleStr = new StringBuilder();
        StringBuilder headersIdStr = new StringBuilder();
        for (HeaderObject ho : headers)
        {
            // Headers with id "-1" are left out of both saved strings, so they are never restored
            // as selected from storage.
            if (!"-1".equals(ho.getHeaderId()))
            {
                headersTitleStr.append(ho.getHeaderTitle());
                headersTitleStr.append(",");
                headersIdStr.append(ho.getHeaderId());
                headersIdStr.append(",");
            }
        }
        // Ids 3 and 7 with titles A and B give "3,7," and "A,B,"; commit writes synchronously.
        sharedPre
                .edit()
                .putString(headerKey + "Title", headersTitleStr.toString())
                .putString(headerKey + "Id", headersIdStr.toString()).commit();
        
    }
    
    /**
     * Keeps both lists, applies optional spacing and text sizes, then rebuilds the item views.
     */
    private void setHeaderData(List<? extends HeaderObject> headersSelected,
            List<? extends HeaderObject> headersUnSelected, int... lrtbAttr)
    {
        mSelectedHeaders = headersSelected;
        mUnSelectedHeaders = headersUnSelected;
        // When any value is passed, the four margins are read in this order: left, top, right,
        // bottom; then, when given, the selected and the unselected text size.
        if (lrtbAttr != null && lrtbAttr.length > 0) {
            defaultPaddingLeft = lrtbAttr[0];
            defaultPaddingTop = lrtbAttr[1];
            defaultPaddingRight = lrtbAttr[2];
            defaultPaddingBottom = lrtbAttr[3];
            if (lrtbAttr.length > 5) {
                defaultSelectTextSize = lrtbAttr[4];
                defaultUnSelectTextSize = lrtbAttr[5];
            }
        }
        initView(headersSelected);
    }
    
    /**
     * All margins are applied before the items are rebuilt, so every item uses the current
     * spacing.
     */
    private void initView(List<? extends HeaderObject> headers)
    {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) allTextView.getLayoutParams();
        params.leftMargin = defaultPaddingLeft;
        params.topMargin = defaultPaddingTop;
        params.rightMargin = defaultPaddingRight;
        params.bottomMargin = defaultPaddingBottom;
        allTextView.setLayoutParams(params);
        mHeaders.removeAllViews();
        // A copy is taken so that removing the All entry never shortens mSelectedHeaders, whose
        // indexes updateSelectionView still uses.
        List<? extends HeaderObject> list = new ArrayList<HeaderObject>(headers);
        if ((list != null) && (list.size() >= 1))
        {
            // The first selected header supplies the All label and gets no view of its own in
            // mHeaders.
            if (isAllVisiable)
            {
                allTextView.setText(list.get(0).getHeaderTitle());
                list.remove(0);
            }
        }
        if ((list != null) && (list.size() >= 1))
        {
            for (HeaderObject ho : list)
            {
                mHeaders.addView(createItemView(ho, false));
            }
        }
    }
    public void setSelection(final String headerId) {
        setSelection(headerId, false);
    }
    public void setSelection(String headerId, boolean refresh) {
        updateSelectionView(headerId, true);
        if (mHeaderListener != null && !TextUtils.isEmpty(mSelectedId)) {
            // mSelectedId was just set to headerId, so without refresh the listener fires only
            // when headerId was not found and the first header was chosen in its place.
            if (refresh || !mSelectedId.equals(headerId)) {
                mHeaderListener.onHeaderClick(mSelectedId);
            }
        }
    }
    
    /**
     * Moves the highlight from the previously selected header to headerId, updates id, title and
     * position, and optionally scrolls the item into view.
     */
    public void updateSelectionView(String headerId, boolean scrollView)
    {
        String lastSelected = mSelectedId;
        mSelectedId = headerId;
        int position = -1;
        int lastPosition = -1;
        if (mSelectedHeaders != null && mSelectedHeaders.size() >= 1)
        {
            for (int i = 0; i < mSelectedHeaders.size(); i ++)
            {
                HeaderObject ho = mSelectedHeaders.get(i);
                if (ho.getHeaderId().equals(lastSelected))
                {
                    lastPosition = i;
                }
                if (ho.getHeaderId().equals(headerId))
                {
                    mSelectedTitle = ho.getHeaderTitle();
                    position = i;
                }
            }
            // An unknown or null id falls back to the first selected header and overwrites
            // mSelectedId with that header's id.
            if (position == -1)
            {
                position = 0;
                mSelectedId = mSelectedHeaders.get(0).getHeaderId();
                mSelectedTitle = mSelectedHeaders.get(0).getHeaderTitle();
            }
            // When the previous id is not in the list, the previous view is the new one, so only
            // that view gets restyled.
            if (lastPosition == -1) {
                lastPosition = position;
            }
            
            mSelectedPosition = position;
            
            HeaderObject lastHo = mSelectedHeaders.get(lastPosition);
            HeaderObject ho = mSelectedHeaders.get(position);
            TextView mySelected;
            TextView lastmySelected;
            // With All visible, list position 0 is allTextView and position n is child n - 1 of
            // mHeaders, because initView moved the first header into the All slot.
            if (isAllVisiable)
            {
                if (lastPosition == 0)
                {
                    lastmySelected = allTextView;
                }
                else
                {
                    lastmySelected = (TextView) getItemView(lastPosition - 1);
                }
            }
            else
            {
                lastmySelected = (TextView) getItemView(lastPosition);
            }
            if (isAllVisiable)
            {
                if (position == 0)
                {
                    mySelected = allTextView;
                }
                else
                {
                    mySelected = (TextView) getItemView(position - 1);
                }
            }
            else
            {
                mySelected = (TextView) getItemView(position);
            }
            
            // The previous item is restyled before the new one because both can be the same view
            // when the last id was not found; applying the selected style second makes it win.
            if (lastHo.isMark())
            {
                lastmySelected.setBackgroundResource(R.drawable.bg_channel_header);
            }
            else
            {
                lastmySelected.setBackgroundResource(android.R.color.transparent);
            }
            mySelected.setBackgroundResource(android.R.color.transparent);
            lastmySelected.setTextColor(0xFF48423C);
            // getColor returns hex digits without the '#', so "FF0000" becomes "#FF0000"; null
            // uses the default highlight color.
            mySelected.setTextColor((ho == null || ho.getColor() == null) ? 0xFFEF9D00 : Color.parseColor("#"
                    + ho.getColor()));
            lastmySelected.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultUnSelectTextSize);
            mySelected.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultSelectTextSize);
            if (scrollView)
            {
                if (!isAllVisiable || mySelected != allTextView)
                {
                            // 选中项不在可见区域内时，滚动到其右边缘
                            mHeaderScroller.post(new Runnable() {
                                // Posted so that the check runs after layout, when the new or
                                // restyled item has its final bounds.
                                public void run() {
                                    Rect scrollBounds = new Rect(mHeaderScroller.getScrollX(), mHeaderScroller.getScrollY(), mHeaderScroller.getScrollX()
                                            + mHeaderScroller.getWidth(), mHeaderScroller.getScrollY()
                                            + mHeaderScroller.getHeight());
                                    Rect selectViewBounds = new Rect();
                                    mySelected.getHitRect(selectViewBounds);
                                    L.i("Scroll bounds: " + scrollBounds + ", selected bounds: " + selectViewBounds);
                                    // A zero width means the item is not measured yet, so no
                                    // scroll is attempted.
                                    if (selectViewBounds.width() > 0 && !scrollBounds.contains(selectViewBounds)) {
                                        // Aligns the item's right edge with the viewport's right
                                        // edge; an item with right 900 in a 720-wide scroller
                                        // scrolls to 180.
                                        int positionTmp = mySelected.getRight() - mHeaderScroller.getWidth();
                                        L.i("Scroll the header: " + positionTmp);
                                        mHeaderScroller.scrollTo(positionTmp, 0);
                                    }
                                }
                            });
                }
            }
        }
    }
    
    /**
     * Builds one tab; a marked header gets the mark background only while it is unselected.
     */
    private View createItemView(final HeaderObject header, boolean isSelect)
    {
        TextView tv = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = defaultPaddingLeft;
        params.topMargin = defaultPaddingTop;
        params.rightMargin = defaultPaddingRight;
        params.bottomMargin = defaultPaddingBottom;
        tv.setLayoutParams(params);
        tv.setText(header.getHeaderTitle());
        tv.setGravity(Gravity.CENTER_VERTICAL);
        if (header.isMark() && !isSelect)
        {
            tv.setBackgroundResource(R.drawable.bg_channel_header);
        }
        else
        {
            tv.setBackgroundResource(android.R.color.transparent);
        }
        
        if (!isSelect)
        {
            tv.setTextColor(0xFF48423C);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultUnSelectTextSize);
        }
        else
        {
            tv.setTextColor(header.getColor() == null ? 0xFFEF9D00 : Color.parseColor("#"
                    + header.getColor()));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultSelectTextSize);
        }
        tv.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // More and All are reset first, because clicking a tab replaces whichever of them
                // was active.
                mBtnMore.setTextColor(0xFF48423C);
                allTextView.setTextColor(0xFF48423C);
                allTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultUnSelectTextSize);
                // A click does not scroll, since the tapped item is already on screen.
                updateSelectionView(header.getHeaderId(), false);
                if (mHeaderListener != null) {
                    // Headers with an empty id are highlighted but not reported to the listener.
                    if (!TextUtils.isEmpty(header.getHeaderId())) {
                        mHeaderListener.onHeaderClick(mSelectedId);
                    }
                }
            }
        });
        return tv;
    }
    
    /**
     * Returns null when position is past the last child.
     */
    private View getItemView(int position)
    {
        if (mHeaders != null && mHeaders.getChildCount() > position)
        {
            return mHeaders.getChildAt(position);
        }
        return null;
    }
    /**
     * The open state is always stored; the arrow icon changes only when auto is true.
     */
    public void updateMoreView(boolean auto, boolean isClick) {
        isScreeningOpen = isClick;
        if (auto) {
            if( isScreeningOpen )
            {
                mIVMore.setBackgroundResource(R.drawable.icon_more_undrop);
            }
            else
            {
                mIVMore.setBackgroundResource(R.drawable.icon_more_drop);
            }
        }
    }
}
