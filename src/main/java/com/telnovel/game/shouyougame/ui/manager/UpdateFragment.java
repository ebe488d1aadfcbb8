/*
 * Lists installed games that have updates, using AListViewFragment. UpdateAdapter reads the update
 * list from the framework's app cache on every call, so the fragment keeps no rows of its own. A
 * new-data load asks AppManager to reload the app list; its callback marks the task OK and
 * refreshes the adapter, and each resume refreshes it as well. Each row hands its AppModel to a
 * ManagerDownloadButton and tags the ignore button with it, so the click can give the model back
 * to the framework.
 */
package com.telnovel.game.shouyougame.ui.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.fz.syframework.SYFrameworkApplication;
import com.zenlanor.fz.syframework.task.ATaskMark;
import com.zenlanor.fz.syframework.ui.AAdapterFragment;
import com.zenlanor.fz.syframework.ui.AListViewFragment;
import com.zenlanor.fz.syframework.ui.view.LoadViewHelper;
import com.zenlanor.fz.syframework.ui.view.utils.annotation.ViewInject;
import com.zenlanor.fz.syframework.ui.view.utils.annotation.event.OnClick;
import com.zenlanor.fz.syframework.utils.ToolUtil;
import com.telnovel.game.cucc.R;
import com.telnovel.game.shouyougame.app.AppManager;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.config.CyouSYFramework;
import com.telnovel.game.shouyougame.config.SYLoadviewHelper;
import com.telnovel.game.shouyougame.view.ManagerDownloadButton;
import com.telnovel.game.view.CornerRectangleImageView;

import java.util.List;

/**
 * 游戏更新: the installed games that have a newer version, from the framework's app list. A row's
 * button downloads the update; "忽略" leaves the game out of the updates.
 */
@SuppressLint("ValidFragment")
public class UpdateFragment extends AListViewFragment {

    /**
     * Taken from the application in the constructor; the application must be an
     * SYFrameworkApplication whose framework is a CyouSYFramework, or the casts throw
     * ClassCastException.
     */
    private final CyouSYFramework mFramework;

    public UpdateFragment(Context context) {
        super(context);
        mFramework = (CyouSYFramework) ((SYFrameworkApplication) context.getApplicationContext()).getSYFramework();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The adapter is refreshed on every resume, since the cached update list may have changed
        // while the fragment was away.
        notifyDataSetChanged();
    }

    @Override
    protected BaseAdapter createItemAdapter() {
        return new UpdateAdapter();
    }

    @Override
    protected LoadViewHelper createLoadViewHelper(Context context, LinearLayout baseLayout, View contentView) {
        SYLoadviewHelper helper = new SYLoadviewHelper(context, baseLayout, contentView, this);
        // This text is shown when the update list is empty.
        helper.setEmptyTextRes(R.string.download_no_update);
        return helper;
    }

    /** Asks the server again which installed games have updates. */
    @Override
    protected void handleLoadNewData(final ATaskMark taskMark) {
        // No result is handed back; the mark becomes OK only once the callback reports the cache
        // reloaded, and only then are the rows refreshed.
        new AppManager(context).reloadAppList(new AppManager.AppManageCallback() {
            @Override
            public void onAppListRefresh() {
                taskMark.setTaskStatus(ATaskMark.STATUS_OK);
                notifyDataSetChanged();
            }
        });
    }

    /** The updates are read from the framework's app list, so a result holds nothing to keep. */
    @Override
    protected void handleReceiveResult(ATaskMark taskMark, Object result, Exception exception) {
    }

    private class UpdateAdapter extends AAdapterFragment.ABaseAdapter {

        /**
         * Fetched on every call, so the count and the items always come from the list the cache
         * holds at that moment.
         */
        private List<AppModel> list() {
            return mFramework.getAppCacheManager().getUpdateList();
        }

        @Override
        public int getCount() {
            return list().size();
        }

        @Override
        public Object getItem(int position) {
            return list().get(position);
        }

        @Override
        protected int getContainerLayoutRes() {
            return R.layout.manage_update_item;
        }

        @Override
        protected Object getViewHolder() {
            return new ItemHolder();
        }

        @Override
        protected void setData(int position, Object viewHolder, Object data) {
            ItemHolder holder = (ItemHolder) viewHolder;
            AppModel model = (AppModel) data;
            // Null or empty versions become "": local "1.0" with no latest version shows "1.0 → ".
            String local = TextUtils.isEmpty(model.getLocalVersion()) ? "" : model.getLocalVersion();
            String latest = TextUtils.isEmpty(model.getVersion()) ? "" : model.getVersion();
            holder.gameName.setText(model.getGameName());
            holder.gameVersion.setText(local + " → " + latest);
            // A size of 0 leaves the size blank instead of showing zero.
            holder.gameSize.setText(model.getSize() == 0L ? "" : ToolUtil.parseLongToKbOrMb(model.getSize(), 1));
            // Set on every bind, before loadImage, because holders are reused across rows.
            holder.gameIcon.setDefBitmapResID(R.drawable.def_gray_small);
            holder.gameIcon.loadImage(model.getPic());
            holder.updateBtn.setDownloadModel(model);
            // The tag is rewritten on every bind, so a reused ignore button always carries the
            // model of the row it now shows.
            holder.ignoreBtn.setTag(model);
        }

        private class ItemHolder {

            @ViewInject(R.id.game_icon)
            CornerRectangleImageView gameIcon;

            @ViewInject(R.id.game_name)
            TextView gameName;

            @ViewInject(R.id.game_version)
            TextView gameVersion;

            @ViewInject(R.id.game_size)
            TextView gameSize;

            @ViewInject(R.id.manager_button_downloading)
            ManagerDownloadButton updateBtn;

            @ViewInject(R.id.manager_button_ignore)
            Button ignoreBtn;

            @OnClick(R.id.manager_button_ignore)
            public void onIgnoreClick(View v) {
                mFramework.handleIgnoreDownload((AppModel) v.getTag());
            }
        }
    }
}
