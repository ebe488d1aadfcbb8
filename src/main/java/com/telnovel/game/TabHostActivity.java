/*
 * Subclasses supply the tab count, ids, intents and indicator texts; onCreate calls prepare()
 * first, because the loop that follows asks for them. Each tab's activity runs inside this one
 * through the local activity manager, keyed by its id, and its window's decor view replaces
 * whatever the content frame held. showTab is the one place the selection changes, and
 * setCurrentTab adds the onTabChanged callback on top of it.
 */
package com.telnovel.game;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.cucc.R;

/**
 * 底部选项卡的主界面: 每个标签项是一个Activity(由子类给出的Intent在本界面内启动), 标签栏在下方.
 */
public abstract class TabHostActivity extends ActivityGroup {

    private FrameLayout mContent;
    private LinearLayout mTabBar;
    /**
     * Starts at -1 so that showTab(0) in onCreate passes the check against the current tab.
     */
    private int mCurrentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab_host);
        mContent = (FrameLayout) findViewById(android.R.id.tabcontent);
        mTabBar = (LinearLayout) findViewById(android.R.id.tabs);
        prepare();
        LayoutInflater inflater = LayoutInflater.from(this);
        // getTabItemCount() is asked again on every pass and in showTab, so it must give the same
        // count for the life of the screen.
        for (int i = 0; i < getTabItemCount(); i++) {
            TextView indicator = (TextView) inflater.inflate(R.layout.itme_main_tab, mTabBar, false);
            setTabItemTextView(indicator, i);
            final int index = i;
            indicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(index);
                }
            });
            mTabBar.addView(indicator);
        }
        // 与TabHost相同: 第一个标签默认选中, 不回调onTabChanged
        showTab(0);
    }

    /** 初始化标签项, 在创建标签之前调用 */
    protected abstract void prepare();

    protected abstract void setTabItemTextView(TextView tv, int position);

    protected abstract String getTabItemId(int position);

    protected abstract Intent getTabItemIntent(int position);

    protected abstract int getTabItemCount();

    /** 选中的标签改变后回调 */
    public abstract void onTabChanged(String tabId);

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setCurrentTab(int index) {
        if (showTab(index)) {
            onTabChanged(getTabItemId(index));
        }
    }

    private boolean showTab(int index) {
        // Out of range or the tab already shown gives false, so tapping the current tab does
        // nothing and onTabChanged is not called.
        if (index < 0 || index >= getTabItemCount() || index == mCurrentTab) {
            return false;
        }
        mCurrentTab = index;
        // Every indicator is updated so exactly one is selected.
        for (int i = 0; i < mTabBar.getChildCount(); i++) {
            mTabBar.getChildAt(i).setSelected(i == index);
        }
        // Keyed by the tab id, so each tab needs its own id; the returned decor view is then moved
        // into the content frame.
        View content = getLocalActivityManager().startActivity(getTabItemId(index), getTabItemIntent(index)).getDecorView();
        mContent.removeAllViews();
        mContent.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }
}
