/*
 * Backs a list with one row per Album. It inflates item_album_listview only when no recycled row
 * is given, and refills the cover, title and title colour on every getView.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.game.bean.Album;
import com.telnovel.game.cucc.R;
import com.telnovel.game.view.ImageLoadView;

import java.util.ArrayList;

/**
 * The albums of a 囧图 section: cover and title, the title greyed once the album has been opened.
 */
public class AlbumListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Album> mAlbums;

	public AlbumListAdapter(Context context, ArrayList<Album> albums) {
		mContext = context;
		// A null list becomes an empty one, so getCount and getView never see null.
		mAlbums = albums != null ? albums : new ArrayList<Album>();
	}

	/** The list is shown as it is, not copied, at once. */
	public void setData(ArrayList<Album> albums) {
		// The same null rule applies here. Later changes the caller makes to its list show on the
		// next redraw, because the list is not copied.
		mAlbums = albums != null ? albums : new ArrayList<Album>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mAlbums.size();
	}

	@Override
	public Object getItem(int position) {
		return mAlbums.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across setData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_album_listview, null);
		}
		Album album = mAlbums.get(position);
		ImageLoadView cover = (ImageLoadView) convertView.findViewById(R.id.album_cover);
		TextView title = (TextView) convertView.findViewById(R.id.album_title);
		// The placeholder is set on every bind, because a recycled row is reused for another
		// album.
		cover.setDefBitmapResID(R.drawable.def_jiongtu);
		// The middle cover is preferred. An album with an empty middle cover falls back to the big
		// cover, which is loaded as is.
		cover.loadImage(TextUtils.isEmpty(album.getMiddleCover()) ? album.getBigCover() : album.getMiddleCover());
		title.setText(album.getTitle());
		// The colour is chosen on every bind, so a recycled row from a read album doesn't carry
		// its grey to an unread one.
		title.setTextColor(mContext.getResources().getColor(
				album.isHaveRead() ? R.color.album_title_have_read : R.color.album_title_not_read));
		return convertView;
	}
}
