/*
 * Records are reloaded on each resume from HistoryVideoProvider or FavoriteHistoryVideoProvider
 * and deleted through HistoryProvider or FavoriteProvider, as mCollection picks. In edit mode each
 * tap flips an item's selected flag, and selectCount follows these flips. The delete and clear
 * buttons open a GeneralDialog whose sureButton callback reads the static clearState to choose
 * between clearing all records and deleting the marked ones. Outside edit mode a tap looks the
 * video up by id and opens it in VideoPlayActivity.
 */
package com.telnovel.game;

import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.statistics.CYAgent;
import com.telnovel.game.adapt.PlayRecordAdapter;
import com.telnovel.game.adapt.viewbinder.VideoBinder;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.Video;
import com.telnovel.game.cucc.R;
import com.telnovel.game.db.FavoriteHistoryVideoProvider;
import com.telnovel.game.db.FavoriteProvider;
import com.telnovel.game.db.HistoryProvider;
import com.telnovel.game.db.HistoryVideoProvider;
import com.telnovel.game.db.VideoProvider;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.view.GeneralDialog;
import com.telnovel.game.view.NormalEmptyView;

import java.util.ArrayList;

/**
 * Grid of watched videos, or of the favourite videos (extra "SETTING_CATEGORY_ACTIVITY"), newest
 * first, with an edit mode that deletes the marked records or clears them all.
 */
public class PlayRecordActivity extends ScrollBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, GeneralDialog.GeneralDialogCallBack {
    private GridView gridView;
    private NormalEmptyView normal_EmptyView;
    private Button editButton;
    /**
     * Static, so shared by every instance; the clear button sets it true and the delete button
     * false just before the dialog opens, and sureButton reads it.
     */
    public static boolean clearState;
    private LinearLayout editLayout;
    private Button edit_delete;
    private String mTitleStr;
    /** The favourites ("SETTING_CATEGORY_MYCOLLECTION") rather than the play records. */
    private boolean mCollection;

    /**
     * The list the adapter shows; queryPlayrecordDataFromDB appends to this same object and
     * returns it.
     */
    private ArrayList<Video> videosList;
    private PlayRecordAdapter adapter;
    /**
     * Count of items whose selected flag is set; reset to 0 whenever edit mode toggles or a delete
     * finishes.
     */
    private int selectCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        initViews();
        initData();
    }

    /**
     * Sets the layout before initViews looks up its views.
     */
    void setContentView() {
        setContentView(R.layout.play_record_collection_layout);
    }

    void initViews() {
        normal_EmptyView = (NormalEmptyView) findViewById(R.id.normal_EmptyView);
        gridView = (GridView) findViewById(R.id.gridview);
        editButton = (Button) findViewById(R.id.right_button);
        editButton.setBackgroundResource(R.drawable.delete_edit_button_selector);
        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        edit_delete = (Button) findViewById(R.id.edit_delete);
        // A missing or different extra leaves mCollection false, so the play records are shown.
        mCollection = "SETTING_CATEGORY_MYCOLLECTION".equals(getIntent().getStringExtra("SETTING_CATEGORY_ACTIVITY"));
        mTitleStr = mCollection ? "我的收藏" : "播放记录";
        ((TextView) findViewById(R.id.title)).setText(mTitleStr);
        normal_EmptyView.setEmptyRes(mCollection ? R.string.noCollection : R.string.noPlayRecord);
        normal_EmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
    }

    void initData() {
        videosList = new ArrayList<Video>();
        adapter = new PlayRecordAdapter(this, videosList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CYAgent.onResume(this);
        // Cleared first because the query appends to this same list; without this step each resume
        // would add the records again. The grid and the empty view then swap by count.
        videosList.clear();
        videosList = queryPlayrecordDataFromDB();
        if (videosList.size() > 0) {
            normal_EmptyView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } else {
            normal_EmptyView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
        adapter.setData(videosList);
        adapter.notifyDataSetChanged();
        // Page reporting is keyed by the title, so it is skipped when no title is set.
        if (!TextUtils.isEmpty(mTitleStr)) {
            EventReporter2.onPageStart(this, mTitleStr, null);
        }
    }

    private ArrayList<Video> queryPlayrecordDataFromDB() {
        // Most recent first: last played, or (favourites) last added.
        String order = (mCollection ? "favoriteTime" : "playedTime") + " desc";
        Cursor cursor = getContentResolver().query(mCollection ? FavoriteHistoryVideoProvider.CONTENT_URI : HistoryVideoProvider.CONTENT_URI, null, null, null, order);
        cursor.moveToFirst();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Video videoBean = Video.createFromCursor(cursor);
                // Besides the fields createFromCursor reads, the playedTime and playedPosition
                // columns are copied into the bean through setTotalTime and setHaveTime.
                videoBean.setTotalTime(cursor.getLong(cursor.getColumnIndex("playedTime")));
                videoBean.setHaveTime(cursor.getLong(cursor.getColumnIndex("playedPosition")));
                if (videoBean != null)
                    videosList.add(videoBean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return videosList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.goBack:
            finish();
            break;
        case R.id.right_button:
            // Edit mode can be entered only when there are records; otherwise a toast names the
            // record kind.
            if (videosList.size() > 0) {
                toggleEditState();
            } else {
                ToastUtil.showMessageText(this, "亲，您还没有" + recordName() + "哦~");
            }
            break;
        case R.id.edit_clear:
            // clearState is set before the dialog opens, because sureButton has no other way to
            // tell which button opened it.
            clearState = true;
            if (videosList.size() > 0) {
                GeneralDialog deleteDialog = new GeneralDialog(this,R.style.Transparent_Dialog,this);
                deleteDialog.setShowText("是否清空" + recordName() + "？");
                deleteDialog.show();
            } else {
                ToastUtil.showMessageText(this, "暂无数据");
            }
            break;
        case R.id.edit_delete:
            clearState = false;
            // The delete dialog opens only when at least one item is marked.
            if (selectCount > 0) {
                GeneralDialog deleteDialog = new GeneralDialog(this,R.style.Transparent_Dialog,this);
                deleteDialog.setShowText("是否删除所选" + recordName() + "？");
                deleteDialog.show();
            }
            break;
        default:
            break;
        }
    }

    //清空播放记录或者删除所选则执行此处
    @Override
    public void sureButton() {
        if (clearState) {
            videosList.clear();
            // A null selection deletes every row of the record table; for play records the played
            // ids kept by VideoBinder are cleared too.
            getContentResolver().delete(recordUri(), null, null);
            normal_EmptyView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            if (!mCollection)
                VideoBinder.clearPlayedId(PlayRecordActivity.this);
            // toggleEditState flips edit mode and zeroes selectCount.
            toggleEditState();
        } else {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            // Deletes are gathered into one batch while a shallow copy is pruned: each marked item
            // adds a delete on video_id = its id and is removed from the copy. Example: marking 2
            // of 5 records gives two operations and a copy of 3.
            ArrayList<Video> remaining = (ArrayList<Video>) videosList.clone();
            for (int i = 0; i < videosList.size(); i++) {
                Video bean = videosList.get(i);
                if (bean.isSelectedState()) {
                    ops.add(ContentProviderOperation.newDelete(recordUri())
                            .withSelection("video_id" + " = " + bean.getId(), null).build());
                    if (!mCollection)
                        VideoBinder.rmPlayedId(PlayRecordActivity.this, bean.getId());
                    remaining.remove(videosList.get(i));
                }
            }
            try {
                // The batch goes to the authority that matches recordUri; failures are only
                // printed, and the list below is updated either way.
                getContentResolver().applyBatch(mCollection ? FavoriteProvider.AUTHORITY : HistoryProvider.AUTHORITY, ops);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }

            // Resets the delete button to disabled with its plain label and zero selection for the
            // items that remain.
            edit_delete.setEnabled(false);
            selectCount = 0;
            edit_delete.setText("删除");
            videosList.clear();
            videosList = remaining;
            adapter.setData(videosList);

            // When nothing is left, the empty view appears and edit mode is left.
            if (videosList.size() == 0) {
                normal_EmptyView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                toggleEditState();
            }
        }
        // One redraw covers both branches.
        adapter.notifyDataSetChanged();
    }
    
    
    private String recordName() {
        return mCollection ? "收藏" : "播放记录";
    }

    /** The table the shown records are deleted from. */
    private Uri recordUri() {
        return mCollection ? FavoriteProvider.CONTENT_URI : HistoryProvider.CONTENT_URI;
    }

    private void toggleEditState() {
        // Leaving edit mode clears every item's selected flag, so the next edit session starts
        // with nothing marked; entering it resets the delete button to disabled.
        if (adapter.isEditState()) {
            editButton.setBackgroundResource(R.drawable.delete_edit_button_selector);
            editLayout.setVisibility(View.GONE);
            for (int i = 0; i < videosList.size(); i++) {
                Video bean = videosList.get(i);
                bean.setSelectedState(false);
            }
            adapter.setEditState(false);
            adapter.notifyDataSetChanged();
        } else {
            editButton.setBackgroundResource(R.drawable.cancle_edit_button_selector);
            editLayout.setVisibility(View.VISIBLE);
            edit_delete.setText("删除");
            edit_delete.setEnabled(false);
            adapter.notifyDataSetChanged();
            adapter.setEditState(true);
        }
        selectCount = 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == gridView) {
            Video bean = videosList.get(position);
            if (adapter.isEditState()) {
                // Example: with 2 items marked, tapping a third gives selectCount 3 and a label
                // ending in "(3)"; tapping a marked item lowers the count, and at 0 the button
                // stays disabled with the plain label.
                if (bean.isSelectedState()) {
                    bean.setSelectedState(false);
                    selectCount--;
                } else {
                    bean.setSelectedState(true);
                    selectCount++;
                }
                adapter.notifyDataSetChanged();
                edit_delete.setText("删除");
                edit_delete.setEnabled(false);
                if (selectCount > 0) {
                    edit_delete.append("(" + selectCount + ")");
                    edit_delete.setEnabled(true);
                }
            } else {
                BIStatistics.setEvent("播放记录", null);
                Intent intent = new Intent(this, VideoPlayActivity.class);
                // 按照id查询出这条数据
                String where = "vid" + " = " + bean.getId();
                Cursor cursor = getContentResolver().query(VideoProvider.CONTENT_URI, null, where, null, null);
                Video video = null;
                if(cursor.moveToFirst()){
                    video = Video.createFromCursor(cursor);
                }
                cursor.close();
                if (video != null) {
                    intent.putExtra("extra_video", video);
                    // A Channel with a fixed name goes to the player as the parent channel.
                    Channel parentChannel = new Channel();
                    parentChannel.setName("用户历史记录");
                    intent.putExtra("extra_parent_channel", parentChannel);
                    startActivity(intent);
                } else {
                    ToastUtil.showMessageText(this, "这条播放记录暂时无法读取");
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the CYAgent.onResume call in onResume.
        CYAgent.onPause(this);
    }

}
