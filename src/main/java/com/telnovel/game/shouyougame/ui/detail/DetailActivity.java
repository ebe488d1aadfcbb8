/*
 * Shows one game from the server. onCreate sets the title from the intent's name, builds one task
 * mark from the intent's id and calls load. load puts the state view into its loading look and
 * asks ServerWrapper.getGameIntroduce, which answers in receiveResult. On failure the state view
 * stays up in its fail look, and a tap on it runs load again with the same mark. On success the
 * content views are filled from the first game, the download button is added, and the state view
 * gives way to the content.
 */
package com.telnovel.game.shouyougame.ui.detail;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlanor.fz.syframework.net.Response;
import com.zenlanor.fz.syframework.task.ATaskMark;
import com.zenlanor.fz.syframework.task.IResultReceiver;
import com.zenlanor.fz.syframework.utils.DimensionUtil;
import com.zenlanor.fz.syframework.utils.ToolUtil;
import com.telnovel.game.cucc.R;
import com.telnovel.game.shouyougame.bean.MobileGameModel;
import com.telnovel.game.shouyougame.task.GameTaskMark;
import com.telnovel.game.shouyougame.task.ServerWrapper;
import com.telnovel.game.shouyougame.view.DetailDownloadButton;
import com.telnovel.game.view.CornerRectangleImageView;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.NormalEmptyView;

import java.util.List;

/**
 * 游戏详情: the game its caller names, by id ("game_detail_id") and, where known, by name
 * ("game_detail_name"), as the server describes it (/game/gameInfo), with its download button. A
 * failed answer shows the failed view; a tap on it asks again.
 */
public class DetailActivity extends Activity implements IResultReceiver {

    /**
     * Keys read in onCreate: the game's int id goes under the first, and an optional name under
     * the second.
     */
    public static final String EXTRA_GAME_ID = "game_detail_id";
    public static final String EXTRA_GAME_NAME = "game_detail_name";

    private GlobalTitleView mTitleView;
    private NormalEmptyView mStateView;
    private ServerWrapper mServerWrapper;
    private GameTaskMark mTaskMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_detail_activity);
        String gameName = getIntent().getStringExtra(EXTRA_GAME_NAME);
        mTitleView = (GlobalTitleView) findViewById(R.id.global_title_view);
        // Until the answer comes, the title is the passed name, or "游戏详情" when the name is null or
        // empty; receiveResult later replaces it with the server's name.
        mTitleView.setTitle(TextUtils.isEmpty(gameName) ? "游戏详情" : gameName);
        mStateView = (NormalEmptyView) findViewById(R.id.detail_state);
        // The state view is the page's only retry path; after a success it is GONE, so it can no
        // longer be tapped.
        mStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        mServerWrapper = new ServerWrapper(this);
        // When the id extra is missing it becomes 0, and the request is still made with that
        // value.
        mTaskMark = new GameTaskMark(getIntent().getIntExtra(EXTRA_GAME_ID, 0));
        load();
    }

    private void load() {
        // Switching back to the loading look before each request means a retry replaces the fail
        // look until the new answer arrives.
        mStateView.setEmptyType(NormalEmptyView.TYPE_FIRST_LOADING);
        mServerWrapper.getGameIntroduce(this, mTaskMark);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void receiveResult(ATaskMark taskMark, Object result, Response response, Exception exception) {
        // Thanks to the short-circuit, the list cast is reached only when the status is OK; an OK
        // answer with an empty list also ends in the fail look.
        if (taskMark.getTaskStatus() != ATaskMark.STATUS_OK || ((List<MobileGameModel>) result).isEmpty()) {
            mStateView.setEmptyType(NormalEmptyView.TYPE_FAIL);
            return;
        }
        // Only the first game of the list is shown.
        MobileGameModel game = ((List<MobileGameModel>) result).get(0);
        mTitleView.setTitle(game.getGameName());
        ((CornerRectangleImageView) findViewById(R.id.game_icon)).loadImage(game.getPic());
        ((TextView) findViewById(R.id.game_name)).setText(game.getGameName());
        ((TextView) findViewById(R.id.game_version)).setText("版本：" + game.getVersion());
        ((TextView) findViewById(R.id.game_size)).setText("大小：" + ToolUtil.parseLongToKbOrMb(game.getGameSize(), 1));
        ((TextView) findViewById(R.id.detail_intro)).setText(game.getIntroduce());
        // The button hears of every download from its making on, so it is made once it has its game.
        DetailDownloadButton download = new DetailDownloadButton(this);
        download.setDownloadModel(game);
        // The button fills the row's width and is 44 dp high with a 16 dp top margin; dipToPx
        // turns dp into pixels for the screen's density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimensionUtil.dipToPx(this, 44));
        params.topMargin = DimensionUtil.dipToPx(this, 16);
        // A ScrollView holds a single child, and the button goes in at index 1 of that child,
        // second among its views.
        ScrollView content = (ScrollView) findViewById(R.id.detail_content);
        ((ViewGroup) content.getChildAt(0)).addView(download, 1, params);
        // The content is shown only after every view is filled, so a half-filled page never
        // appears.
        mStateView.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }
}
