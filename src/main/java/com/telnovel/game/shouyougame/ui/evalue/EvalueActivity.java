/*
 * Builds its screen in code: a title, then a frame in which a NormalEmptyView lies over a
 * ListView. load shows the empty view loading, asks ServerWrapper.getTopGameList and keeps the
 * returned operation. receiveResult copies a successful list into mGames, which GameAdapter and
 * the row click read by position. It then leaves the empty view showing empty or failed, or hides
 * it. Tapping the empty view calls load again. onDestroy detaches the activity from the last
 * operation.
 */
package com.telnovel.game.shouyougame.ui.evalue;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenlanor.fz.syframework.net.Response;
import com.zenlanor.fz.syframework.task.ATaskMark;
import com.zenlanor.fz.syframework.task.IResultReceiver;
import com.zenlanor.fz.syframework.task.MTaskMark;
import com.zenlanor.fz.syframework.task.TaskOperationProxy;
import com.zenlanor.fz.syframework.ui.view.utils.ViewUtils;
import com.telnovel.game.cucc.R;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.shouyougame.bean.MobileGameModel;
import com.telnovel.game.shouyougame.task.ServerWrapper;
import com.telnovel.game.shouyougame.view.GameItemHolder;
import com.telnovel.game.shouyougame.view.SubscriptionButton;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.NormalEmptyView;

import java.util.ArrayList;

/**
 * 评测: the best rated games with their scores; a row opens the game's detail.
 */
public class EvalueActivity extends Activity implements IResultReceiver {

    /**
     * Shared by receiveResult, the adapter and the row click; its contents are replaced only on a
     * successful answer.
     */
    private final ArrayList<MobileGameModel> mGames = new ArrayList<MobileGameModel>();

    /**
     * A single mark serves every load, including retries.
     */
    private final ATaskMark mTaskMark = new MTaskMark();

    private GameAdapter mAdapter;

    private NormalEmptyView mEmptyView;

    /**
     * Only the latest request's operation is kept; it is the one onDestroy detaches from.
     */
    private TaskOperationProxy mOperation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        GlobalTitleView titleView = new GlobalTitleView(this);
        titleView.setTitle("评测");
        root.addView(titleView);
        FrameLayout content = new FrameLayout(this);
        ListView listView = new ListView(this);
        mAdapter = new GameAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mGames directly, which matches the adapter because the
                // shown code adds no header to this ListView.
                PageCtrl.startGameDetailPage(EvalueActivity.this, mGames.get(position).getGameId());
            }
        });
        content.addView(listView);
        // It is added after the list in the same FrameLayout, so it is drawn over the list while
        // visible.
        mEmptyView = new NormalEmptyView(this, null);
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        content.addView(mEmptyView);
        // Height 0 with weight 1 lets the frame take all the height left under the title.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mOperation != null) {
            // Clearing the receiver keeps a request still running from calling receiveResult on a
            // destroyed activity.
            mOperation.setResultReceiver(null);
        }
    }

    private void load() {
        mEmptyView.setEmptyType(NormalEmptyView.TYPE_FIRST_LOADING);
        // It is made visible again because an earlier success had hidden it.
        mEmptyView.setVisibility(View.VISIBLE);
        mOperation = new ServerWrapper(this).getTopGameList(this, mTaskMark);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void receiveResult(ATaskMark taskMark, Object result, Response response, Exception exception) {
        // A failed or null answer leaves mGames untouched, so rows from an earlier success stay on
        // screen.
        if (taskMark.getTaskStatus() == ATaskMark.STATUS_OK && result != null) {
            mGames.clear();
            mGames.addAll((ArrayList<MobileGameModel>) result);
            mAdapter.notifyDataSetChanged();
        }
        // Example: a first load that fails leaves mGames empty with a failed status, giving
        // TYPE_FAIL, and a tap retries. A success with an empty list gives TYPE_EMPTY. Any rows,
        // old or new, hide the view.
        if (mGames.isEmpty()) {
            mEmptyView.setEmptyType(taskMark.getTaskStatus() == ATaskMark.STATUS_OK ? NormalEmptyView.TYPE_EMPTY
                    : NormalEmptyView.TYPE_FAIL);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private class GameAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mGames.size();
        }

        @Override
        public Object getItem(int position) {
            return mGames.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated and its holder injected only when nothing is recycled. A
            // recycled view keeps its holder in the tag and is bound again, with a label from its
            // 1-based place: position 0 gets "游戏/评测/1".
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(EvalueActivity.this).inflate(R.layout.home_download_item, parent, false);
                GameItemHolder holder = new GameItemHolder();
                ViewUtils.inject(holder, view);
                view.setTag(holder);
            }
            ((GameItemHolder) view.getTag()).bind(mGames.get(position), "游戏/评测/" + (position + 1),
                    SubscriptionButton.LIST_SUBSCRIPTION);
            return view;
        }
    }
}
