/*
 * Puts an auto-sliding image pager at the top of an XListView and wraps its controls.
 * addListViewHeader creates the pager, adds it as a header, links it to the list and hides it.
 * setHeaderViews then loads images and turns on looping, and showHeadView makes the pager visible.
 * Page clicks are forwarded to the listener set by setOnHeadViewClickedListener. Methods that use
 * the pager check it for null first, so before addListViewHeader they do nothing, or return true
 * in canScrollBack.
 */
package com.telnovel.game.fragment;

import com.zenlanor.lib173.fragment.headerpage.AbsPageListFragment;
import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;
import com.telnovel.game.bean.HeaderImageInfo;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.XListView;
import com.telnovel.game.view.autoslippingview.AutoSlippingViewPager;

import java.util.List;

/**
 * 带有翻页的HeaderView
 */
public class FlippingHeaderFragment extends AbsPageListFragment{
    public interface OnHeadViewClickedListener {
        void onClicked(int position);
    }

    private AutoSlippingViewPager autoSlippingViewPager;

    private OnHeadViewClickedListener listener;


    public void addListViewHeader(XListView listView) {
        autoSlippingViewPager = new AutoSlippingViewPager(getActivity());
        autoSlippingViewPager.setOnPageItemClickListener(new AutoSlippingViewPager.OnPageItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                // The listener is read at click time, so it may be set before or after the pager
                // is built; with none set, clicks are dropped.
                if (listener != null) {
                    listener.onClicked(position);
                }
            }
        });
        listView.addHeaderView(autoSlippingViewPager);
        autoSlippingViewPager.initXlistView(listView);
        hideHeadView();
    }

    public void setOnHeadViewClickedListener(OnHeadViewClickedListener listener) {
        this.listener = listener;
    }

    public void showHeadView() {
        if (autoSlippingViewPager != null) {
            autoSlippingViewPager.showRootView();
        }
    }

    public boolean canScrollBack() {
        // With no pager, the list is reported as able to scroll back.
        return autoSlippingViewPager != null ? autoSlippingViewPager.canScrollBack() : true;
    }

    public void hideHeadView() {
        if (autoSlippingViewPager != null) {
            autoSlippingViewPager.hideRootView();
            // Hiding also stops auto-sliding, and showHeadView does not restart it, so
            // startAutoSlipping is needed after showing.
            stopAutoSlipping();
        }
    }

    public void setHeaderViews(List<HeaderImageInfo> images) {

        // A null or empty image list is rejected with a toast and leaves the pager unchanged.
        if( null == images || images.size() == 0){
            UIHelper.toast(getActivity(),"the arguments views can not be null and the size of views must more than 0");
            return;
        }
        if (autoSlippingViewPager != null) {
            autoSlippingViewPager.setViews(images);
            // A new image set starts at the first page, and looping and auto-sliding are turned on
            // with the given interval and indicator padding.
            autoSlippingViewPager.setCurrentPage(0);
            autoSlippingViewPager.setAutoLooper(true);
            autoSlippingViewPager.setAutoSlipping(true);
            autoSlippingViewPager.setLooperTime(5000);
            autoSlippingViewPager.setIndicatorPadding(6);
        }
    }

    public void stopAutoSlipping() {
        if (autoSlippingViewPager != null) {
            autoSlippingViewPager.stopAutoSlipping();
        }
    }

    public void startAutoSlipping() {
        if (autoSlippingViewPager != null) {
            autoSlippingViewPager.setAutoSlipping(true);
        }
    }


    public void removeHeaderViews() {
        if (autoSlippingViewPager != null) {
            autoSlippingViewPager.removeViews();
        }
    }

    @Override
    public HeaderObject getHeaderObject() {
        return null;
    }

    @Override
    public void onPageResume() {

    }
}
