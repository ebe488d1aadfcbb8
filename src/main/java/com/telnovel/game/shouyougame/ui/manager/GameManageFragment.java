/*
 * Shows the games in the app cache manager's installed list, one row per game, with buttons to
 * launch or uninstall each one. The adapter does not keep a copy of that list. It reads it again
 * from the shared CyouSYFramework on every getCount and getItem call, so the rows follow whatever
 * the cache holds when the list redraws, and onFragmentResume forces that redraw. Each row's
 * buttons carry their AppModel as the view tag. The injected click handlers read that tag back to
 * launch the package, or to open a confirm dialog that uninstalls it.
 */
package com.telnovel.game.shouyougame.ui.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.config.CyouSYFramework;
import com.telnovel.game.shouyougame.config.SYLoadviewHelper;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.DialogUtil;
import com.telnovel.game.view.CornerRectangleImageView;

import java.util.List;

/**
 * The lint check on fragments with a non-default constructor is suppressed because the only
 * constructor here takes a Context.
 */
@SuppressLint("ValidFragment")
public class GameManageFragment extends AListViewFragment {
    /**
     * Shared framework, taken from the application object; it owns the app cache manager that the
     * adapter reads for every row.
     */
    private CyouSYFramework framework;
    /**
     * Created once in the constructor; every createItemAdapter call returns this same instance.
     */
    private GameAdapter mAdapter;

    public GameManageFragment(Context context) {
        super(context);
        // The application must be an SYFrameworkApplication whose framework is a CyouSYFramework,
        // otherwise one of the two casts throws ClassCastException during construction.
        framework = (CyouSYFramework) ((SYFrameworkApplication) context.getApplicationContext()).getSYFramework();
        mAdapter = new GameAdapter();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Rebinds the rows so that games installed or removed while the fragment was hidden
        // appear, because the adapter rereads the installed list on each count.
        this.notifyDataSetChanged();
    }

    @Override
    protected ListView createListView(Context context) {
        return new ListView(context);
    }

    @Override
    protected void setListViewParameter(ListView listView) {
        super.setListViewParameter(listView);
        // 设置分割线
        listView.setDivider(getResources().getDrawable(R.drawable.gift_list_divider));
        // ARGB value: a fully opaque light gray behind the rows.
        listView.setBackgroundColor(0xfff5f5f5);
    }

    @Override
    protected BaseAdapter createItemAdapter() {
        return this.mAdapter;
    }

    @Override
    protected LoadViewHelper createLoadViewHelper(Context context, LinearLayout containerLayout, View contentView) {
        SYLoadviewHelper loadviewHelper = new SYLoadviewHelper(context, containerLayout, contentView);
        // Text the load helper shows when the list has no rows.
        loadviewHelper.setEmptyTextRes(R.string.download_no_game);
        return loadviewHelper;
    }

    @Override
    protected void handleLoadNewData(ATaskMark taskMark) {

    }

    @Override
    protected String getToastInfo(int toastType) {
        // Toast types not matched below fall through to the default case and return this empty
        // string.
        String info = "";
        switch (toastType) {

            case TOAST_LOAD_END:
                info = "加载失败";
                break;
            case TOAST_SERVER_ERROR:
                info = "我们的服务器坏了,让它歇会，稍候再试吧~";
                break;
            case TOAST_NO_NET:
                info = "哎呀,手机好像是没连上网~";
                break;
            case TOAST_NOT_FOUND:
                info = "你想看的东西暂时不知道被我们的攻城狮放哪里去了 %>_<%";
                break;

            case TOAST_REFRESH_FAIL:
                info = "更新失败";
                break;
            case TOAST_LOAD_FAIL:
                info = "更新成功";
                break;
            default:
                break;
        }
        return info;
    }

    @Override
    protected void handleReceiveResult(ATaskMark taskMark, Object result, Exception exception) {

    }

    /**
     * ***************************************************************************
     *
     * @类名 GameAdapter
     * @描述 游戏管理适配器
     * ****************************************************************************
     */
    private class GameAdapter extends AAdapterFragment.ABaseAdapter {

        @Override
        public int getCount() {
            List<AppModel> list = framework.getAppCacheManager().getInstalledList();
            // A null list counts as zero rows, so no positions are requested from getItem in that
            // case.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            // There is no null check here because the list view asks only for positions below
            // getCount. The list is fetched again on each call, so the position must be valid
            // against the cache's current contents.
            return framework.getAppCacheManager().getInstalledList().get(position);
        }

        @Override
        protected int getContainerLayoutRes() {
            return R.layout.manage_game_item;
        }

        @Override
        protected Object getViewHolder() {
            return new ItemHolder();
        }

        @Override
        protected void setData(int position, Object viewHolder, Object data) {
            ItemHolder itemHolder = (ItemHolder) viewHolder;
            final AppModel model = (AppModel) data;
            // A missing version and a zero size both display as blank text; a nonzero size is
            // passed to ToolUtil.parseLongToKbOrMb for display.
            String version = TextUtils.isEmpty(model.getLocalVersion()) ? "" : model.getLocalVersion();
            String size = model.getSize() == 0L ? "" : ToolUtil.parseLongToKbOrMb(model.getSize(), 1);
            itemHolder.gameName.setText(model.getGameName());
            itemHolder.gameVersion.setText(version);
            itemHolder.gameSize.setText(size);
            // Both buttons keep this row's model as their tag, so the click handlers act on the
            // game currently bound to the row even after the row view is reused for another
            // position.
            itemHolder.openBtn.setTag(model);
            itemHolder.uninstallBtn.setTag(model);
            // The default bitmap is set on every bind, ahead of loadImage, since the same icon
            // view is reused across rows.
            itemHolder.gameIcon.setDefBitmapResID(R.drawable.def_gray_small);
            itemHolder.gameIcon.loadImage(model.getPic());
        }

        // 创建点击卸载按钮 显示的对话框
        private void showDialog(final AppModel model) {
            // Inserts the game name at %1$s, so a game named X gives the prompt 是否卸载X?.
            String msg = String.format("是否卸载%1$s?", model.getGameName());


            DialogUtil.createCommonDialog(getActivity(), new DialogUtil.CustomDialogCallBack() {
                @Override
                public void OkClick() {
                    // Uninstall is requested only after the user presses the confirm button; a
                    // false result from uninstallApk is reported as the game not existing.
                    if (!ToolUtil.uninstallApk(context, model.getPackageName())) {
                        ToolUtil.toast(getActivity(), "该游戏不存在");
                    }
                }

                // Cancel takes no action here.
                @Override
                public void CancelClick() {

                }
            }, "注意", msg, "确定", "取消").show();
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

            @ViewInject(R.id.manager_button_open)
            Button openBtn;
            @ViewInject(R.id.manager_button_uninstall)
            Button uninstallBtn;

            @OnClick(R.id.manager_button_open)
            public void onOpenClick(View v) {
                BIStatistics.setEvent("我的相关-游戏管理启动", null);
                AppModel model = (AppModel) v.getTag();
                // The model comes from the tag set in setData; a false result from lanuchApk is
                // shown as the game not existing.
                if (!ToolUtil.lanuchApk(context, model.getPackageName())) {
                    ToolUtil.toast(getActivity(), "该游戏不存在");
                }
            }

            @OnClick(R.id.manager_button_uninstall)
            public void onUninstallClick(View v) {
                BIStatistics.setEvent("我的相关-游戏管理删除", null);
                AppModel model = (AppModel) v.getTag();
                showDialog(model);
                // This refresh runs right after the dialog is shown, before the user answers. A
                // removed game leaves the list only once the installed list no longer holds it and
                // the rows are redrawn, for example by onFragmentResume.
                notifyDataSetChanged();
            }
        }
    }

}
