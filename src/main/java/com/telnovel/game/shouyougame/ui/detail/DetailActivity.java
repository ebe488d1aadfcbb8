package com.telnovel.game.shouyougame.ui.detail;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.fz.syframework.utils.DimensionUtil;
import com.telnovel.game.view.GlobalTitleView;

/**
 * 游戏详情: the game its caller names, by id ("game_detail_id") and, where known, by name
 * ("game_detail_name").
 */
public class DetailActivity extends Activity {

    public static final String EXTRA_GAME_ID = "game_detail_id";
    public static final String EXTRA_GAME_NAME = "game_detail_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int gameId = getIntent().getIntExtra(EXTRA_GAME_ID, 0);
        String gameName = getIntent().getStringExtra(EXTRA_GAME_NAME);
        String title = TextUtils.isEmpty(gameName) ? "游戏详情" : gameName;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        GlobalTitleView titleView = new GlobalTitleView(this);
        titleView.setTitle(title);
        root.addView(titleView);
        TextView info = new TextView(this);
        int padding = DimensionUtil.dipToPx(this, 16);
        info.setPadding(padding, padding, padding, padding);
        info.setGravity(Gravity.CENTER_HORIZONTAL);
        info.setText(title + "\n游戏编号: " + gameId);
        root.addView(info);
        setContentView(root);
    }
}
