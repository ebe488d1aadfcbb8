/*
 * Builds a title above a frame in code and puts a new GLSyouPageFragment into that frame, which
 * takes the space under the title.
 */
package com.telnovel.game.shouyougame.ui.rank;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telnovel.game.cucc.R;
import com.telnovel.game.fragment.GLSyouPageFragment;
import com.telnovel.game.view.GlobalTitleView;

/**
 * 手游排行榜: the mobile-game rank page (GLSyouPageFragment) under a title.
 */
public class RankFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page is made anew: its rank lists take a Context, so the system could not re-create
        // saved ones.
        super.onCreate(null);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        GlobalTitleView titleView = new GlobalTitleView(this);
        titleView.setTitle("手游排行榜");
        root.addView(titleView);
        FrameLayout container = new FrameLayout(this);
        // The transaction below finds its container by this id, so the frame must carry it before
        // the fragment is added.
        container.setId(R.id.global_page_contain);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // A fragment is added on every create; because nothing saved was restored above, the page
        // never ends up with two of them.
        getSupportFragmentManager().beginTransaction().add(R.id.global_page_contain, new GLSyouPageFragment())
                .commit();
    }
}
