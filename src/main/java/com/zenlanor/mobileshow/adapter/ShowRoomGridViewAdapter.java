/*
 * Shows live-show rooms two per row: getView maps row n to list entries 2n and 2n+1 and hands them
 * to a ViewHolder that binds the cover, nickname, online count, live flag, tag name and a colored
 * oval dot for each half. The holder keeps both beans and the left room's index, so its own click
 * handler can pass the tapped room to the OnItemClickListener. When a context name is set, the
 * handler also sends a ShowBIHelper event carrying the room's list index. The room list is held by
 * reference, as passed to the constructor.
 */
package com.zenlanor.mobileshow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.view.ImageLoadView;
import com.zenlanor.mobileshow.R;
import com.zenlanor.mobileshow.bean.ShowRoomBean;
import com.zenlanor.mobileshow.util.ShowBIHelper;

import java.util.ArrayList;
import java.util.Locale;

public class ShowRoomGridViewAdapter extends BaseAdapter
{
    private Context mContext;
    private String mColor;
    private ArrayList<ShowRoomBean> mList;

    public ShowRoomGridViewAdapter(Context context, ArrayList<ShowRoomBean> list)
    {
        this.mContext = context;
        this.mList = list;
    }

    public ShowRoomGridViewAdapter(Context context, ArrayList<ShowRoomBean> list, String color)
    {
        this.mContext = context;
        this.mList = list;
        this.mColor = color;
    }

    /**
     * Event name for click events sent through ShowBIHelper; when null or empty, no event is sent.
     */
    private String mContextName;
    public void setContextName(String name)
    {
        this.mContextName = name;
    }

    /**
     * 条目点击事件
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Rounds half a room up: 5 rooms give 2.5 + 0.5 = 3.0, so 3 rows; 4 rooms give 2.5, truncated
     * to 2; an empty list gives 0.
     */
    @Override
    public int getCount()
    {
        // two rooms per row
        return (int)(mList.size() * 1.0f / 2 + 0.5);
    }

    @Override
    public Object getItem(int position)
    {
        // A row holds two rooms, so no single item stands for a position and null is returned.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.mshow_item_lv_show_room, null);            
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
	    // For example, with 5 rooms row 2 gives pos 4, and since 5 is not below 5 the right half
	    // gets null.
	    int pos = position * 2;
        viewHolder.fillData(mList.get(pos), pos + 1 < mList.size() ? mList.get(pos + 1) : null, pos);

        return convertView;
    }

    private final class ViewHolder implements View.OnClickListener
    {
        public ImageLoadView ivPic1;
        public ImageLoadView ivPic2;
        public TextView tvNickName1;
        public TextView tvNickName2;
        public TextView tvUserCount1;
        public TextView tvUserCount2;
        public View vLeftView;
        public View vRightView;
        private View vFlagLiving1;
        private View vFlagLiving2;
        private final ImageView ivHP1;
        private final ImageView ivHP2;
        public TextView tagName1;
        public TextView tagName2;

        /**
         * These are the beans bound last; onClick reads them, so a recycled holder reports the
         * rooms it now shows.
         */
        private ShowRoomBean mBean1;
        private ShowRoomBean mBean2;
        /**
         * List index of the left room; the right room's index is position + 1.
         */
        private int position;

        public ViewHolder(View itemView)
        {
            ivPic1 = (ImageLoadView) itemView.findViewById(R.id.iv_item_cover1);
            ivPic2 = (ImageLoadView) itemView.findViewById(R.id.iv_item_cover2);
            tvNickName1 = (TextView)itemView.findViewById(R.id.tv_item_anchor_name1);
            tvNickName2 = (TextView)itemView.findViewById(R.id.tv_item_anchor_name2);
            tvUserCount1 = (TextView)itemView.findViewById(R.id.tv_item_show_online_count1);
            tvUserCount2 = (TextView)itemView.findViewById(R.id.tv_item_show_online_count2);
            vLeftView = itemView.findViewById(R.id.v_item_show_room_left);
            vRightView = itemView.findViewById(R.id.v_item_show_room_right);
            vFlagLiving1 = itemView.findViewById(R.id.v_item_show_flag_living1);
            vFlagLiving2 = itemView.findViewById(R.id.v_item_show_flag_living2);
            ivHP1 = (ImageView) itemView.findViewById(R.id.iv_item_hp1);
            ivHP2 = (ImageView) itemView.findViewById(R.id.iv_item_hp2);
            tagName1 = (TextView) itemView.findViewById(R.id.tv_item_anchor_type1);
            tagName2 = (TextView) itemView.findViewById(R.id.tv_item_anchor_type2);
        }

        public void fillData(ShowRoomBean bean1, ShowRoomBean bean2, int pos)
        {
            this.position = pos;
            this.mBean1 = bean1;
            this.mBean2 = bean2;

            ivPic1.setDefBitmapResID(R.drawable.mshow_def_gray_normal);
            ivPic1.loadImage(bean1.picUrl);

            ShapeDrawable myShapeDrawable = new ShapeDrawable(new OvalShape());
            String color = bean1.tagColor;
            // tagColor is expected as hex digits without '#'. A missing value falls back to a
            // fixed string so Color.parseColor is never handed a bare "#", which it rejects with
            // an IllegalArgumentException. For example, "FF0000" becomes "#FF0000".
            if (color == null || "".equals(color)) {
                color = "00000000";
            }
            int parsedColor = Color.parseColor("#" + color);
            myShapeDrawable.getPaint().setColor(parsedColor);
            ivHP1.setBackgroundDrawable(myShapeDrawable);
            tvNickName1.setText(bean1.nickName ==null? "":bean1.nickName);
            tvUserCount1.setText(adjustUserCountDisplay(bean1.userCount));
            vLeftView.setOnClickListener(this);

            vFlagLiving1.setVisibility(bean1.isLiving ? View.VISIBLE : View.GONE);
            tagName1.setText(bean1.tagName ==null ? "":bean1.tagName);

            // With an odd room count the last row has no right room. INVISIBLE rather than GONE
            // keeps the right half's space in the layout, and since mBean2 is now null, a tap on
            // that half reports nothing.
            if (bean2 == null)
            {
                vRightView.setVisibility(View.INVISIBLE);
                tvNickName2.setVisibility(View.INVISIBLE);
            }
            else
            {
                vRightView.setVisibility(View.VISIBLE);
                tvNickName2.setVisibility(View.VISIBLE);
                ivPic2.setDefBitmapResID(R.drawable.mshow_def_gray_normal);
                ivPic2.loadImage(bean2.picUrl);

                ShapeDrawable myShapeDrawable1 = new ShapeDrawable(new OvalShape());
                String color1 = bean2.tagColor;
                if (color1 == null || "".equals(color1)) {
                    color1 = "00000000";
                }
                int parsedColor1 = Color.parseColor("#" + color1);
                myShapeDrawable1.getPaint().setColor(parsedColor1);
                ivHP2.setBackgroundDrawable(myShapeDrawable1);
                tvNickName2.setText(bean2.nickName);
                tvUserCount2.setText(adjustUserCountDisplay(bean2.userCount));
                vRightView.setOnClickListener(this);

                vFlagLiving2.setVisibility(bean2.isLiving ? View.VISIBLE : View.GONE);
                tagName2.setText(bean2.tagName ==null ? "":bean2.tagName);
            }
        }

        /**
         * Counts of 10000 and up are shown in units of 10000 with one decimal and the 万 suffix:
         * 12345 gives "1.2万", while 9999 stays "9999". Locale.CHINA fixes '.' as the decimal mark.
         */
        private String adjustUserCountDisplay(long count)
        {
            if (count >= 10000)
            {
                return String.format(Locale.CHINA, "%.1f", count / 10000.0) + "万";
            }
            return "" + count;
        }

        @Override
        public void onClick(View v)
        {
            // Identity checks against the two halves decide which bean is reported; the event is
            // sent only after a listener has been called, never without one.
            if (vLeftView == v)
            {
                if (mBean1 != null && mOnItemClickListener != null)
                {
                    mOnItemClickListener.onItemClick(mBean1);
                    // Events go out only for list indices 0 to 9, the first ten rooms; the
                    // right-hand check below uses position < 9 for the same cut-off on position +
                    // 1.
                    if (!TextUtils.isEmpty(mContextName) && position < 10){
                        ShowBIHelper.beginSetEvent(mContextName).addParam("具体位置", position+"").end();
                    }
                }
            }
            else if (vRightView == v)
            {
                if (mBean2 != null && mOnItemClickListener != null)
                {
                    mOnItemClickListener.onItemClick(mBean2);
                    if (!TextUtils.isEmpty(mContextName) && position < 9) {
                        ShowBIHelper.beginSetEvent(mContextName).addParam("具体位置", (position + 1)+"").end();
                    }
                }
            }
        }

    }

    /**
     * 条目点击监听事件
     */
    public interface OnItemClickListener
    {
        void onItemClick(ShowRoomBean bean);
    }
}
