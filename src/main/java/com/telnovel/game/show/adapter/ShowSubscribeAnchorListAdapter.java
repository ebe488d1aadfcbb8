/*
 * The adapter shows the list given to its constructor without copying it, so the owner changes
 * that list and calls notifyDataSetChanged. Edit mode is a flag read in getView; entering or
 * leaving it redraws every row to show or hide the cancel buttons. A cancel tap only calls the
 * listener with the bean and its position, and removing the item is left to that listener.
 */
package com.telnovel.game.show.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telnovel.game.cucc.R;
import com.telnovel.game.view.ImageLoadView;
import com.zenlanor.mobileshow.bean.ShowMySubBean;

import java.util.ArrayList;

/**
 * The followed anchors: head photo, name and whether on air. In edit mode each row offers a
 * cancel button, which asks the listener (the list confirms before cancelling).
 */
public class ShowSubscribeAnchorListAdapter extends BaseAdapter {

    public interface OnWantCancelSubscribeListener {
        void onWantCancelSubscribe(ShowMySubBean bean, int position);
    }

    private final Context mContext;
    private final ArrayList<ShowMySubBean> mList;
    private boolean mEditMode;
    private OnWantCancelSubscribeListener mListener;

    public ShowSubscribeAnchorListAdapter(Context context, ArrayList<ShowMySubBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnWantCancelSubscribeListener(OnWantCancelSubscribeListener listener) {
        this.mListener = listener;
    }

    public void enterEditMode() {
        mEditMode = true;
        notifyDataSetChanged();
    }

    public void exitEditMode() {
        mEditMode = false;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when an item is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and reused through the ViewHolder kept in the tag. Every view
        // below is set on each call, so a reused row shows nothing of its last anchor.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_lv_show_subscrib_anchor, null);
            holder = new ViewHolder();
            holder.ivHead = (ImageLoadView) convertView.findViewById(R.id.iv_anchor_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_anchor_name);
            holder.tvLiving = (TextView) convertView.findViewById(R.id.tv_anchor_living);
            holder.btCancel = (Button) convertView.findViewById(R.id.bt_anchor_cancel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ShowMySubBean bean = mList.get(position);
        holder.ivHead.setDefBitmapResID(R.drawable.icon_show_anchor_head_photo_default);
        holder.ivHead.loadImage(bean.headPicUrl);
        // A null name shows as empty rather than leaving the reused row's old name.
        holder.tvName.setText(bean.nickName == null ? "" : bean.nickName);
        holder.tvLiving.setVisibility(bean.isLive ? View.VISIBLE : View.GONE);
        holder.btCancel.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        // A new listener on each call captures this call's bean and position, so a reused row
        // reports the anchor it now shows.
        holder.btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a tap does nothing.
                if (mListener != null) {
                    mListener.onWantCancelSubscribe(bean, position);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageLoadView ivHead;
        TextView tvName;
        TextView tvLiving;
        Button btCancel;
    }
}
