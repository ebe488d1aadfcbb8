/*
 * Hosts the joke-picture pages in a JiongHeaderPageFragment and decides whether
 * ScrollBaseActivity's swipe-back gesture may start. onCreate finds the fragment by tag after the
 * layout is set, and canScrollBack asks that fragment which tab is showing.
 */
package com.telnovel.game;

import android.os.Bundle;

import com.zenlanor.statistics.CYAgent;
import com.telnovel.game.cucc.R;
import com.telnovel.game.fragment.headerpage.JiongHeaderPageFragment;
import com.telnovel.game.util.EventReporter2;

/**
 * Title:内涵囧图页面
 */
public class JiongPicActivity extends ScrollBaseActivity {

    private JiongHeaderPageFragment frag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_jiong);
        // The lookup must come after setContentView; if no fragment has this tag, frag stays null
        // and canScrollBack falls back to the base rule.
        frag = (JiongHeaderPageFragment) getSupportFragmentManager().findFragmentByTag("JiongHeaderPageFragment");
    }

    @Override
    public boolean canScrollBack() {
        // 只要是第一个选项卡的页面，就能往回滑动
        if (frag != null) {
            return frag.getCurPageIndex() == 0;
        }
        else {
            // Without the fragment, the decision is left to ScrollBaseActivity.
            return super.canScrollBack();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CYAgent.onResume(this);
        EventReporter2.onPageStart(this,"内涵囧图",null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CYAgent.onPause(this);
    }
}
