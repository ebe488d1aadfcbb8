/*
 * Backs a gift-picker list in which each row shows one ShowGiftBean's icon, name and price.
 * Tapping a row makes that gift the only selected one in this adapter's list. The choice is
 * written to static fields of ShowGiftPopupWindow and ShowRoomActivity along with this adapter's
 * page number, then the optional listener is notified and every row redraws from its bean's
 * selected flag. Beans with an empty gift id render as blank rows that ignore taps.
 */
package com.zenlanor.mobileshow.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnovel.game.view.ImageLoadView;
import com.zenlanor.mobileshow.R;
import com.zenlanor.mobileshow.act.ShowRoomActivity;
import com.zenlanor.mobileshow.bean.ShowGiftBean;
import com.zenlanor.mobileshow.view.ShowGiftPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class ShowGiftAdapter extends BaseAdapter {
	List<ShowGiftBean> list = new ArrayList<ShowGiftBean>();
	Activity           context;

	public ShowGiftAdapter(Activity context)
	{
		super();
		this.context = context;
	}

	public List<ShowGiftBean> getList()
	{
		return list;
	}

	public void setList(List<ShowGiftBean> list)
	{
		this.list = list;
	}

	private onItemSelectListener mOnItemSelectListener;
	public void setOnItemSelectListener(onItemSelectListener listener)
	{
		this.mOnItemSelectListener = listener;
	}

	/**
	 * Page index of this adapter's gifts, copied into ShowRoomActivity.mGiftSelectedPageNum when a
	 * gift here is tapped; it stays 0 unless setPageNum is called.
	 */
	private int pageNum = 0;
	public void setPageNum(int num)
	{
		this.pageNum = num;
	}
	
	public int getCount()
	{
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position)
	{
		return list.get(position);
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		final ShowGiftBean bean = list.get(position);
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.mshow_item_gift, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageLoadView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.giftItemLayout = (LinearLayout) convertView.findViewById(R.id.gift_item_layout);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Only beans with a gift id get content and a click handler; the else branch blanks the
		// row instead.
		if (!TextUtils.isEmpty(bean.getGiftId()))
		{
			holder.giftItemLayout.setTag(bean);
			holder.tv_name.setText(bean.getGiftName());
			holder.tv_price.setText("悦币:" + bean.getGiftPrice());
			holder.iv_icon.setDefBitmapResID(R.drawable.mshow_transparent);
			holder.iv_icon.setTargetWH(1, 1);
			holder.iv_icon.loadImage(bean.getGiftIcon());
			// The tag was just set to bean, so the row's selected state mirrors bean.isSelected(),
			// which the click handler below updates.
			if (((ShowGiftBean) holder.giftItemLayout.getTag()).isSelected())
			{
				holder.giftItemLayout.setSelected(true);
			} else
			{
				holder.giftItemLayout.setSelected(false);
			}
			
			holder.giftItemLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The bean is read from the view's tag, not the captured variable, so a
					// recycled row reports the gift it currently shows.
					ShowGiftBean showGift = (ShowGiftBean) v.getTag();
					ShowGiftPopupWindow.mSelectedGift = showGift;
					// Selection goes by gift id: every bean whose id equals the tapped one is
					// selected and all others are cleared, so duplicate ids light up together.
					for (ShowGiftBean bean : list)
					{
						if (!TextUtils.isEmpty(bean.getGiftId()) && bean.getGiftId().equals(showGift.getGiftId()))
						{
							bean.setSelected(true);
						}
						else
						{
							bean.setSelected(false);
						}
					}
					ShowRoomActivity.mGiftSelectedPageNum = ShowGiftAdapter.this.pageNum;
					ShowRoomActivity.mSelectedGiftId = showGift.getGiftId();
					if (mOnItemSelectListener != null)
					{
						mOnItemSelectListener.onItemSelected();
					}
					// Rebinding all rows applies the new flags through the setSelected branch
					// above.
					notifyDataSetChanged();
				}
			});
		} else
		{
			// A recycled row must not keep the gift it showed before.
			holder.giftItemLayout.setTag(null);
			holder.giftItemLayout.setOnClickListener(null);
			holder.giftItemLayout.setSelected(false);
			holder.tv_name.setText("");
			holder.tv_price.setText("");
			holder.iv_icon.setImageDrawable(null);
		}
		return convertView;
	}
	
	public PopupWindow popGift;
	
	public PopupWindow getPopGift()
	{
		return popGift;
	}

	public void setPopGift(PopupWindow popGift)
	{
		this.popGift = popGift;
	}

	/**
	 * Clears the flags of this adapter's beans only; the static fields written on click keep their
	 * values.
	 */
	public void resetDataSelectedStatus()
	{
		for (ShowGiftBean bean : list)
		{
			bean.setSelected(false);
		}
		notifyDataSetChanged();
	}
	
	private class ViewHolder
	{
		LinearLayout   giftItemLayout;
		ImageLoadView iv_icon;
		TextView       tv_name;
		TextView       tv_price;
	}
	
	/**
	 * 选择项目条目监听
	 */
	public static interface onItemSelectListener
	{
		void onItemSelected();
	}
}
