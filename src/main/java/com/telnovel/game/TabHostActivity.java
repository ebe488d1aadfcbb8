package com.telnovel.game;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TabHost;
import android.widget.TextView;

import com.telnovel.game.cucc.R;

/**
 * 底部选项卡的主界面: 每个标签项是一个Activity(由子类给出的Intent启动), 标签栏在下方.
 */
public abstract class TabHostActivity extends ActivityGroup implements TabHost.OnTabChangeListener {

    private TabHost mTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab_host);
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(getLocalActivityManager());
        prepare();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < getTabItemCount(); i++) {
            TextView indicator = (TextView) inflater.inflate(R.layout.itme_main_tab, mTabHost.getTabWidget(), false);
            setTabItemTextView(indicator, i);
            mTabHost.addTab(mTabHost.newTabSpec(getTabItemId(i)).setIndicator(indicator).setContent(getTabItemIntent(i)));
        }
        mTabHost.setOnTabChangedListener(this);
    }

    /** 初始化标签项, 在创建标签之前调用 */
    protected abstract void prepare();

    protected abstract void setTabItemTextView(TextView tv, int position);

    protected abstract String getTabItemId(int position);

    protected abstract Intent getTabItemIntent(int position);

    protected abstract int getTabItemCount();

    public int getCurrentTab() {
        return mTabHost.getCurrentTab();
    }

    public void setCurrentTab(int index) {
        mTabHost.setCurrentTab(index);
    }
}
