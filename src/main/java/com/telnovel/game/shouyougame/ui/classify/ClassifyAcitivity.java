package com.telnovel.game.shouyougame.ui.classify;

import android.os.Bundle;

import com.zenlanor.fz.syframework.ui.ACommonFragment;
import com.zenlanor.fz.syframework.ui.AFragmentActivity;
import com.telnovel.game.cucc.R;
import com.telnovel.game.shouyougame.task.GameListTaskMark;
import com.telnovel.game.view.GlobalTitleView;

/**
 * 游戏分类: the games by category (GameFilterFragment), its panel of categories open.
 */
public class ClassifyAcitivity extends AFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_home);
        GlobalTitleView titleView = (GlobalTitleView) findViewById(R.id.global_title);
        titleView.setTitle("游戏分类");
    }

    @Override
    protected ACommonFragment createContainFragment() {
        GameFilterFragment fragment = new GameFilterFragment(this);
        fragment.initLoadaleData(new GameListTaskMark());
        return fragment;
    }

    @Override
    protected int getContainerId() {
        return R.id.global_page_contain;
    }
}
